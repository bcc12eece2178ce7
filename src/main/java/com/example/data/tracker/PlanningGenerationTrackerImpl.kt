/*
 * Keeps the state of one planning generation in private SharedPreferences so it outlives the
 * process: a building flag with its start time, the pending request id and the last progress text.
 * setBuilding(true) stamps the start. setBuilding(false), reset(), or reading isStillBuilding
 * after 35 minutes or a backwards clock clears it all.
 */
package com.example.data.tracker

import android.content.Context
import android.content.SharedPreferences
import com.example.domain.tracker.PlanningGenerationTracker
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Implementación de [PlanningGenerationTracker] usando SharedPreferences.
 */
@Singleton
class PlanningGenerationTrackerImpl @Inject constructor(
    @ApplicationContext private val context: Context
) : PlanningGenerationTracker {

    /**
     * Opened lazily on first access, so the constructor does no disk work.
     */
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("planning_generation_tracker_prefs", Context.MODE_PRIVATE)
    }

    override fun setBuilding(building: Boolean) {
        prefs.edit()
            .putBoolean(KEY_IS_BUILDING, building)
            .putLong(KEY_START_TIME_MS, if (building) System.currentTimeMillis() else 0L)
            .apply {
                if (!building) {
                    remove(KEY_REQUEST_ID)
                    remove(KEY_LAST_PROGRESS_STATE)
                }
            }
            .apply()
    }

    override val isStillBuilding: Boolean get() {
        val isBuilding = prefs.getBoolean(KEY_IS_BUILDING, false)
        if (!isBuilding) return false

        val startTime = prefs.getLong(KEY_START_TIME_MS, 0L)
        val now = System.currentTimeMillis()
        // Example: started at 1,000,000 ms and checked at 3,100,001 ms gives 2,100,001 ms, above
        // the 2,100,000 ms timeout, so state resets.
        val elapsed = now - startTime

        // Si pasamos de 35 min (o el reloj retrocede), se da la generación por terminada
        if (elapsed > TIMEOUT_MS || elapsed < 0) {
            // Reading this property can therefore wipe the request id and progress state.
            reset()
            return false
        }
        return true
    }

    override val buildingStartTimeMs: Long get() {
        // Returns 0 when not building or after a reset.
        return prefs.getLong(KEY_START_TIME_MS, 0L)
    }

    override fun reset() {
        prefs.edit()
            .putBoolean(KEY_IS_BUILDING, false)
            .putLong(KEY_START_TIME_MS, 0L)
            .remove(KEY_REQUEST_ID)
            .remove(KEY_LAST_PROGRESS_STATE)
            .apply()
    }

    override var pendingRequestId: String?
        get() = prefs.getString(KEY_REQUEST_ID, null)
        set(requestId) {
            // Null or blank removes the key, so a blank id is never stored.
            if (requestId.isNullOrBlank()) {
                prefs.edit().remove(KEY_REQUEST_ID).apply()
            } else {
                prefs.edit().putString(KEY_REQUEST_ID, requestId).apply()
            }
        }

    override var lastProgressState: String?
        get() = prefs.getString(KEY_LAST_PROGRESS_STATE, null)
        set(state) {
            if (state.isNullOrBlank()) {
                prefs.edit().remove(KEY_LAST_PROGRESS_STATE).apply()
            } else {
                prefs.edit().putString(KEY_LAST_PROGRESS_STATE, state).apply()
            }
        }

    companion object {
        private const val KEY_IS_BUILDING = "is_building"
        private const val KEY_START_TIME_MS = "start_time_ms"
        private const val KEY_REQUEST_ID = "pending_request_id"
        private const val KEY_LAST_PROGRESS_STATE = "last_progress_state"
        private const val TIMEOUT_MS = 35 * 60 * 1000L // 35 minutos
    }
}
