package com.example.ui.main

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.example.ui.features.notifications.NotificationScreen

/**
 * The home destinations: the dashboard (also reached as `home`) and the notifications list.
 */
fun NavGraphBuilder.homeDestinations(navController: NavController) {
    composable("dashboard") { entry -> HomeDashboardScreen(navController, entry.savedStateHandle) }
    composable("home") { entry -> HomeDashboardScreen(navController, entry.savedStateHandle) }
    composable("notifications") { NotificationScreen(navController) }
}
