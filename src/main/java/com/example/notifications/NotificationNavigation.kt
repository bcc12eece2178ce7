package com.example.notifications

import androidx.navigation.NavHostController
import com.example.network.ApiClient
import com.example.notifications.NotificationNavigation

suspend fun notificationNavigation(navController: NavHostController) {
    // Each emission opens notifications only when logged in; other emissions are dropped.
    NotificationNavigation.openNotifications.collect {
        val tokenManager = ApiClient.getTokenManager()
        if (tokenManager?.isLoggedIn() == true) {
            navController.navigate("notifications")
        }
    }
}
