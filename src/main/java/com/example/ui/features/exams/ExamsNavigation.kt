package com.example.ui.features.exams

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.example.ui.features.academicleaderboard.AcademicLeaderboardScreen
import com.example.ui.features.academicreport.AcademicReportScreen
import com.example.ui.features.flashcards.FlashcardReviewScreen

/**
 * The routes of exams, flashcards, the academic report and the academic leaderboard.
 */
fun NavGraphBuilder.examDestinations(navController: NavController) {
    composable("exams_screen") { ExamsScreen(navController) }
    composable("build_exam") { BuildExamScreen(navController) }
    composable("exam_details/{id}") { entry -> ExamDetailsScreen(navController, entry.arguments?.getString("id").orEmpty()) }
    composable("exam_start/{id}") { entry -> ExamStartScreen(navController, entry.arguments?.getString("id").orEmpty()) }
    composable("exam_taking/{id}") { entry -> ExamTakingScreen(navController, entry.arguments?.getString("id").orEmpty()) }
    composable("exam_report/{id}") { entry -> ExamReportCardScreen(navController, entry.arguments?.getString("id").orEmpty()) }
    composable("exam_answer_sheet/{id}") { entry -> ExamAnswerSheetScreen(navController, entry.arguments?.getString("id").orEmpty()) }
    composable("flashcards") { FlashcardReviewScreen(navController) }
    composable("academic_report") { AcademicReportScreen(navController) }
    composable("academic_leaderboard") { AcademicLeaderboardScreen(navController) }
}
