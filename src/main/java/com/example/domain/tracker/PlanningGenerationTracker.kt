/*
 * Describes plan-generation state: a building flag and its start time, changed through setBuilding
 * and reset.
 */
package com.example.domain.tracker

/**
 * Tracker for the plan generation status.
 */
interface PlanningGenerationTracker {
    val isStillBuilding: Boolean
    val buildingStartTimeMs: Long
    /**
     * Defaults return null and drop writes.
     */
    var pendingRequestId: String?
        get() = null
        set(requestId) {}
    var lastProgressState: String?
        get() = null
        set(state) {}
    fun setBuilding(building: Boolean)
    fun reset()
}
