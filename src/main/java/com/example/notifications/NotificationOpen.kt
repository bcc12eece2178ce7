/*
 * Cancels periodic sync and registers the push token, then opens the route named by the launch
 * intent when it requests notifications and a user is logged in.
 */
package com.example.notifications

import androidx.navigation.NavHostController
import com.example.MainActivity
import com.example.data.worker.SyncWorker
import com.example.network.ApiClient
import com.example.notifications.PushTokenRegistrar

suspend fun notificationOpen(activity: MainActivity, navController: NavHostController) {
    SyncWorker.cancelPeriodic(activity)
    PushTokenRegistrar.register(activity)

    val openNotifications = activity.intent.getBooleanExtra("open_notifications", false)
    if (openNotifications) {
        val tokenManager = ApiClient.getTokenManager()
        if (tokenManager?.isLoggedIn() == true) {
            val actionRoute = activity.intent.getStringExtra("action_route")
            // Map notification action aliases to navigation routes
            val resolvedRoute = when (val normalizedRoute = actionRoute?.trim()?.lowercase()) {
                // Missing or blank aliases fall back to the notifications list, and unknown ones
                // pass through lowercased, so " Exams " becomes "exams_screen".
                null, "" -> "notifications"
                "tickets", "ticket" -> "tickets"
                "study_plan", "schedule" -> "study_plan"
                "exams", "exam", "exams_screen" -> "exams_screen"
                "competition", "league", "leagues" -> "competition"
                "premium_plans", "subscription", "subscriptions" -> "premium_plans"
                else -> normalizedRoute
            }
            // Navigation failures are swallowed, and the extras are removed either way so a later
            // run does not navigate again.
            runCatching { navController.navigate(resolvedRoute) }
            activity.intent.removeExtra("open_notifications")
            activity.intent.removeExtra("action_route")
        }
    }
}
