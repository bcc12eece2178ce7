/*
 * Describes a curriculum book read from JSON, with every property nullable and defaulting to null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurriculumBookDto(
    @param:Json(name = "id")
    val id: String? = null,

    @param:Json(name = "name")
    val name: String? = null,

    @param:Json(name = "grade")
    val grade: String? = null,

    @param:Json(name = "fieldOfStudy")
    val fieldOfStudy: List<String>? = null,

    @param:Json(name = "chapters")
    val chapters: List<CurriculumChapterDto>? = null
) {
    /**
     * These getters give callers an empty list in place of a missing or null list and leave the
     * stored property unchanged.
     */
    fun getResolvedChapters(): List<CurriculumChapterDto> = chapters ?: emptyList()
    fun getResolvedFieldOfStudy(): List<String> = fieldOfStudy ?: emptyList()
}
