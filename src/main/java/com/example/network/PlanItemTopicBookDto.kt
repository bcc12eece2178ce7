/*
 * Plain id and name pair; without @Json, JSON keys match the property names.
 */
package com.example.network

data class PlanItemTopicBookDto(
    val id: String? = null,
    val name: String? = null,
)
