/*
 * Lists learning commitments grouped by cycle and cancels a cycle by id, with results wrapped in
 * SmartPlanResult.
 */
package com.example.domain.repository

import com.example.domain.model.LearningCommitmentStatus
import com.example.domain.model.LearningCycleGroup
import com.example.domain.model.SmartPlanResult

interface LearningCommitmentRepository {
    /**
     * All three filters default to null.
     */
    suspend fun getCommitments(
        status: LearningCommitmentStatus? = null,
        from: String? = null,
        to: String? = null,
    ): SmartPlanResult<List<LearningCycleGroup>>

    suspend fun cancelCycle(cycleId: String): SmartPlanResult<LearningCycleGroup>
}
