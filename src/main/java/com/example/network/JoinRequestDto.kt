/*
 * A request to join a group; status defaults to PENDING, and names and images are optional.
 */
package com.example.network

data class JoinRequestDto(
    val id: String = "",
    val groupId: String? = null,
    val userId: String = "",
    val fullName: String? = null,
    val profileImageUrl: String? = null,
    val status: String = "PENDING",
    val createdAt: String? = null
)
