/*
 * Records one topic attached to a manual study task, with chapter and book fields defaulting to
 * empty strings.
 */
package com.example.data.local.entity

data class ManualStudyTaskTopicEntity(
    val ownerUserId: String,
    val taskId: String,
    val ordinal: Int,
    val topicId: String,
    val topicName: String,
    val chapterId: String = "",
    val chapterName: String = "",
    val bookId: String = "",
    val bookName: String = ""
)
