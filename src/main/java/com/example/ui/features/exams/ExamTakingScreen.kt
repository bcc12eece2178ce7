/*
 * Hosts an exam in landscape and right-to-left, and provides the per-question dialogs the taking
 * content opens: error report, flashcard save and an AI chat. The exam record is looked up once.
 * Its questions are used, or the shared mock list if it has none; if that is also empty,
 * generateExamQuestions is run and the mock list is read back. On completion, the screen computes
 * a percentage, updates the history store, then calls finishExamSession in a coroutine. It passes
 * finishExamSession the report session id, the finishing flag and the report flag as mutable
 * state.
 */
package com.example.ui.features.exams

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ActivityInfo
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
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
import com.example.data.ExamQuestion
import com.example.data.MockExamData
import com.example.data.repository.QuestionExplanationRepository
import com.example.data.repository.QuestionExplanationResult
import com.example.ui.features.flashcards.`ComposableSingletons$FlashcardsComponentsKt` as F
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily
import kotlinx.coroutines.launch

/**
 * Takes the exam [examId] (in landscape); on finishing, the answers are scored, saved to the
 * history and the backend, and the report card replaces the exam (also on returning from the answer sheet).
 */
@Composable
fun ExamTakingScreen(navController: NavController, examId: String) {
    val context = LocalContext.current
    val palette = LocalShetabColors.current
    val scope = rememberCoroutineScope()
    // initExamStores runs before the lookup, and both repeat only if examId changes.
    val exam = remember(examId) {
        initExamStores(context)
        ExamHistoryStore.getExamById(examId)
    }
    // An empty question list on the record falls back to the shared mock list. If that is empty
    // too, loading starts below.
    var questions by remember { mutableStateOf(exam?.questions?.takeIf { it.isNotEmpty() } ?: MockExamData.questions) }
    // Plain remember, so the loading and error state start over if the screen is recreated.
    val isLoadingQuestions = remember { mutableStateOf(false) }
    val loadError = remember { mutableStateOf<String?>(null) }
    // Starts as examId and is handed to finishExamSession as mutable state. The report card shows
    // whichever id it holds, and rememberSaveable keeps it across recreation.
    val activeReportSessionId = rememberSaveable { mutableStateOf(examId) }
    val isFinishingExam = remember { mutableStateOf(false) }
    // rememberSaveable keeps the report card on screen after recreation instead of starting the
    // exam again.
    val showCustomExamReport = rememberSaveable { mutableStateOf(false) }
    // The exam type comes from the record, or from the shared global type when there is no record.
    val examType = exam?.examType ?: MockExamData.globalExamType

    // Forces landscape while the screen is composed. The result of resetOrientationOnDispose is
    // what runs on leaving. When the context is not an Activity, the safe cast gives null and
    // nothing changes.
    DisposableEffect(Unit) {
        val activity = context as? Activity
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        resetOrientationOnDispose(activity)
    }
    // After generation, questions is reassigned from the shared mock list. The loading and error
    // holders are passed in so generateExamQuestions receives them.
    val loadQuestions: () -> Unit = {
        scope.launch {
            generateExamQuestions(examType, isLoadingQuestions, loadError)
            questions = MockExamData.questions
        }
    }
    // Runs once. A later retry goes through the same loadQuestions lambda.
    LaunchedEffect(Unit) { if (questions.isEmpty()) loadQuestions() }

    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Box(Modifier.fillMaxSize().background(palette.bgMain)) {
            // The order of the branches matters: the report wins over loading, and loading wins
            // over the error. The exam shows only when there are questions and no error.
            when {
                // The report card takes the space above the study-plan button.
                showCustomExamReport.value -> Column(Modifier.fillMaxSize()) {
                    Box(Modifier.weight(1f)) { ExamReportCardScreen(navController, activeReportSessionId.value) }
                    Button(
                        onClick = { navController.navigate("study_plan") },
                        modifier = Modifier.fillMaxWidth().padding(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF59E0B)),
                        content = ComposableSingletonsExamTakingScreenKt.viewGoldenPlanButtonLabel
                    )
                }
                isLoadingQuestions.value -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                // An error message, or an empty list after loading, gives a retry that reruns the
                // same load.
                loadError.value != null || questions.isEmpty() -> Column(
                    Modifier.align(Alignment.Center).padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(loadError.value ?: "سوالات این آزمون یافت نشد.", color = palette.primaryText, fontFamily = iranSansFontFamily)
                    Button(
                        onClick = loadQuestions,
                        colors = ButtonDefaults.buttonColors(containerColor = palette.accentMain),
                        content = ComposableSingletonsExamTakingScreenKt.retryButtonLabel
                    )
                }
                else -> ExamTakingContent(
                    palette = palette,
                    questions = questions,
                    isDescriptive = examType == "تشریحی",
                    durationSeconds = (exam?.durationMinutes ?: 45) * 60,
                    onComplete = { selAns, totalSpent, corr, incorr, qTimes ->
                        isFinishingExam.value = true
                        val pct = if (questions.isNotEmpty()) corr * 100 / questions.size else 0
                        ExamHistoryStore.updateExam(examId, corr, incorr, pct, selAns, questions)
                        scope.launch {
                            // Before this coroutine starts, the overlay flag is set and the
                            // percentage is computed with integer division. Example: 7 correct out
                            // of 20 gives 35. The history store is then updated synchronously.
                            // Missing record fields are replaced by fixed subject and topic texts
                            // and a 45-minute duration.
                            finishExamSession(
                                examId, questions, selAns, totalSpent, corr, incorr,
                                exam?.subject ?: "آزمون شخصی", exam?.topic ?: "مبحث دلخواه", pct,
                                exam?.durationMinutes ?: 45, qTimes,
                                activeReportSessionId, isFinishingExam, showCustomExamReport
                            )
                        }
                    },
                    onExit = { navController.popBackStack() }
                )
            }
            // Drawn last in the Box, so the dimmed layer and spinner cover the exam while it
            // finishes.
            if (isFinishingExam.value) {
                Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.4f)), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = Color.White)
                }
            }
        }
    }
}

