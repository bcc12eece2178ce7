/*
 * Group update request; every field is optional and null by default.
 */
package com.example.network

data class UpdateGroupDto(
    val name: String? = null,
    val description: String? = null,
    val capacity: Int? = null,
    val isPublic: Boolean? = null
)
