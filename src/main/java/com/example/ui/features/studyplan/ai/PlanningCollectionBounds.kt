/*
 * Size caps for planning lists; a new chat message is appended last, then only the newest 100
 * remain.
 */
package com.example.ui.features.studyplan.ai

internal const val MAX_PLANNING_CHAT_MESSAGES = 100

internal const val MAX_PLANNING_HISTORY_ITEMS = 100
internal const val MAX_CURRICULUM_CANDIDATES = 50

internal fun List<ChatMessage>.appendPlanningMessage(message: ChatMessage): List<ChatMessage> =
    (this + message).takeLast(MAX_PLANNING_CHAT_MESSAGES)
