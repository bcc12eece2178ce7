/*
 * Returns the raw Retrofit response of the API report call, leaving status checks and body
 * unwrapping to callers.
 */
package com.example.ui.features.dashboard

import com.example.network.ApiClient
import com.example.network.ApiResponse
import com.example.network.dto.UserQuestionReportDto
import retrofit2.Response

internal suspend fun fetchMyQuestionReports(): Response<ApiResponse<List<UserQuestionReportDto>>> {
    return ApiClient.apiService.getMyQuestionReports()
}
