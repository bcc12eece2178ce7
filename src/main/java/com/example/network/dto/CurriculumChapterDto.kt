/*
 * Curriculum chapter parsed by a generated Moshi adapter. Its id, name and topics are all
 * nullable, with JSON names set explicitly.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurriculumChapterDto(
    @param:Json(name = "id")
    val id: String? = null,

    @param:Json(name = "name")
    val name: String? = null,

    @param:Json(name = "topics")
    val topics: List<CurriculumTopicDto>? = null
)
