/*
 * Wraps an authentication body with a status code; both default to null.
 */
package com.example.network

data class AuthResponseDto(
    val body: AuthBodyDto? = null,
    val statusCode: Int? = null
)
