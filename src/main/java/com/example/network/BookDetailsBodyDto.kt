/*
 * A book's details: grade may be null, while fields and chapters default to empty.
 */
package com.example.network

data class BookDetailsBodyDto(
    val id: String = "",
    val name: String = "",
    val grade: String? = null,
    val fieldOfStudy: List<String> = emptyList(),
    val chapters: List<BookChapterDetailDto> = emptyList()
)
