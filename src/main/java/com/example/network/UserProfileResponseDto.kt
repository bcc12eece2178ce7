/*
 * Wraps an optional user body together with an optional integer status code.
 */
package com.example.network

data class UserProfileResponseDto(
    val body: UserDto? = null,
    val statusCode: Int? = null
)
