/*
 * Gives each notification kind a fixed icon, icon tint and background tint. A NotificationUiModel
 * then only has to carry its category to be drawn with that look.
 */
package com.example.ui.features.notifications

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Star
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The constructor fixes all three visual values per constant, so editing one constant's look
 * changes no other entry.
 */
enum class NotificationCategory(val icon: ImageVector, val iconTint: Color, val bgTint: Color) {
    /**
     * Several kinds share the same icon and both tints: this one with FRIEND_REQUEST,
     * ADMIN_BROADCAST with SYSTEM_UPDATE, SUPPORT_TICKET_REPLY with COUNSELOR_MESSAGE, and
     * GROUP_CHALLENGE with WEEKLY_REPORT. Code that must tell kinds apart has to compare the enum
     * value, not its visuals.
     */
    PEER_FEEDBACK(Icons.Filled.PersonAdd, Color(0xFF6366F1), Color(0xFFEEF2FF)),
    ADMIN_BROADCAST(Icons.Filled.Campaign, Color(0xFF3B82F6), Color(0xFFEFF6FF)),
    SUPPORT_TICKET_REPLY(Icons.Filled.ChatBubble, Color(0xFF10B981), Color(0xFFECFDF5)),
    SUBSCRIPTION_EXPIRY(Icons.Filled.DateRange, Color(0xFFF59E0B), Color(0xFFFFFBEB)),
    QUESTION_REPORT_REWARD(Icons.Filled.Star, Color(0xFFEAB308), Color(0xFFFEFCE8)),
    FRIEND_REQUEST(Icons.Filled.PersonAdd, Color(0xFF6366F1), Color(0xFFEEF2FF)),
    TASK_COMPLETED(Icons.Filled.CheckCircle, Color(0xFF10B981), Color(0xFFECFDF5)),
    STUDY_REMINDER(Icons.Filled.DateRange, Color(0xFF8B5CF6), Color(0xFFF5F3FF)),
    /**
     * Same tints as SUBSCRIPTION_EXPIRY, but a different icon.
     */
    POINTS(Icons.Filled.Star, Color(0xFFF59E0B), Color(0xFFFFFBEB)),
    COUNSELOR_MESSAGE(Icons.Filled.ChatBubble, Color(0xFF10B981), Color(0xFFECFDF5)),
    SYSTEM_UPDATE(Icons.Filled.Campaign, Color(0xFF3B82F6), Color(0xFFEFF6FF)),
    GROUP_CHALLENGE(Icons.Filled.Lock, Color(0xFF64748B), Color(0xFFF1F5F9)),
    WEEKLY_REPORT(Icons.Filled.Lock, Color(0xFF64748B), Color(0xFFF1F5F9))
}
