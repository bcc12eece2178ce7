/*
 * Request body naming the new role for a group member.
 */
package com.example.network

data class UpdateMemberRoleDto(
    val role: String
)
