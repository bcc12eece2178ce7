/*
 * Models one chat entry from a user or assistant: its text plus optional plan-change lists, impact
 * summary, error flag and code, an interaction, and answered option ids.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.AiInteraction
import com.example.domain.model.PlanChangeItem
import com.example.domain.model.PlanImpactSummary

/**
 * directChanges defaults to whatever appliedChanges was given, and timestampMs to the wall-clock
 * time when the message is built.
 */
data class ChatMessage(
    val id: String,
    val role: ChatMessageRole,
    val text: String,
    val draftTableMarkdown: String? = null,
    val appliedChanges: List<PlanChangeItem>? = null,
    val directChanges: List<PlanChangeItem>? = appliedChanges,
    val derivedChanges: List<PlanChangeItem>? = null,
    val affectedDates: List<String>? = null,
    val impactSummary: PlanImpactSummary? = null,
    val rejectedChanges: List<PlanChangeItem>? = null,
    val errorCode: String? = null,
    val isError: Boolean = false,
    val interaction: AiInteraction? = null,
    val answeredOptionIds: List<String>? = null,
    val timestampMs: Long = System.currentTimeMillis()
)
