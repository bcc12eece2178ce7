/*
 * A chapter with its id, name and topic list, empty by default.
 */
package com.example.network

data class StudyTaskChapterDto(
    val id: String,
    val name: String,
    val topics: List<BookTopicDetailDto> = emptyList()
)
