/*
 * A book chapter with its position order and its topic list.
 */
package com.example.network

data class BookChapterDetailDto(
    val id: String = "",
    val name: String = "",
    val order: Int = 0,
    val topics: List<BookTopicDetailDto> = emptyList()
)
