/*
 * Describes a book with its chapters; grade may be null and both lists default to empty.
 */
package com.example.network

data class StudyTaskBookDto(
    val id: String,
    val name: String,
    val grade: String? = null,
    val fieldOfStudy: List<String> = emptyList(),
    val chapters: List<StudyTaskChapterDto> = emptyList()
)
