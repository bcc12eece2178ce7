/*
 * Toggles the best-answer mark on one reply of a post and sets the post's solved flag to match.
 * Posts and replies are matched by id, and the whole post list in shared state is replaced.
 */
package com.example.ui.features.trouble

import androidx.compose.runtime.MutableState

internal class PeerTroubleReplyBestAnswer(
    private val troublePosts: MutableState<List<TroublePost>>,
    private val currentPost: TroublePost,
    private val reply: PostReply,
) : () -> Unit {
    override fun invoke() {
        troublePosts.value =
            troublePosts.value.map { post ->
                if (post.id == currentPost.id) {
                    // isSolved is read from the old replies, so it is true only when this tap
                    // marks a reply that was not yet best. Tapping a reply that is already marked
                    // clears every mark and leaves the post unsolved.
                    post.copy(
                        // Only the chosen reply can be the best answer; all others are cleared.
                        replies = post.replies.map { r ->
                            r.copy(
                                isBestAnswer = if (r.replyId == reply.replyId) !r.isBestAnswer else false,
                            )
                        },
                        isSolved = post.replies.any { it.replyId == reply.replyId && !it.isBestAnswer },
                    )
                } else {
                    post
                }
            }
    }
}
