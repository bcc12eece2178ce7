/*
 * Renders the post at index p2 of items as a TroublePostCard. It passes the card two objects built
 * from that post, one together with the troublePosts state and one with the selectedPostForDetails
 * state.
 */
package com.example.ui.features.trouble

import androidx.compose.runtime.Composable

internal class TroublePostItem(
    private val items: List<TroublePost>,
    private val troublePosts: androidx.compose.runtime.MutableState<List<TroublePost>>,
    private val selectedPostForDetails: androidx.compose.runtime.MutableState<TroublePost?>
) {
    @Composable
    operator fun invoke(p1: androidx.compose.foundation.lazy.LazyItemScope, p2: Int) {
        val post = items[p2]
        TroublePostCard(
            post,
            RemoveTroublePost(troublePosts, post),
            PeerTroubleDetailsSelect(post, selectedPostForDetails)
        )
    }
}
