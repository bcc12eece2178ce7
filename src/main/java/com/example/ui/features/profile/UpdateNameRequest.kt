/*
 * Wraps the new full name in UpdateSelfDto, with fullName as its only passed argument, and sends
 * it through updateMe.
 */
package com.example.ui.features.profile

import com.example.network.ApiClient
import com.example.network.UpdateSelfDto
import com.example.network.UserProfileResponseDto

import retrofit2.Response

internal suspend fun updateNameRequest(trimmed: String): Response<UserProfileResponseDto> {
    return ApiClient.apiService.updateMe(UpdateSelfDto(fullName = trimmed))
}
