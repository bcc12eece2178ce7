/*
 * Requests the unread notification count, returning the raw Retrofit response for the caller to
 * inspect.
 */
package com.example.ui.main

import com.example.network.ApiClient
import com.example.network.UnreadCountResponseDto
import retrofit2.Response

internal suspend fun fetchUnreadCount(): Response<UnreadCountResponseDto> =
    ApiClient.apiService.getUnreadNotificationCount()
