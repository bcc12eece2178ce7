package com.example.domain.store

/**
 * Persists the student's planning mode.
 */
interface PlanningModeStore {
    /**
     * The mode is a free-form string with no validation here, and callers must handle a null
     * result.
     */
    fun getPlanningMode(): String?
    fun savePlanningMode(mode: String?)
}
