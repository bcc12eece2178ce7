/*
 * Curriculum topic with a nullable id and name, parsed by a generated Moshi adapter.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurriculumTopicDto(
    @param:Json(name = "id")
    val id: String? = null,

    @param:Json(name = "name")
    val name: String? = null
)
