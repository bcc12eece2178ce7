/*
 * Returns the raw Retrofit response of the shared API service's free consultation status call,
 * without unwrapping or checking it.
 */
package com.example.ui.features.dashboard

import com.example.network.ApiClient
import com.example.network.dto.MyFreeConsultationStatusDto
import retrofit2.Response

internal suspend fun fetchMyFreeConsultationStatus(): Response<MyFreeConsultationStatusDto> =
    ApiClient.apiService.getMyFreeConsultationStatus()
