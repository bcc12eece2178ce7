/*
 * Opens the notifications screen for a logged-in user whenever the shared flow below emits, such
 * as after a notification tap.
 */
package com.example.notifications

import androidx.navigation.NavHostController
import com.example.network.ApiClient
import kotlinx.coroutines.flow.MutableSharedFlow

suspend fun notificationNavigation(navController: NavHostController) {
    NotificationNavigation.openNotifications.collect {
        val tokenManager = ApiClient.getTokenManager()
        if (tokenManager?.isLoggedIn() == true) {
            navController.navigate("notifications")
        }
    }
}

/**
 * App-wide navigation events emitted by notifications (e.g. tap → open notifications screen).
 */
object NotificationNavigation {
    /**
     * One extra buffer slot lets a non-suspending tryEmit succeed while the collector is still
     * busy.
     */
    val openNotifications = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}
