package com.example.network

/**
 * Self-profile update body.
 * All fields optional.
 */
data class UpdateSelfDto(
    val fullName: String? = null,
    val fatherName: String? = null,
    val avatar: String? = null,
    val bio: String? = null
)
