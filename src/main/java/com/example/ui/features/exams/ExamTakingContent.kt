/*
 * Runs the in-exam interaction from remembered Compose state. That state holds the answers
 * (question order to zero-based option), the current index, the total and per-question elapsed
 * seconds, and which dialog is open. Unless the screen is read-only, a coroutine ticks once a
 * second, credits the current question, and calls the shared finish lambda when time runs out. The
 * finish dialog calls the same lambda, and the finished flag lets onComplete fire at most once.
 * The sidebar and the question pane read the same answers map, so a tap in either is reflected in
 * both.
 */
package com.example.ui.features.exams

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material.icons.outlined.Style
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.BookmarkedQuestionsStore
import com.example.data.ExamQuestion
import com.example.ui.core.components.LatexText
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.ShetabColorPalette
import com.example.ui.theme.iranSansFontFamily
import kotlinx.coroutines.delay

/**
 * Takes an exam (or, read-only, shows its answer sheet): one question at a time beside the
 * question map, a countdown that ends the exam when it runs out, and per question the bookmark,
 * the error report, saving as a flashcard and the AI explanation. On finishing, [onComplete] gets
 * the answers (question order to zero-based option), the seconds spent, the right and wrong
 * counts and the seconds spent per question.
 */
@Composable
fun ExamTakingContent(
    palette: ShetabColorPalette,
    questions: List<ExamQuestion>,
    isDescriptive: Boolean,
    durationSeconds: Int,
    isReadOnly: Boolean = false,
    initialAnswers: Map<Int, Int> = emptyMap(),
    onComplete: (Map<Int, Int>, Int, Int, Int, Map<Int, Int>) -> Unit,
    onExit: () -> Unit
) {
    // initialAnswers is copied once on first composition. remember has no keys, so later changes
    // to the parameter are not picked up.
    val answers = remember { mutableStateMapOf<Int, Int>().apply { putAll(initialAnswers) } }
    // Seconds per question, keyed by question order. Only the timer loop fills it, so it stays
    // empty in read-only mode.
    val questionTimes = remember { mutableStateMapOf<Int, Int>() }
    // This is a position in questions, not a question order.
    var currentIndex by remember { mutableIntStateOf(0) }
    var elapsed by remember { mutableIntStateOf(0) }
    var confirmFinish by remember { mutableStateOf(false) }
    var confirmExit by remember { mutableStateOf(false) }
    // Guards finish so onComplete runs once, and ends the timer loop. The exit dialog also sets
    // it, so leaving never reports results.
    var finished by remember { mutableStateOf(false) }
    var reportQuestion by remember { mutableStateOf<ExamQuestion?>(null) }
    var flashcardQuestion by remember { mutableStateOf<ExamQuestion?>(null) }
    var aiQuestion by remember { mutableStateOf<ExamQuestion?>(null) }
    // Backend ids of bookmarked questions. Collecting them recomposes the bookmark icon whenever
    // the store changes.
    val bookmarked by BookmarkedQuestionsStore.bookmarkedIds.collectAsState()
    // An empty list or an out-of-range index renders nothing. It returns before the timer, back
    // handler and dialogs below are set up.
    val question = questions.getOrNull(currentIndex) ?: return

    val finish: () -> Unit = {
        if (!finished) {
            finished = true
            // Answers are zero-based and the key is one-based, so a stored 1 matches answer 2.
            // Unanswered questions count in neither total, so correct plus incorrect can be less
            // than the number of questions.
            val correct = questions.count { q -> answers[q.order]?.let { it + 1 == q.answer } == true }
            val incorrect = questions.count { q -> answers[q.order]?.let { it + 1 != q.answer } == true }
            // Copies of the state maps are passed, so later edits to the maps do not change what
            // the caller received.
            onComplete(answers.toMap(), elapsed, correct, incorrect, questionTimes.toMap())
        }
    }

    if (!isReadOnly) {
        // Keyed on Unit, so the loop starts once, survives recomposition, and is cancelled when
        // this composable leaves.
        LaunchedEffect(Unit) {
            // A duration of zero or less means no limit, and the loop then runs until finished is
            // set. Example: with 2700 seconds, the loop stops after the 2700th tick.
            while (!finished && (durationSeconds <= 0 || elapsed < durationSeconds)) {
                delay(1000)
                elapsed++
                val order = questions.getOrNull(currentIndex)?.order ?: continue
                questionTimes[order] = (questionTimes[order] ?: 0) + 1
            }
            // Reached when time is up or after finished was set elsewhere; in the latter case
            // finish does nothing. Cancellation during delay ends the coroutine before this line.
            finish()
        }
    }
    // In read-only mode, back leaves at once; otherwise it first asks for confirmation, the same
    // as the close button.
    BackHandler { if (isReadOnly) onExit() else confirmExit = true }

    Column(Modifier.fillMaxSize().background(palette.bgMain)) {
        Row(
            Modifier.fillMaxWidth().background(palette.cardBg).padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Same rule as the back handler: leaving mid-exam always goes through the exit dialog.
            IconButton(onClick = { if (isReadOnly) onExit() else confirmExit = true }) {
                Icon(Icons.Default.Close, contentDescription = "خروج از آزمون", tint = palette.primaryText)
            }
            Text(
                "سوال ${(currentIndex + 1).toPersianNumber()} از ${questions.size.toPersianNumber()}",
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Bold,
                color = palette.primaryText,
                fontFamily = iranSansFontFamily
            )
            if (!isReadOnly) {
                // Remaining time is clamped at zero, so an unlimited duration shows 00:00.
                // Example: 2700 − 125 = 2575 seconds shows 42:55.
                val left = (durationSeconds - elapsed).coerceAtLeast(0)
                // The digits are formatted first, and only then converted to Persian numerals.
                Text("%02d:%02d".format(left / 60, left % 60).toPersianNumber(), color = palette.accentMain, fontWeight = FontWeight.Bold)
                Button(
                    onClick = { confirmFinish = true },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF10B981))
                ) { Text("پایان آزمون", color = Color.White, fontFamily = iranSansFontFamily) }
            }
        }
        Row(Modifier.weight(1f)) {
            // The sidebar receives the live answers map, so its circles update as options are
            // tapped. The previous and next lambdas check the bounds themselves.
            ExamSidebar(
                palette = palette,
                questions = questions,
                currentIndex = currentIndex,
                answers = answers,
                isReadOnly = isReadOnly,
                onSelect = { currentIndex = it },
                onPrevious = { if (currentIndex > 0) currentIndex-- },
                onNext = { if (currentIndex < questions.lastIndex) currentIndex++ },
                modifier = Modifier.width(136.dp)
            )
            Column(
                Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text("${question.book} · ${question.level}", Modifier.weight(1f), fontSize = 11.sp, color = palette.secondaryText, fontFamily = iranSansFontFamily)
                    if (isDescriptive) {
                        Surface(shape = RoundedCornerShape(6.dp), color = Color(0xFFE8F5E9), content = ComposableSingletonsExamTakingContentKt.descriptiveBadge)
                    }
                    // The bookmark button appears only when the question has a non-blank backend
                    // id, because the bookmark store is keyed by that id.
                    val backendId = question.backendId
                    if (!backendId.isNullOrBlank()) {
                        val isMarked = backendId in bookmarked
                        IconButton(onClick = { BookmarkedQuestionsStore.toggleBookmark(backendId) }, modifier = Modifier.testTag("bookmark_toggle")) {
                            Icon(
                                if (isMarked) Icons.Filled.Bookmark else Icons.Filled.BookmarkBorder,
                                contentDescription = if (isMarked) "حذف نشان" else "نشان کردن سوال",
                                tint = if (isMarked) Color(0xFFF59E0B) else palette.secondaryText
                            )
                        }
                    }
                    // The flashcard and report buttons only store the question. The matching
                    // dialogs are drawn at the end and close by resetting that state to null.
                    IconButton(onClick = { flashcardQuestion = question }) {
                        Icon(Icons.Outlined.Style, contentDescription = "ذخیره به عنوان فلش‌کارت", tint = palette.secondaryText)
                    }
                    IconButton(onClick = { reportQuestion = question }) {
                        Icon(Icons.Outlined.Flag, contentDescription = "گزارش خطای سوال", tint = palette.secondaryText)
                    }
                    if (isReadOnly) {
                        // AI help is offered only on the answer sheet.
                        IconButton(onClick = { aiQuestion = question }) {
                            Icon(Icons.Outlined.AutoAwesome, contentDescription = "رفع اشکال با هوش مصنوعی", tint = Color(0xFF8B5CF6))
                        }
                    }
                }
                LatexText(question.question, color = palette.primaryText, fontSize = 15.sp, bold = true)
                question.images?.firstQuestionImage?.let { QuestionDiagramImage(it, Modifier.fillMaxWidth().heightIn(min = 120.dp)) }
                // Descriptive exams show no options, so they record no answers and count as
                // neither correct nor incorrect.
                if (!isDescriptive) {
                    question.options.forEachIndexed { index, option ->
                        val selected = answers[question.order] == index
                        val isAnswer = index + 1 == question.answer
                        // In read-only mode, the key option is green and a wrongly chosen option
                        // is red. A correct choice stays green because the first branch wins.
                        val border = when {
                            isReadOnly && isAnswer -> Color(0xFF10B981)
                            isReadOnly && selected -> Color(0xFFEF4444)
                            selected -> palette.accentMain
                            else -> palette.borderLight
                        }
                        // Clicks are disabled in read-only mode, so the answer sheet cannot change
                        // the stored answers.
                        Surface(
                            modifier = Modifier.fillMaxWidth().testTag("exam_option_$index").clickable(enabled = !isReadOnly) {
                                // Tapping the selected option clears it and tapping another
                                // replaces it, so at most one option per question is stored.
                                if (selected) answers.remove(question.order) else answers[question.order] = index
                            },
                            shape = RoundedCornerShape(12.dp),
                            color = if (selected) border.copy(alpha = 0.1f) else palette.cardBg,
                            border = BorderStroke(if (selected || (isReadOnly && isAnswer)) 2.dp else 1.dp, border)
                        ) {
                            Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                                Text("${(index + 1).toPersianNumber()}) ", color = palette.secondaryText)
                                LatexText(option, color = palette.primaryText, fontSize = 13.sp, skeletonType = com.example.ui.core.components.LatexSkeletonType.OPTION)
                            }
                        }
                    }
                }
                // Explanations show on the answer sheet and, for descriptive exams, also while the
                // exam is being taken.
                if (isReadOnly || isDescriptive) {
                    ExplanationBlock(palette, question)
                }
            }
        }
    }

    // The prompt counts the questions that have an entry in answers, out of the total.
    if (confirmFinish) {
        AlertDialog(
            onDismissRequest = { confirmFinish = false },
            text = {
                Text(
                    "به ${answers.size.toPersianNumber()} سوال از ${questions.size.toPersianNumber()} سوال پاسخ داده‌اید. پاسخ‌ها ثبت نهایی شوند؟",
                    fontFamily = iranSansFontFamily
                )
            },
            confirmButton = {
                Button(
                    onClick = {
                        confirmFinish = false
                        finish()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF10B981)),
                    content = ComposableSingletonsExamTakingContentKt.confirmFinishButtonLabel
                )
            },
            dismissButton = { TextButton(onClick = { confirmFinish = false }) { Text("ادامه آزمون", fontFamily = iranSansFontFamily) } }
        )
    }
    // Setting finished before onExit ends the timer loop and keeps finish from reporting results.
    if (confirmExit) {
        AlertDialog(
            onDismissRequest = { confirmExit = false },
            text = { Text("با خروج، پاسخ‌های این آزمون ثبت نمی‌شوند.", fontFamily = iranSansFontFamily) },
            confirmButton = {
                Button(
                    onClick = {
                        confirmExit = false
                        finished = true
                        onExit()
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE53935)),
                    content = ComposableSingletonsExamTakingContentKt.confirmExitButtonLabel
                )
            },
            dismissButton = { TextButton(onClick = { confirmExit = false }) { Text("ادامه آزمون", fontFamily = iranSansFontFamily) } }
        )
    }
    // Each dialog shows while its question state is non-null, and its dismiss callback sets that
    // state back to null.
    reportQuestion?.let { QuestionReportDialog(it, isViewingAnswerSheet = isReadOnly) { reportQuestion = null } }
    flashcardQuestion?.let { SaveFlashcardDialog(it) { flashcardQuestion = null } }
    aiQuestion?.let { AiExplanationDialog(it) { aiQuestion = null } }
}

