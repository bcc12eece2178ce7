/*
 * For a logged-in user, decides whether to reopen the focus timer screen, taking a task id from
 * the launch intent or the stored timer session and discarding stale intent data.
 */
package com.example.notifications

import androidx.navigation.NavHostController
import com.example.MainActivity
import com.example.network.ApiClient
import com.example.service.FocusTimerManager

suspend fun focusTimerResume(activity: MainActivity, navController: NavHostController) {
    val tokenManager = ApiClient.getTokenManager()
    if (tokenManager?.isLoggedIn() == true) {
        val intentTaskId = activity.intent?.getStringExtra("resume_timer_task_id")
        val hasLocalSession = FocusTimerManager.hasActiveSession(activity)
        val storedTaskId = FocusTimerManager.getTaskId(activity)
        val isSessionRunning = FocusTimerManager.isSessionRunning(activity)
        // An intent id is used only when it matches the stored session; otherwise a running stored
        // session is resumed, so intent "a" with stored "b" running opens "b"; an unmatched intent
        // id with no running session clears both.
        val resumeTaskId = when {
            !intentTaskId.isNullOrBlank() && hasLocalSession && intentTaskId == storedTaskId -> intentTaskId
            hasLocalSession && isSessionRunning -> storedTaskId
            !intentTaskId.isNullOrBlank() -> {
                activity.intent?.removeExtra("resume_timer_task_id")
                FocusTimerManager.clearSession(activity)
                null
            }
            else -> null
        }
        if (!resumeTaskId.isNullOrBlank()) {
            activity.intent?.removeExtra("resume_timer_task_id")
            navController.navigate("focus_timer/$resumeTaskId") {
                launchSingleTop = true
            }
        }
    }
}
