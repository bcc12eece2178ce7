/*
 * Fetches the current user from the API and, only on a successful call with a non-null body,
 * merges the fresh name and avatar with the saved fallbacks, persists them through the token
 * manager and pushes them into the UI state; failures change nothing.
 */
package com.example.ui.features.assistant

import com.example.network.ApiClient
import com.example.network.NetworkResult
import com.example.network.safeApiCall
import kotlinx.coroutines.flow.update

internal suspend fun SmartAssistantViewModel.applyUserProfile(savedName: String, savedAvatar: String?) {
    val result = safeApiCall { ApiClient.apiService.getMe() }
    if (result is NetworkResult.Success) {
        val user = result.data.body
        if (user != null) {
            // A blank server name such as "  " falls back to savedName, while the avatar falls
            // back only on null, so an empty URL is kept.
            val freshName = user.fullName?.takeIf { it.isNotBlank() } ?: savedName
            val freshAvatar = user.profileImageUrl ?: savedAvatar
            getEffectiveTokenManager()?.saveUserData(user.id, user.phone, user.role, freshName)
            getEffectiveTokenManager()?.saveProfileData(freshName, null, freshAvatar, null)
            _uiState.update { it.copy(userFullName = freshName, userProfileImageUrl = freshAvatar) }
        }
    }
}
