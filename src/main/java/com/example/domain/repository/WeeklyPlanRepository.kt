package com.example.domain.repository

import com.example.domain.model.GenerationStatusDetail
import com.example.domain.model.GenerationStatusInfo
import com.example.domain.model.SmartPlanResult
import com.example.domain.model.WeeklyPlanSnapshot

/**
 * Repository for read-only access to the student's weekly plan.
 */
interface WeeklyPlanRepository {
    /**
     * Gets the latest weekly plan snapshot.
     * @return [SmartPlanResult] containing [WeeklyPlanSnapshot].
     */
    suspend fun getCurrentPlan(): SmartPlanResult<WeeklyPlanSnapshot>

    /**
     * Polls the generation status of a weekly plan by its request ID.
     */
    suspend fun getGenerationStatus(requestId: String): SmartPlanResult<GenerationStatusInfo>

    /**
     * Polls the status of a specific weekly plan generation request with detailed status type.
     */
    suspend fun getGenerationStatusByRequestId(requestId: String): SmartPlanResult<GenerationStatusDetail> {
        // Default bodies throw, so any implementation that callers poll through this method must
        // override it.
        throw UnsupportedOperationException("getGenerationStatusByRequestId not implemented")
    }

    /**
     * Fetches a plan snapshot by its specific ID, rather than the latest.
     */
    suspend fun getPlanById(planId: String): SmartPlanResult<WeeklyPlanSnapshot> {
        // Like the status overload above, this default always throws UnsupportedOperationException
        // unless an implementation overrides it.
        throw UnsupportedOperationException("getPlanById not implemented")
    }
}
