/*
 * Collects session auth events while the calling coroutine runs and sends the user to the phone
 * login route, showing the expiry message first when the session expired.
 */
package com.example.notifications

import android.widget.Toast
import androidx.navigation.NavHostController
import com.example.MainActivity
import com.example.network.AuthEvent
import com.example.network.SessionManager

suspend fun authEventNavigation(activity: MainActivity, navController: NavHostController) {
    SessionManager.authEvents.collect { event ->
        when (event) {
            is AuthEvent.SessionExpired -> {
                Toast.makeText(
                    activity,
                    event.message,
                    Toast.LENGTH_LONG
                ).show()
                navController.navigate("login_phone") {
                    // Popping to 0 inclusively clears the whole back stack, so Back cannot return
                    // to signed-in screens.
                    popUpTo(0) { inclusive = true }
                    launchSingleTop = true
                }
            }
            is AuthEvent.LoggedOut -> {
                navController.navigate("login_phone") {
                    popUpTo(0) { inclusive = true }
                    launchSingleTop = true
                }
            }
        }
    }
}
