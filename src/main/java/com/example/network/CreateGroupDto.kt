/*
 * Request to create a study group; it is public unless isPublic is false.
 */
package com.example.network

data class CreateGroupDto(
    val name: String,
    val description: String? = null,
    val capacity: Int? = null,
    val isPublic: Boolean = true,
    val defaultDiscountPercent: Int? = null
)
