/*
 * Registers the daily plan's three routes on a navigation graph. The study-time route needs a
 * taskId and takes an optional date. The learning cycles route takes an optional cycleId. Optional
 * arguments are nullable with a null default, so a route without them still matches and the
 * screens receive null.
 */
package com.example.ui.features.studyplan

import android.app.Application
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.ui.features.studyplan.lifecycle.LearningCyclesScreen

/**
 * The daily plan's destinations: the plan, a task's study time (sharing the plan's view model when
 * the plan is on the back stack) and the learning cycles, optionally opened at one cycle.
 */
fun NavGraphBuilder.studyPlanDestinations(navController: NavController) {
    composable("study_plan") { StudyPlanScreen(navController) }
    composable(
        "record_study_time/{taskId}?date={date}",
        arguments = listOf(
            navArgument("taskId") { type = NavType.StringType },
            navArgument("date") { type = NavType.StringType; nullable = true; defaultValue = null },
        )
    ) { entry ->
        val owner = remember(entry) { runCatching { navController.getBackStackEntry("study_plan") }.getOrDefault(entry) }
        // When study_plan is on the back stack, its entry owns the view model, so this screen
        // reads and changes the same StudyPlanViewModel as the plan. Otherwise the lookup fails
        // and a view model scoped to this entry is used. A missing taskId becomes an empty string.
        RecordStudyTimeScreen(
            navController = navController,
            taskId = entry.arguments?.getString("taskId").orEmpty(),
            date = entry.arguments?.getString("date"),
            viewModel = viewModel(owner, factory = StudyPlanViewModelFactory(LocalContext.current.applicationContext as Application)),
        )
    }
    // Navigating to the bare route matches here with initialCycleId set to null.
    composable(
        "$LEARNING_CYCLES_ROUTE?cycleId={cycleId}",
        arguments = listOf(navArgument("cycleId") { type = NavType.StringType; nullable = true; defaultValue = null })
    ) { entry ->
        LearningCyclesScreen(navController = navController, initialCycleId = entry.arguments?.getString("cycleId"))
    }
}
