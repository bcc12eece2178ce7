/*
 * Models cycle cancellation as a closed set of states: Idle carries nothing, while every other
 * state carries the id of the cycle it concerns.
 */
package com.example.ui.features.studyplan.lifecycle

sealed interface CancelCycleState {
    data object Idle : CancelCycleState
    data class Confirming(val cycleId: String) : CancelCycleState
    data class Submitting(val cycleId: String) : CancelCycleState
    data class Error(
        val cycleId: String,
        val message: String? = null,
    ) : CancelCycleState
    data class Conflict(val cycleId: String) : CancelCycleState
}
