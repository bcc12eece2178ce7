/*
 * A study group with its ids, name, description, image, visibility, optional capacity, member
 * count, points and owner, public by default.
 */
package com.example.network

data class StudyGroupDto(
    val id: String = "",
    val numericId: String? = null,
    val name: String = "",
    val description: String? = null,
    val profileImageUrl: String? = null,
    val isPublic: Boolean = true,
    val capacity: Int? = null,
    val memberCount: Int = 0,
    val totalGroupPoints: Int = 0,
    val ownerId: String? = null
)
