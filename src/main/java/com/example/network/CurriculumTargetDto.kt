/*
 * Describes one curriculum item in a resolve reply. Its type, id and title are required, while the
 * book and chapter context and the two order numbers are optional and default to null.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurriculumTargetDto(
    @Json(name = "itemType") val itemType: String,
    @Json(name = "id") val id: String,
    @Json(name = "title") val title: String,
    @Json(name = "bookId") val bookId: String? = null,
    @Json(name = "bookTitle") val bookTitle: String? = null,
    @Json(name = "chapterId") val chapterId: String? = null,
    @Json(name = "chapterTitle") val chapterTitle: String? = null,
    @Json(name = "chapterOrder") val chapterOrder: Int? = null,
    @Json(name = "topicOrder") val topicOrder: Int? = null
)
