/*
 * Holds one question post and its replies and votes; isUpvoted is the only field that can change,
 * so a post's upvote toggle can be flipped in place.
 */
package com.example.ui.features.trouble

data class TroublePost(
    val id: String,
    val authorName: String,
    val authorRole: String,
    val authorLevel: Int,
    val subject: String,
    val subjectIcon: Int,
    val questionText: String,
    val attachedImageRes: Int?,
    val replies: List<PostReply>,
    val votes: Int,
    var isUpvoted: Boolean = false,
    val isSolved: Boolean = false,
    val timestamp: String
)
