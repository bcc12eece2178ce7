/*
 * Describes a user with every field nullable; role defaults to "STUDENT" when the constructor
 * omits it, and every other field defaults to null.
 */
package com.example.network

data class UserDto(
    val id: String? = null,
    val fullName: String? = null,
    val phone: String? = null,
    val role: String? = "STUDENT",
    val bio: String? = null,
    val profileImageUrl: String? = null,
    val referralCode: String? = null,
    val sessionExpiresAt: Long? = null,
    val progression: ProgressionDto? = null
)
