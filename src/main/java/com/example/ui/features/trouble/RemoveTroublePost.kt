package com.example.ui.features.trouble

import androidx.compose.runtime.MutableState

internal class RemoveTroublePost(
    private val troublePosts: MutableState<List<TroublePost>>,
    private val post: TroublePost,
) : () -> Unit {
    /**
     * Drops the post with post's id from the list; other posts keep their order.
     */
    override fun invoke() {
        troublePosts.value = troublePosts.value.filter { it.id != post.id }
    }
}
