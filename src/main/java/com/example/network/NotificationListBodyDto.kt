/*
 * Notification list and counts; missing fields default to empty or zero.
 */
package com.example.network

data class NotificationListBodyDto(
    val data: List<StudentNotificationDto> = emptyList(),
    val total: Int = 0,
    val unreadCount: Int = 0
)