/**
 * Builds up to four titled sections from the structured explanation and skips blank ones. The
 * step-by-step section falls back to the plain explanation string.
 */
@Composable
private fun ExplanationBlock(palette: ShetabColorPalette, question: ExamQuestion) {
    val explanation = question.explanationObj
    val parts = listOfNotNull(
        explanation?.understandingTheQuestion?.takeIf { it.isNotBlank() }?.let { "درک صورت سوال" to it },
        explanation?.conceptReview?.takeIf { it.isNotBlank() }?.let { "مرور مفهوم" to it },
        (explanation?.stepByStepSolution?.takeIf { it.isNotBlank() } ?: question.explanation.takeIf { it.isNotBlank() })?.let { "حل گام‌به‌گام" to it },
        explanation?.whyOthersAreWrong?.takeIf { it.isNotBlank() }?.let { "چرا گزینه‌های دیگر نادرست‌اند" to it }
    )
    // With every section blank, nothing is drawn at all, not even the answer image.
    if (parts.isEmpty()) return
    Surface(shape = RoundedCornerShape(12.dp), color = palette.surfaceInput) {
        Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("پاسخ تشریحی", fontWeight = FontWeight.Bold, color = palette.primaryText, fontFamily = iranSansFontFamily)
            parts.forEach { (title, text) ->
                Text(title, fontSize = 12.sp, fontWeight = FontWeight.Bold, color = palette.accentMain, fontFamily = iranSansFontFamily)
                LatexText(text, color = palette.primaryText, fontSize = 13.sp, skeletonType = com.example.ui.core.components.LatexSkeletonType.EXPLANATION)
            }
            question.images?.firstAnswerImage?.let { QuestionDiagramImage(it, Modifier.fillMaxWidth().heightIn(min = 120.dp)) }
        }
    }
}
