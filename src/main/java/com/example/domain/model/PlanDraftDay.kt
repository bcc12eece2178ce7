/*
 * Holds one day of a draft plan: its minute totals plus its scheduled items, rest blocks and
 * blocked intervals.
 */
package com.example.domain.model

data class PlanDraftDay(
    val date: String,
    val sequence: Int,
    val availableMinutes: Int,
    val plannedMinutes: Int,
    val remainingMinutes: Int,
    val totalRestMinutes: Int,
    val items: List<PlanDraftItem>,
    val restBlocks: List<PlanDraftRestBlock>,
    val blockedIntervals: List<PlanDraftBlockedInterval>
)
