package com.example.ui.features.exams

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.data.ExamHistoryStore
import com.example.data.repository.ExamRepository
import com.example.network.dto.ExamReportBodyDto
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * The report card of a finished exam: the backend's report (score, time, each book, the topics
 * and the counsellor's note), or the stored result when the report can't be had.
 */
@Composable
fun ExamReportCardScreen(navController: NavController, sessionId: String) {
    val context = LocalContext.current
    val colors = LocalShetabColors.current
    var report by remember(sessionId) { mutableStateOf<ExamReportBodyDto?>(null) }
    var loading by remember(sessionId) { mutableStateOf(true) }
    val local = remember(sessionId) {
        initExamStores(context)
        ExamHistoryStore.getExamById(sessionId)
    }
    LaunchedEffect(sessionId) {
        report = ExamRepository().getExamReport(sessionId).getOrNull()
        loading = false
    }
    val summary = report?.summary
    val correct = summary?.correctCount ?: local?.correctCount ?: 0
    val incorrect = summary?.incorrectCount ?: local?.incorrectCount ?: 0
    val total = summary?.totalQuestions ?: local?.questionCount ?: 0
    val unanswered = summary?.unansweredCount ?: (total - correct - incorrect).coerceAtLeast(0)
    val percentage = summary?.scorePercentage?.toInt() ?: local?.scorePercentage ?: 0

    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(
            Modifier.fillMaxSize().background(colors.bgMain).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("کارنامه آزمون", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = colors.primaryText, fontFamily = iranSansFontFamily)
            Text(report?.title?.takeIf { it.isNotBlank() } ?: local?.subject.orEmpty(), color = colors.secondaryText, fontFamily = iranSansFontFamily)
            if (loading) CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
            ReportCard {
                Text("درصد: ${percentage.toPersianNumber()}٪", fontSize = 22.sp, fontWeight = FontWeight.Black, color = Color(0xFF7C3AED), fontFamily = iranSansFontFamily)
                Text("پاسخ صحیح: ${correct.toPersianNumber()}", color = Color(0xFF10B981), fontFamily = iranSansFontFamily)
                Text("پاسخ نادرست: ${incorrect.toPersianNumber()}", color = Color(0xFFEF4444), fontFamily = iranSansFontFamily)
                Text("بدون پاسخ: ${unanswered.toPersianNumber()}", color = colors.secondaryText, fontFamily = iranSansFontFamily)
                summary?.takeIf { it.totalTimeSpentSeconds > 0 }?.let {
                    Text(
                        "زمان: ${(it.totalTimeSpentSeconds / 60).toPersianNumber()} دقیقه و ${(it.totalTimeSpentSeconds % 60).toPersianNumber()} ثانیه",
                        color = colors.primaryText,
                        fontFamily = iranSansFontFamily
                    )
                }
            }
            report?.subjectPerformances?.takeIf { it.isNotEmpty() }?.let { subjects ->
                ReportCard {
                    Text("عملکرد در هر درس", fontWeight = FontWeight.Bold, color = colors.primaryText, fontFamily = iranSansFontFamily)
                    subjects.forEach { subject ->
                        Row {
                            Text(subject.bookName, Modifier.weight(1f), fontSize = 13.sp, color = colors.primaryText, fontFamily = iranSansFontFamily)
                            Text("${subject.scorePercentage.toPersianNumber()}٪", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color(0xFF7C3AED))
                        }
                        Box(Modifier.fillMaxWidth().height(6.dp).background(colors.borderLight, RoundedCornerShape(3.dp))) {
                            Box(Modifier.fillMaxWidth(subject.scorePercentage.coerceIn(0, 100) / 100f).height(6.dp).background(Color(0xFF7C3AED), RoundedCornerShape(3.dp)))
                        }
                    }
                }
            }
            report?.topicStatuses?.takeIf { it.isNotEmpty() }?.let { topics ->
                ReportCard {
                    Text("وضعیت مباحث", fontWeight = FontWeight.Bold, color = colors.primaryText, fontFamily = iranSansFontFamily)
                    topics.forEach { topic ->
                        Text(
                            "${topic.topicName}: ${topic.examAccuracyPercentage.toPersianNumber()}٪ · ${topic.remainingQuestionsInBank.toPersianNumber()} سوال باقی‌مانده در بانک",
                            fontSize = 12.sp,
                            color = colors.secondaryText,
                            fontFamily = iranSansFontFamily
                        )
                    }
                }
            }
            report?.counselorSummary?.takeIf { it.isNotBlank() }?.let { note ->
                ReportCard { Text(note, fontSize = 13.sp, color = colors.primaryText, fontFamily = iranSansFontFamily) }
            }
            Button(
                onClick = { navController.navigate("exam_answer_sheet/$sessionId") },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6366F1)),
                content = `ComposableSingletons$ExamReportCardScreenKt`.getViewAnswerSheetButtonContent()
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(
                    onClick = { navController.navigate("build_exam") { popUpTo("exams_screen") } },
                    modifier = Modifier.weight(1f),
                    content = `ComposableSingletons$ExamReportCardScreenKt`.getBackToExamBankButtonContent()
                )
                Button(
                    onClick = {
                        if (!navController.popBackStack("exams_screen", false)) navController.navigate("exams_screen")
                    },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF7C3AED)),
                    content = `ComposableSingletons$ExamReportCardScreenKt`.getBackToExamsButtonLabel()
                )
            }
        }
    }
}

@Composable
private fun ReportCard(content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = LocalShetabColors.current.cardBg)
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) { content() }
    }
}
