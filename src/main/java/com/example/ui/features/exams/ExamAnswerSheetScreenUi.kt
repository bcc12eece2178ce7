/*
 * Shows a saved exam's answer sheet read-only, in landscape and right-to-left layout. The exam is
 * first read from ExamHistoryStore during composition. If it is missing or has no questions, a
 * keyed effect fetches it through getOrFetchExamById while a spinner is shown. The screen then
 * shows either a not-found card with a back button or ExamTakingContent with the saved answers and
 * no completion handling. The screen is forced to landscape while it is composed and set to
 * portrait when it leaves.
 */
package com.example.ui.features.exams

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.data.ExamHistoryStore
import com.example.ui.theme.iranSansFontFamily
import com.example.ui.theme.LocalShetabColors as localShetabColors
import com.example.ui.theme.themeBoys

/**
 * مشاهده پاسخ‌نامه تشریحی آزمون ثبت‌شده (فقط خواندنی).
 */
@Composable
fun ExamAnswerSheetScreen(
    navController: NavController,
    examId: String
) {
    val context = LocalContext.current
    val palette = themeBoys

    // Keyed on Unit, so this runs once each time the screen enters composition. The cast with ?.
    // leaves the orientation unchanged when the context is not an Activity. Leaving composition
    // always sets portrait, whatever the orientation was before.
    DisposableEffect(Unit) {
        val activity = context as? Activity
        activity?.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        onDispose {
            activity?.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    // Keyed on examId, so a different id reads the store again instead of reusing the old exam.
    // This first read is synchronous and happens during composition.
    var exam by remember(examId) { mutableStateOf(ExamHistoryStore.getExamById(examId)) }
    // Uses the same missing-or-empty test as the effect below. The first frame then shows the
    // spinner rather than briefly showing the not-found card before the fetch starts.
    var isLoading by remember(examId) { mutableStateOf(exam == null || exam?.questions.isNullOrEmpty()) }

    // اگر سؤالات موجود نیستند، پاسخنامه را دریافت کن
    LaunchedEffect(examId) {
        // An exam that is already cached with questions needs no fetch, and isLoading was already
        // false for it.
        if (exam != null && exam?.questions?.isNotEmpty() == true) return@LaunchedEffect
        isLoading = true
        // Suspends until the store answers. A null result, or an exam with an empty question list,
        // ends up in the not-found branch once isLoading is cleared.
        val fetchedExam = ExamHistoryStore.getOrFetchExamById(examId)
        exam = fetchedExam
        isLoading = false
    }

    // Copied into a local val so the null and empty checks below can smart-cast it, which a
    // delegated var does not allow.
    val foundExam = exam

    // The theme colors and RTL direction are provided to all three branches: loading, not found
    // and content.
    CompositionLocalProvider(
        localShetabColors provides themeBoys,
        LocalLayoutDirection provides LayoutDirection.Rtl
    ) {
        if (isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(palette.bgMain)
                    .testTag("exam_answer_sheet_loading"),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    CircularProgressIndicator(modifier = Modifier.size(48.dp), color = palette.accentMain)
                    Text(
                        "در حال بارگذاری پاسخ‌نامه تشریحی...",
                        color = palette.secondaryText,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = iranSansFontFamily
                    )
                }
            }
            // Returns from the provider lambda, so the loading branch is the only thing composed
            // in this state.
            return@CompositionLocalProvider
        }

        // Reached when the fetch returned null, or when the exam exists but its question list is
        // empty.
        if (foundExam == null || foundExam.questions.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(palette.bgMain)
                    .testTag("exam_answer_sheet_empty"),
                contentAlignment = Alignment.Center
            ) {
                // The card takes 55% of the width, which suits the forced landscape orientation.
                Card(
                    modifier = Modifier.fillMaxWidth(0.55f).padding(24.dp),
                    colors = CardDefaults.cardColors(containerColor = palette.cardBg),
                    elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
                    shape = RoundedCornerShape(20.dp)
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        Text(
                            text = "پاسخ‌نامه تشریحی برای این آزمون یافت نشد.",
                            textAlign = TextAlign.Center,
                            fontWeight = FontWeight.Bold,
                            fontSize = 15.sp,
                            color = palette.primaryText,
                            fontFamily = iranSansFontFamily
                        )
                        // Pops this screen off the back stack. The orientation effect's onDispose
                        // then sets portrait.
                        Button(
                            onClick = { navController.popBackStack() },
                            colors = ButtonDefaults.buttonColors(containerColor = palette.accentMain),
                            shape = RoundedCornerShape(12.dp)
                        ) {
                            Text("بازگشت به تحلیل", fontFamily = iranSansFontFamily)
                        }
                    }
                }
            }
            return@CompositionLocalProvider
        }

        val questions = foundExam.questions
        // True only when examType equals this literal exactly. Any other value, including one with
        // different spacing, is treated as non-descriptive.
        val isDescriptive = foundExam.examType == "تشریحی"
        // Stored minutes are converted to the seconds ExamTakingContent expects; for example, 90
        // minutes becomes 5400.
        val durationSeconds = foundExam.durationMinutes * 60

        // isReadOnly is true and onComplete ignores all five of its arguments, so nothing from
        // this view is recorded. The saved selectedAnswers are shown as the initial answers.
        ExamTakingContent(
            palette = palette,
            questions = questions,
            isDescriptive = isDescriptive,
            durationSeconds = durationSeconds,
            isReadOnly = true,
            initialAnswers = foundExam.selectedAnswers,
            onComplete = { _, _, _, _, _ -> },
            onExit = { navController.popBackStack() }
        )
    }
}
