/*
 * Click handler that opens a post's details by storing that post in the shared selection state.
 */
package com.example.ui.features.trouble

import androidx.compose.runtime.MutableState

internal class PeerTroubleDetailsSelect(
    private val post: TroublePost,
    private val selectedPostForDetails: MutableState<TroublePost?>,
) : () -> Unit {
    override fun invoke() {
        selectedPostForDetails.value = post
    }
}
