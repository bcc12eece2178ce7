/*
 * Holds a move's outcome: either a 1-based insertion sequence or a rejection reason.
 */
package com.example.ui.features.studyplan.ai

sealed interface DraftMoveTargetResult {
    data class Resolved(val targetSequence: Int) : DraftMoveTargetResult
    data class Rejected(val reason: String) : DraftMoveTargetResult
}
