/*
 * Holds one reply's data; only isUpvoted is a var, so it can change in place while votes stays
 * read-only.
 */
package com.example.ui.features.trouble

data class PostReply(
    val replyId: String,
    val authorName: String,
    val authorRole: String,
    val text: String,
    val attachedImageRes: Int? = null,
    val votes: Int,
    var isUpvoted: Boolean = false,
    val isBestAnswer: Boolean = false,
    val timestamp: String
)
