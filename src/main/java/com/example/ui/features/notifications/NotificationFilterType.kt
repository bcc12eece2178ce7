/*
 * Names the three read-state choices for filtering notifications.
 */
package com.example.ui.features.notifications

enum class NotificationFilterType { ALL, READ, UNREAD }
