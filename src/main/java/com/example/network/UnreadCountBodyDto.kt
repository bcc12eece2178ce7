/*
 * Body carrying the unread count, zero by default.
 */
package com.example.network

data class UnreadCountBodyDto(
    val unreadCount: Int = 0
)
