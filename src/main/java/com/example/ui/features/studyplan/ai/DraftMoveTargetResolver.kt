package com.example.ui.features.studyplan.ai

import com.example.domain.model.PlanDraft

/**
 * Deterministic target resolution for moving a candidate inside a draft day.
 *
 * Either [swapWithTaskId] (a sibling candidate in the same day) or a concrete
 * [newStartTime] is used. The result is an insertion position in the day's
 * sequence, not a start-time update.
 */
object DraftMoveTargetResolver {

    fun resolve(
        draft: PlanDraft,
        targetDate: String,
        candidateKey: String,
        newStartTime: String,
        swapWithTaskId: String?,
    ): DraftMoveTargetResult {
        val day = draft.output.days.firstOrNull { it.date == targetDate }
            ?: return DraftMoveTargetResult.Rejected("روز مقصد در پیش‌نویس پیدا نشد")
        // The moving candidate is excluded so its current slot does not shift the computed index
        // among the other items.
        val siblings = day.items.filter { it.candidateKey != candidateKey }
            .sortedBy { it.sequence }

        // An unknown swap target falls back to start-time resolution.
        if (!swapWithTaskId.isNullOrBlank()) {
            val anchor = day.items.find { it.candidateKey == swapWithTaskId }
            if (anchor != null) {
                // The anchor is searched in all items, including the candidate itself. Its
                // sequence is used unchanged, except that it is clamped to at least 1.
                return DraftMoveTargetResult.Resolved(targetSequence = anchor.sequence.coerceAtLeast(1))
            }
        }

        val parsedStart = parseTime(newStartTime)
            ?: return DraftMoveTargetResult.Rejected("زمان مقصد قابل تشخیص نیست")

        val timed = siblings.mapNotNull { item ->
            parseTime(item.startTime)?.let { it to item }
        }.sortedBy { it.first }
        // If any sibling lacks a parseable start time, the whole move is rejected rather than
        // ordered on partial data.
        if (timed.size != siblings.size) {
            return DraftMoveTargetResult.Rejected("اطلاعات زمان‌بندی سرور برای جابه‌جایی کامل نیست")
        }
        // The item is inserted before the first sibling starting at or after the new time, so on
        // equal times the moved item goes first. Example: siblings at 09:00 and 10:30 with a new
        // time of 10:00 give index 1. If no sibling qualifies, it is appended at the end.
        val insertIndex = timed.indexOfFirst { it.first >= parsedStart }
            .let { if (it < 0) timed.size else it }
        // Sequences are 1-based, so index 1 becomes sequence 2.
        return DraftMoveTargetResult.Resolved(targetSequence = insertIndex + 1)
    }

    /** Parses "HH:mm" (Persian and Arabic-Indic digits allowed) into minutes of the day. */
    private fun parseTime(value: String?): Int? {
        if (value == null) return null
        val normalized = value.trim().map { ch ->
            when (ch.code) {
                in 0x06F0..0x06F9 -> '0' + (ch.code - 0x06F0)
                in 0x0660..0x0669 -> '0' + (ch.code - 0x0660)
                else -> ch
            }
        }.joinToString("")
        val parts = normalized.split(':')
        if (parts.size < 2) return null
        val hh = parts[0].toIntOrNull() ?: return null
        // Only the first two minute characters are read, so "09:30:00" still parses, and "09:30"
        // gives 570.
        val mm = parts[1].take(2).toIntOrNull() ?: return null
        if (hh !in 0..23 || mm !in 0..59) return null
        return hh * 60 + mm
    }
}
