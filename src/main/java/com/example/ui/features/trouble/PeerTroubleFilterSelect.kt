/*
 * Click handler that makes one filter option current by writing its string into shared state.
 */
package com.example.ui.features.trouble

import androidx.compose.runtime.MutableState

internal class PeerTroubleFilterSelect(
    private val item: String,
    private val selectedFilter: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedFilter.value = item
    }
}
