/*
 * Response envelope whose body holds the progression, and may be null.
 */
package com.example.network

data class ProgressionResponseDto(
    val body: ProgressionDto? = null
)
