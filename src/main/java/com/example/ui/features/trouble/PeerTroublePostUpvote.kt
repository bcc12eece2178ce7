/*
 * Toggles the upvote on one post by putting a rebuilt list into shared state, so readers of the
 * state see a new value.
 */
package com.example.ui.features.trouble

import androidx.compose.runtime.MutableState

internal class PeerTroublePostUpvote(
    private val troublePosts: MutableState<List<TroublePost>>,
    private val post: TroublePost,
) : () -> Unit {
    override fun invoke() {
        troublePosts.value =
            troublePosts.value.map {
                if (it.id == post.id) {
                    // The flag and count come from the list entry, not the captured post, so a
                    // stale capture still toggles correctly: 5 votes not upvoted becomes 6
                    // upvoted, then 5 again.
                    it.copy(
                        isUpvoted = !it.isUpvoted,
                        votes = if (!it.isUpvoted) it.votes + 1 else it.votes - 1,
                    )
                } else {
                    it
                }
            }
    }
}
