/*
 * One chapter block in a session and the topics chosen within it.
 */
package com.example.ui.features.studyplan

data class SessionChapterBlock(
    val blockId: String,
    val chapterId: String,
    val selectedTopicIds: Set<String>
)
