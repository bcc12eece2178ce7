package com.example.data.repository

import com.example.network.ApiResponse
import com.example.network.PlanDraftSessionDto
import retrofit2.Response

/**
 * Fetches the current plan draft session through the repository's API service.
 */
internal class PlanDraftSessionFetcher(private val repository: PlanEditRepositoryImpl) {
    /**
     * Returns the raw Retrofit response, so callers must check success and body themselves.
     */
    suspend operator fun invoke(): Response<ApiResponse<PlanDraftSessionDto>> {
        return repository.apiService.getPlanDraftSession()
    }
}
