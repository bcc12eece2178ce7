/*
 * Response envelope whose body holds the unread count, possibly null.
 */
package com.example.network

data class UnreadCountResponseDto(
    val body: UnreadCountBodyDto? = null
)
