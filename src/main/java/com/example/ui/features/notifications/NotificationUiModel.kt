/*
 * Carries one notification's display-ready fields.
 */
package com.example.ui.features.notifications

/**
 * Both optional fields default to null, so callers may omit them.
 */
data class NotificationUiModel(
    val id: String,
    val title: String,
    val description: String,
    val timeAgo: String,
    val isRead: Boolean,
    val category: NotificationCategory,
    val actionRoute: String? = null,
    val actorProfileImageUrl: String? = null
)
