package com.example.ui.features.studyplan.lifecycle

import com.example.domain.model.LearningCommitmentDueState
import com.example.domain.model.LearningCommitmentStatus

/**
 * Filter + sort for the Learning Cycles list.
 *
 * Every sort chain ends with [LearningCycleUiModel.cycleId], so the order is deterministic.
 *
 * - **ACTIVE**: only cycles with at least one OPEN commitment, ordered by the most-pressing due state of
 *   their open commitments (overdue > due > upcoming > none) and then by the earliest due date.
 * - **ALL**: every cycle, ordered Active → Completed (fully completed) → Cancelled → others.
 */
object LearningCyclesFilterSorter {

    /** Returns the cycles belonging to [filter]. */
    fun filter(
        cycles: List<LearningCycleUiModel>,
        filter: LearningCycleFilter,
    ): List<LearningCycleUiModel> = when (filter) {
        LearningCycleFilter.ACTIVE -> cycles.filter { it.hasOpenCommitment }
        LearningCycleFilter.ALL -> cycles
    }

    /** Returns the cycles sorted according to the ordering of [filter]. */
    fun sort(
        cycles: List<LearningCycleUiModel>,
        filter: LearningCycleFilter,
    ): List<LearningCycleUiModel> = when (filter) {
        // This sorts any list. Without prior filtering, ACTIVE puts cycles lacking open
        // commitments last (rank 4) instead of dropping them.
        LearningCycleFilter.ACTIVE -> sortActive(cycles)
        LearningCycleFilter.ALL -> sortAll(cycles)
    }

    /** Filters, then sorts, in one call. */
    fun filterAndSort(
        cycles: List<LearningCycleUiModel>,
        filter: LearningCycleFilter,
    ): List<LearningCycleUiModel> = sort(filter(cycles, filter), filter)

    private fun sortActive(cycles: List<LearningCycleUiModel>): List<LearningCycleUiModel> =
        cycles.sortedWith(
            compareBy<LearningCycleUiModel> { activeDueStateRank(it) }
                // ISO yyyy-MM-dd strings sort lexicographically == chronologically; null (no due date)
                // sinks to the end via a sentinel that sorts after any real date.
                .thenBy { it.nearestDueOn ?: "9999-99-99" }
                .thenBy { it.cycleId },
        )

    private fun sortAll(cycles: List<LearningCycleUiModel>): List<LearningCycleUiModel> =
        cycles.sortedWith(
            compareBy<LearningCycleUiModel> { allStatusRank(it) }
                .thenBy { it.cycleId },
        )

    /** Lower = more urgent. Ranks by the most-pressing due state among the cycle's OPEN commitments. */
    private fun activeDueStateRank(cycle: LearningCycleUiModel): Int {
        // Absent commitments are dropped and only OPEN ones count, so an overdue commitment that
        // is no longer open never raises a cycle's urgency.
        val openDueStates = listOfNotNull(cycle.review, cycle.assessment)
            .filter { it.status == LearningCommitmentStatus.OPEN }
            .map { it.dueState }
        return when {
            // Checks run most-urgent first and the first match wins, so a cycle with one OVERDUE
            // and one UPCOMING open commitment ranks 1.
            LearningCommitmentDueState.OVERDUE in openDueStates -> 1
            LearningCommitmentDueState.DUE in openDueStates -> 2
            LearningCommitmentDueState.UPCOMING in openDueStates -> 3
            else -> 4 // open but no due state, or no open commitment
        }
    }

    /** Lower = shown first within ALL: Active, then Completed, then Cancelled. */
    private fun allStatusRank(cycle: LearningCycleUiModel): Int =
        when {
            // Open commitments are checked first, so a cycle that also reports completed or
            // cancelled still ranks as Active.
            cycle.hasOpenCommitment -> 1
            cycle.isFullyCompleted -> 2
            cycle.isCancelled -> 3
            else -> 4
        }
}
