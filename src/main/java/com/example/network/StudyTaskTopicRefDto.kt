/*
 * Topic reference that names its parent chapter when present.
 */
package com.example.network

data class StudyTaskTopicRefDto(
    val id: String = "",
    val name: String = "",
    val chapter: StudyTaskChapterRefDto? = null
)
