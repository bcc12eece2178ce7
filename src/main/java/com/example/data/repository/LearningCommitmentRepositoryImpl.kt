/*
 * Fetches learning cycle groups and cancels a cycle through ApiService. Each call is wrapped in
 * safeApiCall, and its result is turned into a SmartPlanResult by mapping the DTOs to domain
 * models.
 */
package com.example.data.repository

import com.example.data.mapper.toDomain
import com.example.data.mapper.toSmartPlanResult
import com.example.domain.model.LearningCommitmentStatus
import com.example.domain.model.LearningCycleGroup
import com.example.domain.model.SmartPlanResult
import com.example.domain.repository.LearningCommitmentRepository
import com.example.network.ApiService
import com.example.network.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningCommitmentRepositoryImpl @Inject constructor(
    private val apiService: ApiService
) : LearningCommitmentRepository {

    override suspend fun getCommitments(
        status: LearningCommitmentStatus?,
        from: String?,
        to: String?
    ): SmartPlanResult<List<LearningCycleGroup>> {
        // UNKNOWN is never sent; it goes out as an absent status param.
        val apiStatus = status?.takeIf { it != LearningCommitmentStatus.UNKNOWN }?.name
        // The from and to values are passed through unchanged, including null.
        val result = safeApiCall { apiService.getLearningCommitments(apiStatus, from, to) }

        // The lambda maps each DTO group to a LearningCycleGroup, so an empty response stays an
        // empty list.
        return result.toSmartPlanResult { dtoGroups ->
            dtoGroups.map { it.toDomain() }
        }
    }

    /**
     * This follows the same pattern as getCommitments, but the response is a single group.
     */
    override suspend fun cancelCycle(cycleId: String): SmartPlanResult<LearningCycleGroup> =
        safeApiCall { apiService.cancelLearningCycle(cycleId) }
            .toSmartPlanResult { it.toDomain() }

}
