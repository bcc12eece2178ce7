package com.example.notifications

import android.content.Context
import com.example.network.ApiClient
import com.example.network.NetworkResult
import com.example.network.PushTokenRequestDto
import com.example.network.safeApiCall
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hands the device's push token to the backend for the signed-in user.
 */
object PushTokenRegistrar {
    fun register(context: Context) {
        val appContext = context.applicationContext ?: context
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            CoroutineScope(Dispatchers.IO).launch { send(appContext, token) }
        }
    }

    /**
     * Signed out, nothing is sent: the token is sent again on the next start.
     */
    suspend fun send(context: Context, token: String): Boolean {
        if (ApiClient.getTokenManager(context)?.isLoggedIn() != true) return false
        val result = safeApiCall { ApiClient.apiService.registerPushToken(PushTokenRequestDto(token, "ANDROID")) }
        return result is NetworkResult.Success
    }
}
