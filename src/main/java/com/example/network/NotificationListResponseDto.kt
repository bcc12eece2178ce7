/*
 * Wraps the notification list body, which defaults to null when absent.
 */
package com.example.network

data class NotificationListResponseDto(
    val body: NotificationListBodyDto? = null
)