/**
 * The first reason is the default selection, and the chosen text is sent as it is.
 */
private val reportReasons = listOf(
    "پاسخ کلیدی نادرست است",
    "متن سوال ایراد دارد",
    "گزینه‌ها ناقص یا تکراری است",
    "شکل سوال نمایش داده نمی‌شود",
    "سایر موارد"
)

/**
 * Reports an error in [question]; the reason goes to the backend with where it was seen.
 */
@Composable
internal fun QuestionReportDialog(question: ExamQuestion, isViewingAnswerSheet: Boolean, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var reason by remember { mutableStateOf(reportReasons.first()) }
    var details by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("گزارش خطای سوال", fontFamily = iranSansFontFamily, fontWeight = FontWeight.Bold) },
        text = {
            Column {
                // The whole row and the radio button both set the reason, so only one reason is
                // ever selected.
                reportReasons.forEach { option ->
                    Row(Modifier.fillMaxWidth().clickable { reason = option }, verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selected = reason == option, onClick = { reason = option })
                        Text(option, fontSize = 13.sp, fontFamily = iranSansFontFamily)
                    }
                }
                OutlinedTextField(details, { details = it }, modifier = Modifier.fillMaxWidth(), label = { Text("توضیحات (اختیاری)", fontFamily = iranSansFontFamily) })
            }
        },
        confirmButton = {
            Button(
                enabled = !sending,
                onClick = {
                    sending = true
                    scope.launch {
                        // Details are appended only when they are not blank, and they are trimmed
                        // first. Example: reason R with details "  x " sends "R: x".
                        val text = if (details.isBlank()) reason else "$reason: ${details.trim()}"
                        // A missing backend id is sent as an empty string. onDismiss runs only
                        // after submitQuestionReport returns, and sending stays true until then,
                        // so the button cannot resend.
                        submitQuestionReport(text, isViewingAnswerSheet, question, question.backendId.orEmpty(), context)
                        onDismiss()
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE53935)),
                content = ComposableSingletonsExamTakingScreenKt.sendReportButtonLabel
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsExamTakingScreenKt.cancelReportButtonLabel) }
    )
}

/**
 * Saves [question] as a flashcard in the Leitner box, with its front and back editable.
 */
@Composable
internal fun SaveFlashcardDialog(question: ExamQuestion, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The front starts from the flashcard's front if it is not blank, otherwise from the question
    // text.
    val front = remember { mutableStateOf(question.flashCard?.front?.takeIf { it.isNotBlank() } ?: question.question) }
    // The back falls through the flashcard's back, then the step-by-step solution, then the plain
    // explanation, taking the first one that is not blank.
    val back = remember {
        mutableStateOf(
            question.flashCard?.back?.takeIf { it.isNotBlank() }
                ?: question.explanationObj?.stepByStepSolution?.takeIf { it.isNotBlank() }
                ?: question.explanation
        )
    }
    // Tag and notes start empty; only front and back are prefilled.
    val tag = remember { mutableStateOf("") }
    val notes = remember { mutableStateOf("") }
    val saving = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("افزودن به جعبه لایتنر", fontFamily = iranSansFontFamily, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedTextField(front.value, { front.value = it }, Modifier.fillMaxWidth(), label = F.newCardFrontLabel)
                OutlinedTextField(back.value, { back.value = it }, Modifier.fillMaxWidth(), label = F.newCardBackLabel)
                OutlinedTextField(tag.value, { tag.value = it }, Modifier.fillMaxWidth(), label = F.newCardTagLabel, placeholder = F.tagPlaceholder)
                OutlinedTextField(notes.value, { notes.value = it }, Modifier.fillMaxWidth(), label = F.newCardNotesLabel)
            }
        },
        confirmButton = {
            Button(
                enabled = !saving.value && front.value.isNotBlank(),
                onClick = {
                    saving.value = true
                    scope.launch {
                        // Reached only while not saving and with a non-blank front. The holders
                        // themselves, not their current values, are passed along with onDismiss.
                        saveQuestionFlashcard(question, question.book, question.chapter, question.topic, context, onDismiss, front, back, tag, notes, saving)
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF7C3AED)),
                content = F.saveNewCardButtonLabel
            )
        },
        dismissButton = { TextButton(onClick = onDismiss, content = F.newCardCancelButtonLabel) }
    )
}

