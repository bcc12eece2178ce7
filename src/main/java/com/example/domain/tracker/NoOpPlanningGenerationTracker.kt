/*
 * Tracker that always reports not building with start time 0 and ignores every update.
 */
package com.example.domain.tracker

object NoOpPlanningGenerationTracker : PlanningGenerationTracker {
    override val isStillBuilding: Boolean get() = false
    override val buildingStartTimeMs: Long get() = 0L
    override fun setBuilding(building: Boolean) { /* No-op */ }
    override fun reset() { /* No-op */ }
}
