/*
 * Shows a right-to-left summary of one exam before it begins, and starts it. The exam record is
 * looked up once per examId after the exam stores are initialised. Each shown field falls back to
 * a fixed default or to the shared MockExamData values when the record or the field is missing.
 * Starting writes the exam id and type into MockExamData, then navigates to the taking route and
 * removes this start screen from the back stack.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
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
import com.example.data.MockExamData
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * What the generated exam holds (questions, time, type) before it starts.
 */
@Composable
fun ExamStartScreen(navController: NavController, examId: String) {
    val context = LocalContext.current
    val colors = LocalShetabColors.current
    // initExamStores is called before the lookup. remember(examId) keeps both calls from rerunning
    // on recomposition and repeats them only when the id changes.
    val exam = remember(examId) {
        initExamStores(context)
        ExamHistoryStore.getExamById(examId)
    }
    // Without a record, the count shown is the size of the shared mock question list.
    val questionCount = exam?.questionCount ?: MockExamData.questions.size
    // Forces right-to-left layout regardless of the device locale.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(
            Modifier.fillMaxSize().background(colors.bgMain).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterVertically)
        ) {
            Text(exam?.subject ?: "آزمون", fontSize = 20.sp, fontWeight = FontWeight.Bold, color = colors.primaryText, fontFamily = iranSansFontFamily)
            // The topic line is left empty when there is no record.
            Text(exam?.topic.orEmpty(), fontSize = 14.sp, color = colors.secondaryText, fontFamily = iranSansFontFamily)
            Text("${questionCount.toPersianNumber()} سوال", fontSize = 16.sp, color = colors.primaryText, fontFamily = iranSansFontFamily)
            // The duration defaults to 45 minutes, the same default the taking screen uses to
            // compute its countdown.
            Text("زمان: ${(exam?.durationMinutes ?: 45).toPersianNumber()} دقیقه", fontSize = 14.sp, color = colors.primaryText, fontFamily = iranSansFontFamily)
            Text("نوع آزمون: ${exam?.examType ?: MockExamData.globalExamType}", fontSize = 14.sp, color = colors.secondaryText, fontFamily = iranSansFontFamily)
            // The shared fields are written before navigating. The record's exam type replaces the
            // global one only when a record exists; otherwise the global value is kept.
            Button(
                onClick = {
                    MockExamData.currentActiveExamId = examId
                    MockExamData.globalExamType = exam?.examType ?: MockExamData.globalExamType
                    navController.navigate("exam_taking/$examId") {
                        // inclusive = true also pops the start entry itself, so pressing back from
                        // the exam does not return here.
                        popUpTo("exam_start/$examId") { inclusive = true }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF10B981)),
                content = `ComposableSingletons$ExamStartScreenKt`.getStartAssessmentButtonContent()
            )
            // Leaves without changing any MockExamData fields.
            TextButton(onClick = { navController.popBackStack() }) {
                Text("بازگشت", fontFamily = iranSansFontFamily)
            }
        }
    }
}