/**
 * Asks the AI about [question]: each message goes out with the question and its explanation, and
 * the reply (or the error, which can be resent) is added to the conversation.
 */
@Composable
internal fun AiExplanationDialog(question: ExamQuestion, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val palette = LocalShetabColors.current
    val scope = rememberCoroutineScope()
    // One repository per dialog instance, kept across recompositions.
    val repository = remember { QuestionExplanationRepository() }
    val messages = remember { mutableStateListOf<AiAssistantDialogMessage>() }
    val listState = rememberLazyListState()
    var input by remember { mutableStateOf("") }
    // This text goes with every request as context.
    val answerText = question.explanationObj?.stepByStepSolution?.takeIf { it.isNotBlank() } ?: question.explanation

    // Adds the user message and an empty streaming placeholder right away. After the request, the
    // placeholder is replaced by id, because the list may have been cleared or retried in the
    // meantime. If the placeholder is gone, the result is dropped.
    val send: (String) -> Unit = { prompt ->
        messages.add(AiAssistantDialogMessage(text = prompt, isUser = true))
        val reply = AiAssistantDialogMessage(text = "", isUser = false, isStreaming = true)
        messages.add(reply)
        scope.launch {
            // Scrolls to the placeholder so the answering indicator is visible.
            listState.animateScrollToItem(messages.lastIndex)
            // The prompt goes out with the question text, the answer text, the grade and the book.
            val result = repository.explainQuestion(prompt, question.question, answerText, question.grade, question.book)
            val index = messages.indexOfFirst { it.id == reply.id }
            if (index >= 0) {
                // On success the reply text replaces the placeholder. On error the message keeps
                // the prompt as retryPrompt, so it can be sent again.
                messages[index] = when (result) {
                    is QuestionExplanationResult.Success -> reply.copy(text = result.explanation, isStreaming = false)
                    is QuestionExplanationResult.Error -> reply.copy(text = result.messageFa, isError = true, retryPrompt = prompt, isStreaming = false)
                }
            }
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("رفع اشکال با هوش مصنوعی", Modifier.weight(1f), fontFamily = iranSansFontFamily, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                // Clearing also empties pending placeholders, so replies still in flight are
                // dropped.
                IconButton(onClick = { messages.clear() }) { restartIcon() }
                IconButton(onClick = onDismiss) { closeIcon() }
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Capped at 320 dp so the dialog scrolls instead of growing.
                LazyColumn(Modifier.fillMaxWidth().heightIn(max = 320.dp), state = listState, verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Keying by id keeps each item's identity when its placeholder is replaced.
                    itemsIndexed(messages, key = { _, m -> m.id }) { _, message ->
                        when {
                            // Checked first, so a placeholder always shows the answering row.
                            message.isStreaming -> answeringItem()
                            message.isUser -> Surface(shape = RoundedCornerShape(12.dp), color = Color(0xFFEDE9FE)) {
                                Text(message.text, Modifier.padding(10.dp), fontSize = 13.sp, fontFamily = iranSansFontFamily)
                            }
                            else -> Column {
                                Surface(shape = RoundedCornerShape(12.dp), color = if (message.isError) Color(0xFFFEE2E2) else palette.surfaceInput) {
                                    Text(message.text, Modifier.padding(10.dp), fontSize = 13.sp, fontFamily = iranSansFontFamily)
                                }
                                Row {
                                    // A retry removes the error reply and the latest user message
                                    // with the same text, then sends again, which adds both back.
                                    if (message.isError && message.retryPrompt != null) {
                                        Box(Modifier.clickable {
                                            messages.removeAll { it.id == message.id }
                                            val last = messages.indexOfLast { it.isUser && it.text == message.retryPrompt }
                                            if (last >= 0) messages.removeAt(last)
                                            send(message.retryPrompt)
                                        }) { resendRow() }
                                    } else {
                                        Box(Modifier.clickable {
                                            // Copies the reply text to the clipboard under the
                                            // label "explanation".
                                            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                            clipboard.setPrimaryClip(ClipData.newPlainText("explanation", message.text))
                                        }) { copyRow() }
                                    }
                                }
                            }
                        }
                    }
                }
                // Send is enabled only for non-blank input and while no reply is streaming. The
                // trimmed text is sent and the field is cleared.
                OutlinedTextField(
                    input,
                    { input = it },
                    Modifier.fillMaxWidth(),
                    placeholder = { Text("سوالت درباره این تست را بپرس...", fontSize = 12.sp, fontFamily = iranSansFontFamily) }
                )
            }
        },
        confirmButton = {
            Button(
                enabled = input.isNotBlank() && messages.none { it.isStreaming },
                onClick = {
                    send(input.trim())
                    input = ""
                },
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8B5CF6))
            ) { Text("ارسال", color = Color.White, fontFamily = iranSansFontFamily) }
        }
    )
}
