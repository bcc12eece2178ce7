package com.example.data.repository

import com.example.data.mapper.toDomain
import com.example.data.mapper.toSmartPlanEnvelopeResult
import com.example.data.mapper.toSmartPlanResult
import com.example.domain.model.GenerationStatusDetail
import com.example.domain.model.GenerationStatusInfo
import com.example.domain.model.SmartPlanResult
import com.example.domain.model.WeeklyPlanSnapshot
import com.example.domain.repository.WeeklyPlanRepository
import com.example.network.ApiService
import com.example.network.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

/**
 * [WeeklyPlanRepository] impl. Read-only: it only fetches plans and generation status.
 *
 * Mapping: bare responses go through toSmartPlanResult, enveloped responses (status by request id,
 * plan by id) through toSmartPlanEnvelopeResult; the success payload is mapped with toDomain().
 *
 * The current-plan and plan-by-id reads are wrapped in safeReadWithRetry; the status reads are not.
 */
@Singleton
class WeeklyPlanRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
) : WeeklyPlanRepository {

    /**
     * Called directly, not through safeReadWithRetry.
     */
    override suspend fun getGenerationStatus(
        requestId: String,
    ): SmartPlanResult<GenerationStatusInfo> =
        safeApiCall { apiService.getWizardStatus(requestId) }
            .toSmartPlanResult { it.toDomain() }

    /**
     * Reads the current plan through safeReadWithRetry.
     */
    override suspend fun getCurrentPlan(): SmartPlanResult<WeeklyPlanSnapshot> =
        safeReadWithRetry {
            val outcome = safeApiCall { apiService.getCurrentPlan() }
            outcome.toSmartPlanResult { it.toDomain() }
        }

    /**
     * Reads the generation status for [requestId] from its envelope response. A blank [requestId]
     * fails locally with code 400 without calling the API.
     */
    override suspend fun getGenerationStatusByRequestId(
        requestId: String,
    ): SmartPlanResult<GenerationStatusDetail> {
        // isBlank covers empty and whitespace-only ids; this returns a local 400 Failure before
        // any network call.
        if (requestId.isBlank()) {
            return SmartPlanResult.Failure(
                code = 400,
                message = "requestId cannot be blank",
                businessCode = "ANDROID_PLANNING_BLANK_REQUEST_ID",
            )
        }
        val outcome = safeApiCall { apiService.getGenerationStatusByRequestId(requestId) }
        // This endpoint answers with an envelope, so it maps through toSmartPlanEnvelopeResult,
        // unlike getGenerationStatus, which maps a bare response.
        return outcome.toSmartPlanEnvelopeResult { it.toDomain() }
    }

    override suspend fun getPlanById(planId: String): SmartPlanResult<WeeklyPlanSnapshot> {
        if (planId.isBlank()) {
            return SmartPlanResult.Failure(
                code = 400,
                message = "planId cannot be blank",
                businessCode = "ANDROID_PLANNING_BLANK_PLAN_ID",
            )
        }
        // The blank check sits outside safeReadWithRetry, so a blank planId fails with 400 without
        // reaching the API or the retry wrapper.
        return safeReadWithRetry {
            val outcome = safeApiCall { apiService.getPlanById(planId) }
            outcome.toSmartPlanEnvelopeResult { it.toDomain() }
        }
    }

}
