/*
 * Lightweight chapter reference that names its parent book when present.
 */
package com.example.network

data class StudyTaskChapterRefDto(
    val id: String = "",
    val name: String = "",
    val book: StudyTaskBookRefDto? = null
)
