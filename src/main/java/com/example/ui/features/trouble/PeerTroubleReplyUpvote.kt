/*
 * Toggles the upvote on one reply inside one post. Both are found by id, and the whole post list
 * in shared state is replaced. The captured post and reply supply only ids; the current flag and
 * count are read from the list.
 */
package com.example.ui.features.trouble

import androidx.compose.runtime.MutableState

internal class PeerTroubleReplyUpvote(
    private val troublePosts: MutableState<List<TroublePost>>,
    private val currentPost: TroublePost,
    private val reply: PostReply,
) : () -> Unit {
    override fun invoke() {
        troublePosts.value =
            troublePosts.value.map { post ->
                if (post.id == currentPost.id) {
                    // Only the matching post and reply are copied; other replies and posts keep
                    // their existing instances.
                    post.copy(
                        replies = post.replies.map { r ->
                            if (r.replyId == reply.replyId) {
                                // The count follows the new flag: 3 votes not upvoted becomes 4
                                // upvoted, and a second tap returns it to 3 not upvoted.
                                r.copy(
                                    isUpvoted = !r.isUpvoted,
                                    votes = if (!r.isUpvoted) r.votes + 1 else r.votes - 1,
                                )
                            } else {
                                r
                            }
                        },
                    )
                } else {
                    post
                }
            }
    }
}
