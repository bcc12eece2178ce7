/*
 * A group member; role defaults to MEMBER and points default to zero.
 */
package com.example.network

data class GroupMemberDto(
    val userId: String = "",
    val fullName: String? = null,
    val profileImageUrl: String? = null,
    val role: String = "MEMBER",
    val points: Int = 0,
    val joinedAt: String? = null
)
