package com.example.ui.features.personaldev

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.example.ui.features.personaldev.podcast.PodcastPlayerScreen

/**
 * The personal development destinations: the library, an item's page (also reached as
 * `personal-development/contents/{id}` from the academic report) and the podcast player.
 */
fun NavGraphBuilder.personalDevDestinations(navController: NavController) {
    composable("personal_development") { PersonalDevelopmentScreen(navController) }
    composable("personal_dev_content/{id}") { entry ->
        ContentDetailScreen(entry.arguments?.getString("id").orEmpty(), navController)
    }
    composable("personal-development/contents/{id}") { entry ->
        ContentDetailScreen(entry.arguments?.getString("id").orEmpty(), navController)
    }
    composable("personal_dev_podcast/{id}") { entry ->
        PodcastPlayerScreen(entry.arguments?.getString("id").orEmpty(), navController)
    }
}
