/*
 * Catalog book record for Moshi, where id and name are required, grade may be null and fields
 * defaults to an empty list.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanningCatalogBookDto(
    @Json(name = "id")
    val id: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "grade")
    val grade: String? = null,
    @Json(name = "fields")
    val fields: List<String> = emptyList(),
)
