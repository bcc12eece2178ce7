/*
 * Collects the inputs for a new or edited study session across two accordion cards. It turns them
 * into a save payload and then asks the user to confirm the task name before handing everything to
 * the caller. rememberAddStudySessionState owns all remembered state (grade, subject, type,
 * chapter blocks, timing) and returns it as read-only snapshots plus action lambdas bundled in a
 * state holder. AddStudySessionScreenContent renders those snapshots and runs saving in order: the
 * holder's validator returns data or null after a toast, the data is parked in pending state, the
 * confirmation dialog edits the title, and only its confirm button calls onConfirmAdd. Two
 * top-level pure functions supply the default title and the dialog's replace-the-default typing
 * rule.
 */
package com.example.ui.features.studyplan

import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.runtime.CompositionLocalProvider
import com.example.R
import com.example.domain.model.AcademicField
import com.example.network.ApiClient
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily
import java.util.UUID

/**
 * Builds the default task title that is prefilled in the task name confirmation dialog.
 */
fun computeDefaultTaskName(
    sessionType: StudySessionType,
    primaryChapterName: String?,
    fallbackBookName: String,
    editingTitle: String? = null
): String {
    // A non-blank editing title short-circuits the generated name, so when editing, the dialog is
    // prefilled with that trimmed title instead of type plus chapter.
    if (!editingTitle.isNullOrBlank()) {
        return editingTitle.trim()
    }
    // Both parts are trimmed so the joined title has exactly one space between them.
    val typeTitle = sessionType.title.trim()
    val chapterPart = primaryChapterName?.trim().orEmpty()

    // The chapter is preferred over the book. For example, type title "T" with chapter " Ch 2 "
    // gives "T Ch 2". A null or blank chapter with book "Math" gives "T Math", and with both blank
    // only "T" remains.
    return when {
        chapterPart.isNotBlank() -> "$typeTitle $chapterPart"
        fallbackBookName.isNotBlank() -> "$typeTitle $fallbackBookName"
        else -> typeTitle
    }
}

/**
 * Pure logic for automatic replacement of a default text.
 * While the default is active, a prefix, suffix or inner occurrence of [defaultText] is stripped from [newText]
 * so that the user's typing replaces the default. Returns the resulting text and whether the default is still active.
 */
fun resolveAutoReplacedText(
    currentText: String,
    newText: String,
    defaultText: String,
    isDefaultActive: Boolean
): Pair<String, Boolean> {
    // Once default mode has ended, input passes through untouched and false is returned again, so
    // the caller never re-enters the replacing path.
    if (!isDefaultActive) {
        return Pair(newText, false)
    }
    // Clearing the field also ends default mode, so anything typed afterwards is kept as is.
    if (newText.isEmpty()) {
        return Pair("", false)
    }
    // An unchanged text, such as a pure selection or cursor move, keeps default mode active.
    if (newText == defaultText) {
        return Pair(defaultText, true)
    }
    // The branches handle input that kept the default and added to it. For default "Study" and
    // typed "a", "Studya" takes the prefix branch and gives "a", and "aStudy" takes the suffix
    // branch and gives "a". Text that only contains the default loses every occurrence. Prefix is
    // checked first, so "StudyStudy" keeps the trailing "Study". Shorter text, such as "Stud"
    // after one backspace, falls to the else branch unchanged.
    val cleaned = when {
        newText.startsWith(defaultText) && newText.length > defaultText.length -> {
            newText.substring(defaultText.length)
        }
        newText.endsWith(defaultText) && newText.length > defaultText.length -> {
            newText.substring(0, newText.length - defaultText.length)
        }
        newText.contains(defaultText) && newText.length > defaultText.length -> {
            newText.replace(defaultText, "")
        }
        else -> {
            newText
        }
    }
    // Any result other than the exact default ends default mode, including a single deleted
    // character.
    return Pair(cleaned, false)
}

/**
 * Screen for adding or editing a study session.
 * Hosts the base details and topics/timing accordion cards and the task name confirmation dialog.
 */
@Composable
fun AddStudySessionScreen(
    model: StudySessionUiModel? = null,
    preSelectedGrade: String? = "GRADE_12",
    preSelectedSubjectName: String? = null,
    subjectsByGrade: Map<String, List<SubjectVisualItem>> = emptyMap(),
    onBack: () -> Unit,
    onValidateSession: (String) -> Unit = {},
    onConfirmAdd: (String, String, String, Int, SubjectCategory, StudySessionType, List<String>, Int, Int, Int, Int?) -> Unit,
    modifier: Modifier = Modifier
) {
    // All remembered state lives in the state builder, and the holder it returns is a fresh
    // snapshot on every recomposition that the content composable only reads and calls into.
    val stateHolder = rememberAddStudySessionState(
        preSelectedGrade = preSelectedGrade,
        preSelectedSubjectName = preSelectedSubjectName,
        subjectsByGrade = subjectsByGrade,
        onValidateSession = onValidateSession,
        model = model,
    )
    AddStudySessionScreenContent(
        stateHolder = stateHolder,
        onBack = onBack,
        onConfirmAdd = onConfirmAdd,
        modifier = modifier,
    )
}

/**
 * Builds and remembers every piece of screen state and returns a holder with the card snapshots,
 * their callbacks and the save validator. Grade, subject, type and timing are keyed on model, so
 * switching to another edited session resets them.
 */
@Composable
private fun rememberAddStudySessionState(
    preSelectedGrade: String?,
    preSelectedSubjectName: String?,
    subjectsByGrade: Map<String, List<SubjectVisualItem>>,
    onValidateSession: (String) -> Unit,
    model: StudySessionUiModel?,
): AddStudySessionStateHolder {
    // The context is captured here because onValidateAndSave runs from a click handler outside
    // composition and needs it for toasts and string lookups.
    val context = LocalContext.current
    val grade10Label = stringResource(R.string.add_session_grade_tenth)
    val grade11Label = stringResource(R.string.add_session_grade_eleventh)
    val grade12Label = stringResource(R.string.add_session_grade_twelfth)

    // Keyed on the labels so the list follows string-resource changes. The first element of each
    // pair is the key also used by subjectsByGrade and model.customGrade.
    val grades = remember(grade10Label, grade11Label, grade12Label) {
        listOf(
            "GRADE_10" to grade10Label,
            "GRADE_11" to grade11Label,
            "GRADE_12" to grade12Label
        )
    }

    // The edited session's grade wins over preSelectedGrade. Any value that is not one of the
    // three keys, including null, falls back to "GRADE_10". So "GRADE_9" becomes "GRADE_10", while
    // the default parameter "GRADE_12" is kept.
    val selectedGrade = remember(preSelectedGrade, model) {
        mutableStateOf(
            (model?.customGrade ?: preSelectedGrade)
                .takeIf { key -> grades.any { it.first == key } }
                ?: "GRADE_10"
        )
    }

    // The passed value wins when not blank, otherwise the signed-in user's major is used
    val userMajor = remember(preSelectedSubjectName) {
        // tokenManager is reached through a safe call, so userMajor can end up null, in which case
        // no major filter is applied below.
        preSelectedSubjectName?.takeIf { it.isNotBlank() } ?: ApiClient.tokenManager?.getUserMajor()
    }

    // Normalized once here so the filter compares normalized keys on both sides.
    val normalizedMajor = remember(userMajor) {
        userMajor?.let { AcademicField.normalizeKey(it) }
    }

    // Subjects of the selected grade, limited to common ones and those of the user's major
    val availableSubjects = remember(selectedGrade.value, subjectsByGrade, normalizedMajor) {
        // A grade missing from the map yields an empty subject list rather than failing.
        val gradeSubjects = subjectsByGrade[selectedGrade.value] ?: emptyList()
        if (!normalizedMajor.isNullOrBlank()) {
            // A subject passes when its field list is empty, contains "COMMON" in any letter case,
            // or contains a field that normalizes to the user's major. With major key M, lists []
            // and ["common"] pass, and a list holding only another field is hidden.
            gradeSubjects.filter { item ->
                item.fieldOfStudy.isEmpty() || item.fieldOfStudy.any { field ->
                    field.equals("COMMON", ignoreCase = true) || AcademicField.normalizeKey(field) == normalizedMajor
                }
            }
        } else {
            gradeSubjects
        }
    }

    // Keyed on grade and model, so changing grade drops the selection. When editing, the subject
    // is matched by full name or minimal name against model.subjectTitle, using the filtered list
    // as it is at that moment. No match leaves null, and the base card stays open.
    val selectedSubjectId = remember(selectedGrade.value, model) {
        mutableStateOf<String?>(
            model?.let { editing ->
                availableSubjects.firstOrNull {
                    it.name == editing.subjectTitle || it.minimalName == editing.subjectTitle
                }?.id
            }
        )
    }

    // Derived rather than stored, so it becomes null whenever the selected id is no longer in the
    // filtered list, for example after the major filter changes.
    val selectedSubject = remember(selectedSubjectId.value, availableSubjects) {
        availableSubjects.firstOrNull { it.id == selectedSubjectId.value }
    }

    // New sessions start as LEARNING, so the type half of the base card's completeness check holds
    // from the start.
    val selectedType = remember(model) {
        mutableStateOf<StudySessionType?>(model?.sessionType ?: StudySessionType.LEARNING)
    }

    // These are not keyed and are computed only on first composition. A new session with no
    // matched subject opens the base card, while editing or an already matched subject opens the
    // topics card. The two flags always start as opposites.
    val accordion1Expanded = remember { mutableStateOf(model == null && selectedSubjectId.value == null) }
    val accordion2Expanded = remember { mutableStateOf(model != null || selectedSubjectId.value != null) }
    // This flag makes the automatic card switch below happen once per selection cycle.
    // onGradeSelected clears it, so picking a subject in a newly chosen grade switches cards
    // again.
    val isTopicsInitialized = remember { mutableStateOf(model != null) }

    // Runs when subject or type changes. The first time both are set, it collapses the base card
    // and opens the topics card; later changes leave the user's open or closed choices alone.
    LaunchedEffect(selectedSubjectId.value, selectedType.value) {
        if (!isTopicsInitialized.value && selectedSubjectId.value != null && selectedType.value != null) {
            isTopicsInitialized.value = true
            accordion1Expanded.value = false
            accordion2Expanded.value = true
        }
    }

    // Empty when no subject is selected. That makes onAddChapterBlock a no-op and sends validation
    // to the "no topics" error if it ever got past the subject check.
    val selectedSubjectChapters = remember(selectedSubject) {
        selectedSubject?.chapters ?: emptyList()
    }

    // Keyed on the subject, so picking another subject resets to a single fresh block on its first
    // chapter, or a blank chapter id when the subject has no chapters. Each block gets a random
    // UUID that the remove and update callbacks use as its identity.
    val chapterBlocks =
        remember(selectedSubject) {
            mutableStateOf(
                listOf(
                    SessionChapterBlock(
                        blockId = UUID.randomUUID().toString(),
                        chapterId = selectedSubjectChapters.firstOrNull()?.id ?: "",
                        selectedTopicIds = emptySet()
                    )
                )
            )
        }

    // Blocks pointing to a chapter outside the current subject fall back to its first chapter
    LaunchedEffect(selectedSubjectChapters) {
        // This repair pass runs when the chapter list changes. Blank or unknown chapter ids are
        // moved to the first chapter, and with no chapters the blocks are left unchanged.
        if (selectedSubjectChapters.isNotEmpty()) {
            chapterBlocks.value = chapterBlocks.value.map { block ->
                if (block.chapterId.isNotBlank() && selectedSubjectChapters.any { it.id == block.chapterId }) {
                    block
                } else {
                    block.copy(chapterId = selectedSubjectChapters.first().id)
                }
            }
        }
    }

    // Timing defaults, taken from the edited session when present
    val periodCount = remember(model) { mutableIntStateOf(model?.periodCount ?: 3) }
    val minutesPerPeriod = remember(model) { mutableIntStateOf(model?.minutesPerPeriod ?: 45) }
    val breakMinutes = remember(model) { mutableIntStateOf(model?.breakMinutes ?: 15) }
    // Kept as raw text so the field can hold partial or non-ASCII input. On save, characters from
    // U+06F0 to U+06F9 are shifted down by 1728 to ASCII digits (U+06F3, code 1779, becomes 51,
    // which is '3'). Text that still does not parse, or parses to zero or less, becomes null.
    val plannedTestCount = remember(model) { mutableStateOf(model?.plannedTestCount?.toString() ?: "") }

    // Rebuilt on every recomposition from the current state values. The base card counts as
    // complete only when both a subject and a type are set.
    val baseState = BaseDetailsAccordionState(
        isOpen = accordion1Expanded.value,
        isComplete = selectedSubjectId.value != null && selectedType.value != null,
        availableGrades = grades,
        selectedGradeKey = selectedGrade.value,
        subjects = availableSubjects,
        selectedSubjectId = selectedSubjectId.value.orEmpty(),
        selectedSessionType = selectedType.value,
        currentSelectedSubject = selectedSubject,
    )

    // Picking a grade clears the subject, re-arms the one-time card switch and reports the grade
    // key through onValidateSession. Picking a subject or type only stores it.
    val baseActions = BaseDetailsAccordionActions(
        onToggle = { accordion1Expanded.value = !accordion1Expanded.value },
        onGradeSelected = { grade ->
            selectedGrade.value = grade
            selectedSubjectId.value = null
            isTopicsInitialized.value = false
            onValidateSession(grade)
        },
        onSelectSubject = { selectedSubjectId.value = it },
        onSelectSessionType = { selectedType.value = it },
    )

    // The card's studyMinutes is the per-period minutes value, not a total.
    val topicsState = TopicsAndTimingState(
        isOpen = accordion2Expanded.value,
        availableChapters = selectedSubjectChapters,
        chapterBlocks = chapterBlocks.value,
        periodCount = periodCount.intValue,
        studyMinutes = minutesPerPeriod.intValue,
        breakMinutes = breakMinutes.intValue,
        plannedTestCount = plannedTestCount.value,
    )

    val topicsActions = TopicsAndTimingActions(
        onToggle = { accordion2Expanded.value = !accordion2Expanded.value },
        onAddChapterBlock = {
            // Prefer a chapter that no block uses yet
            val chapter = selectedSubjectChapters.firstOrNull { candidate ->
                chapterBlocks.value.none { it.chapterId == candidate.id }
            } ?: selectedSubjectChapters.firstOrNull()
            if (chapter != null) {
                // A new block prefers a chapter no block uses yet. With chapters A and B and one
                // block on A, it gets B, and once all chapters are used it reuses A. With no
                // chapters nothing is added.
                chapterBlocks.value = chapterBlocks.value +
                    SessionChapterBlock(
                        blockId = UUID.randomUUID().toString(),
                        chapterId = chapter.id,
                        selectedTopicIds = emptySet()
                    )
            }
        },
        onRemoveChapterBlock = { blockId ->
            if (chapterBlocks.value.size > 1) {
                // At least one block always remains, so a remove request on the last block is
                // ignored. An unknown id leaves the list unchanged.
                chapterBlocks.value = chapterBlocks.value.filter { it.blockId != blockId }
            }
        },
        onSelectChapterForBlock = { blockId, chapter ->
            chapterBlocks.value = chapterBlocks.value.map { block ->
                if (block.blockId == blockId) {
                    // Topic ids belong to one chapter, so switching a block's chapter clears its
                    // topic selection.
                    block.copy(chapterId = chapter.id, selectedTopicIds = emptySet())
                } else {
                    block
                }
            }
        },
        onToggleTopicForBlock = { blockId, topicId ->
            chapterBlocks.value = chapterBlocks.value.map { block ->
                if (block.blockId == blockId) {
                    // This toggles by set difference or union. With {t1, t2}, toggling t2 gives
                    // {t1} and toggling t3 gives {t1, t2, t3}.
                    val newSelected = if (block.selectedTopicIds.contains(topicId)) {
                        block.selectedTopicIds - topicId
                    } else {
                        block.selectedTopicIds + topicId
                    }
                    block.copy(selectedTopicIds = newSelected)
                } else {
                    block
                }
            }
        },
        onPeriodCountChange = { periodCount.intValue = it },
        onStudyMinutesChange = { minutesPerPeriod.intValue = it },
        onBreakMinutesChange = { breakMinutes.intValue = it },
        onPlannedTestCountChange = { plannedTestCount.value = it },
    )

    // onValidateAndSave reads the state at the moment it is called. It either returns complete
    // save data or shows a toast, opens the relevant card and returns null.
    return AddStudySessionStateHolder(
        baseState = baseState,
        baseActions = baseActions,
        topicsState = topicsState,
        topicsActions = topicsActions,
        onValidateAndSave = onValidateAndSave@{
            // Without a subject, the base card is reopened and null is returned, so no dialog is
            // shown.
            if (selectedSubject == null) {
                Toast.makeText(
                    context,
                    context.getString(R.string.add_session_error_select_book),
                    Toast.LENGTH_SHORT
                ).show()
                accordion1Expanded.value = true
                return@onValidateAndSave null
            }
            // Falls back to LEARNING so the payload always has a type.
            val sessionType = selectedType.value ?: StudySessionType.LEARNING

            // Selected topics per block, or all topics of the block's chapter when none are selected
            var topicIds = chapterBlocks.value.flatMap { block ->
                val chapter = selectedSubjectChapters.firstOrNull { it.id == block.chapterId }
                    ?: selectedSubjectChapters.firstOrNull()
                // A block with explicit topics contributes only those. An empty block contributes
                // every topic of its chapter, or of the first chapter when its id is unknown.
                // Blanks are then dropped, duplicates removed and the list cut to 20 in block
                // order. For example, an empty block over a 15-topic chapter plus a block with 10
                // other selected topics gives 25 ids, of which the last 5 are lost.
                if (block.selectedTopicIds.isNotEmpty()) {
                    block.selectedTopicIds
                } else {
                    chapter?.topics?.map { it.id } ?: emptyList()
                }
            }.filter { it.isNotBlank() }.distinct().take(20)

            // Second attempt: every topic of every chapter of the subject, with the same blank
            // filter, de-duplication and cap of 20.
            if (topicIds.isEmpty()) {
                topicIds = selectedSubjectChapters.flatMap { it.topics }
                    .map { it.id }
                    .filter { it.isNotBlank() }
                    .distinct()
                    .take(20)
            }

            // The subject has no usable topic ids at all, so the topics card is opened and null is
            // returned.
            if (topicIds.isEmpty()) {
                Toast.makeText(
                    context,
                    "\u0644\u0637\u0641\u0627\u064b \u0627\u0628\u062a\u062f\u0627 \u062d\u062f\u0627\u0642\u0644 \u06cc\u06a9 \u0645\u0628\u062d\u062b \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u06a9\u062a\u0627\u0628 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.",
                    Toast.LENGTH_SHORT
                ).show()
                accordion2Expanded.value = true
                return@onValidateAndSave null
            }

            val fallbackTopicText = context.getString(R.string.add_session_default_topics_fallback)
            // These are block chapter names with the same first-chapter fallback, used only when
            // no topic names are found.
            val chapterNames = chapterBlocks.value.mapNotNull { block ->
                (selectedSubjectChapters.firstOrNull { it.id == block.chapterId }
                    ?: selectedSubjectChapters.firstOrNull())?.name
            }
            // Names follow the subject's chapter and topic order, not the selection order, and are
            // joined with the separator literal. If no topic matches, the block chapter names are
            // used, and if those are empty too, the resource fallback text is used.
            val topicText = selectedSubjectChapters.flatMap { it.topics }
                .filter { topicIds.contains(it.id) }
                .joinToString("\u060c ") { it.name }
                .ifEmpty { chapterNames.joinToString("\u060c ").ifEmpty { fallbackTopicText } }

            // Persian digits are converted to ASCII digits before parsing
            val testCount = plannedTestCount.value
                .map { c -> if (c in '\u06F0'..'\u06F9') c - 1728 else c }
                .joinToString("")
                .toIntOrNull()
                ?.takeIf { it > 0 }

            // The title uses the first block's chapter, with the first-chapter fallback. It uses
            // the subject's first chapter when there are no blocks.
            val primaryChapterName = chapterBlocks.value.firstOrNull()?.let { block ->
                (selectedSubjectChapters.firstOrNull { it.id == block.chapterId }
                    ?: selectedSubjectChapters.firstOrNull())?.name
            } ?: selectedSubjectChapters.firstOrNull()?.name

            // Break minutes are not counted in the duration. For example, the defaults of 3
            // periods of 45 minutes give 135.
            val calculatedDuration = minutesPerPeriod.intValue * periodCount.intValue
            // Every save carries this fixed start time and, below, the GENERAL category, and both
            // reach onConfirmAdd unchanged.
            val startTime = "08:00"
            // When editing, model.subjectTitle is passed as the editing title, so the prefilled
            // name is the existing title rather than a generated one.
            val defaultTitle = computeDefaultTaskName(
                sessionType = sessionType,
                primaryChapterName = primaryChapterName,
                fallbackBookName = selectedSubject.name,
                editingTitle = model?.subjectTitle
            )
            Log.d(
                "AddStudySession",
                "onValidateAndSave: book=${selectedSubject.name}, title=$defaultTitle, type=$sessionType, topics=${topicIds.size}"
            )
            // As the lambda's last expression this is its non-null result. Its title is only a
            // proposal that the dialog may replace.
            AddStudySessionSaveData(
                title = defaultTitle,
                topic = topicText,
                startTime = startTime,
                duration = calculatedDuration,
                category = SubjectCategory.GENERAL,
                sessionType = sessionType,
                topicIds = topicIds,
                periodCount = periodCount.intValue,
                minutesPerPeriod = minutesPerPeriod.intValue,
                breakMinutes = breakMinutes.intValue,
                plannedTestCount = testCount,
            )
        }
    )
}

/**
 * Lays out the fixed header, the weighted scrollable cards and the save bar in a forced
 * right-to-left direction. It also holds the pending save data and the dialog flag between the
 * save click and the dialog's outcome.
 */
@Composable
private fun AddStudySessionScreenContent(
    stateHolder: AddStudySessionStateHolder,
    onBack: () -> Unit,
    onConfirmAdd: (String, String, String, Int, SubjectCategory, StudySessionType, List<String>, Int, Int, Int, Int?) -> Unit,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    val imeInsets = WindowInsets.ime
    // The keyboard's bottom inset in pixels; a value above zero is taken to mean the keyboard is
    // showing, which hides the save bar.
    val imeBottomPx = imeInsets.getBottom(density)
    val isKeyboardVisible = imeBottomPx > 0

    // The pending data and the dialog flag are set together on a successful save and cleared
    // together on confirm or dismiss.
    val pendingSaveData = remember { mutableStateOf<AddStudySessionSaveData?>(null) }
    val showTaskNameDialog = remember { mutableStateOf(false) }

    // Right-to-left is forced regardless of the device locale, so Start alignments inside place
    // content on the right.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(LocalShetabColors.current.bgMain)
                .statusBarsPadding()
                .testTag("add_study_session_screen"),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 1. Top Header Bar (Fixed at top)
                AddSessionTopHeaderBar(
                    onBack = onBack
                )

                // 2. Scrollable Content Column
                AddStudySessionScrollableBody(
                    baseState = stateHolder.baseState,
                    baseActions = stateHolder.baseActions,
                    topicsState = stateHolder.topicsState,
                    topicsActions = stateHolder.topicsActions,
                    modifier = Modifier
                        .weight(1f)
                        .imePadding()
                )

                // 3. Save button bar (hidden while the keyboard is visible)
                if (!isKeyboardVisible) {
                    // Only a non-null result opens the dialog; on failure the validator has
                    // already shown its toast and reopened a card.
                    AddStudySessionBottomBar(
                        onSaveSession = {
                            val saveData = stateHolder.onValidateAndSave()
                            if (saveData != null) {
                                pendingSaveData.value = saveData
                                showTaskNameDialog.value = true
                            }
                        }
                    )
                }
            }

            // Both conditions are checked. pendingSaveData is cleared only by the dialog's own
            // handlers, and onConfirm reads it before clearing it, so the non-null assertions hold
            // while the dialog is shown.
            if (showTaskNameDialog.value && pendingSaveData.value != null) {
                val data = pendingSaveData.value!!
                // The computed title is both the prefilled text and the default that
                // resolveAutoReplacedText strips while the user types.
                TaskNameConfirmationDialog(
                    initialTaskName = data.title,
                    onConfirm = { confirmedName ->
                        val saveData = pendingSaveData.value!!
                        showTaskNameDialog.value = false
                        pendingSaveData.value = null
                        onConfirmAdd(
                            confirmedName,
                            saveData.topic,
                            saveData.startTime,
                            saveData.duration,
                            saveData.category,
                            saveData.sessionType,
                            saveData.topicIds,
                            saveData.periodCount,
                            saveData.minutesPerPeriod,
                            saveData.breakMinutes,
                            saveData.plannedTestCount,
                        )
                    },
                    onDismiss = {
                        showTaskNameDialog.value = false
                        pendingSaveData.value = null
                    }
                )
            }
        }
    }
}

/**
 * Dialog that lets the user accept or edit the proposed task name before the session is added. The
 * text opens fully selected and in default mode. Each edit goes through resolveAutoReplacedText,
 * which lets typing replace the default even when a keyboard appends instead of overwriting.
 * Confirming with blank text falls back to the proposed name.
 */
@Composable
fun TaskNameConfirmationDialog(
    initialTaskName: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // The whole default is selected, so the first typed character normally replaces it.
    val initialTextFieldValue = TextFieldValue(
        text = initialTaskName,
        selection = TextRange(0, initialTaskName.length)
    )
    // Both states are keyed on the initial name, so a new proposal resets the text and default
    // mode. While default mode stays active the keyboard's selection is kept; otherwise the caret
    // is moved to the end of the cleaned text.
    val taskNameValueState = remember(initialTaskName) { mutableStateOf(initialTextFieldValue) }
    val isCurrentlyDefault = remember(initialTaskName) { mutableStateOf(true) }

    // With the platform width turned off, the Surface's full width minus 24dp padding on each side
    // sets the dialog's width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Right-to-left direction is provided again for the dialog's contents.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .testTag("task_name_confirmation_dialog"),
                shape = RoundedCornerShape(20.dp),
                color = LocalShetabColors.current.cardBg,
                shadowElevation = 8.dp
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // 1. Head Icon and Title
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Box(
                            modifier = Modifier
                                .size(32.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(SessionPurpleBadgeBg),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                Icons.Outlined.Edit,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = Color(0xFF7C3AED)
                            )
                        }
                        Text(
                            text = stringResource(R.string.add_session_task_name_modal_title),
                            fontSize = 15.5.sp,
                            fontFamily = iranSansFontFamily,
                            fontWeight = FontWeight.Bold,
                            color = SessionDarkNavy
                        )
                    }

                    // 2. Subtitle Description
                    Text(
                        text = stringResource(R.string.add_session_task_name_modal_description),
                        fontSize = 12.5.sp,
                        fontFamily = iranSansFontFamily,
                        lineHeight = 18.sp,
                        color = SessionSubtleGray
                    )

                    // 3. Dynamic editable input field
                    OutlinedTextField(
                        value = taskNameValueState.value,
                        onValueChange = { newValue ->
                            val currentVal = taskNameValueState.value.text
                            val (computedText, stillDefault) = resolveAutoReplacedText(
                                currentText = currentVal,
                                newText = newValue.text,
                                defaultText = initialTaskName,
                                isDefaultActive = isCurrentlyDefault.value
                            )
                            isCurrentlyDefault.value = stillDefault
                            taskNameValueState.value = newValue.copy(
                                text = computedText,
                                selection = if (stillDefault) newValue.selection else TextRange(computedText.length)
                            )
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("task_name_dialog_input"),
                        textStyle = TextStyle(
                            color = SessionDarkNavy,
                            fontSize = 14.sp,
                            fontFamily = iranSansFontFamily
                        ),
                        placeholder = {
                            Text(
                                text = stringResource(R.string.add_session_task_name_modal_placeholder),
                                fontFamily = iranSansFontFamily,
                                fontSize = 13.sp,
                                color = SessionSubtleGray
                            )
                        },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = LocalShetabColors.current.surfaceInput,
                            unfocusedContainerColor = LocalShetabColors.current.surfaceInput,
                            focusedBorderColor = Color(0xFF8B5CF6),
                            unfocusedBorderColor = LocalShetabColors.current.borderLight,
                        ),
                        trailingIcon = {
                            if (taskNameValueState.value.text.isNotEmpty()) {
                                // The clear icon appears only for non-empty text. Clearing also
                                // ends default mode, so whatever is typed next is kept as is.
                                IconButton(
                                    onClick = {
                                        taskNameValueState.value = TextFieldValue(text = "", selection = TextRange(0))
                                        isCurrentlyDefault.value = false
                                    },
                                    modifier = Modifier.size(24.dp)
                                ) {
                                    Icon(
                                        Icons.Outlined.Close,
                                        contentDescription = null,
                                        modifier = Modifier.size(14.dp),
                                        tint = Color(0xFF8E8E93)
                                    )
                                }
                            }
                        }
                    )

                    // 4. Buttons: Side by Side
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Cancel button (first child, so on the right in RTL)
                        Button(
                            onClick = onDismiss,
                            modifier = Modifier
                                .weight(1f)
                                .height(46.dp)
                                .testTag("task_name_dialog_cancel_button"),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (LocalShetabColors.current.isDark) Color(0xFF282F3E) else Color(0xFFF1F5F9),
                                contentColor = if (LocalShetabColors.current.isDark) Color(0xFFCBD5E1) else Color(0xFF64748B)
                            )
                        ) {
                            Text(
                                text = stringResource(R.string.add_session_task_name_modal_cancel),
                                fontFamily = iranSansFontFamily,
                                fontSize = 13.5.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        }

                        // Confirm button (visual left side)
                        Button(
                            onClick = {
                                val safeFinalName = if (taskNameValueState.value.text.isNotBlank()) {
                                    // The entered name is trimmed. Blank or whitespace-only input
                                    // falls back to the trimmed initial name, so onConfirm never
                                    // receives blank text unless the proposal itself was blank.
                                    taskNameValueState.value.text.trim()
                                } else {
                                    initialTaskName.trim()
                                }
                                onConfirm(safeFinalName)
                            },
                            modifier = Modifier
                                .weight(1.4f)
                                .height(46.dp)
                                .testTag("task_name_dialog_confirm_button"),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = SessionPurplePrimary,
                                contentColor = Color.White
                            )
                        ) {
                            Text(
                                text = stringResource(R.string.add_session_task_name_modal_confirm),
                                fontFamily = iranSansFontFamily,
                                fontSize = 13.5.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Scrolls only the two cards. Weight and keyboard padding come from the caller, so the header and
 * the save bar stay fixed while the body shrinks above the keyboard.
 */
@Composable
private fun AddStudySessionScrollableBody(
    baseState: BaseDetailsAccordionState,
    baseActions: BaseDetailsAccordionActions,
    topicsState: TopicsAndTimingState,
    topicsActions: TopicsAndTimingActions,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // 1. Basic course details card
        BaseDetailsAccordionCard(
            state = baseState,
            actions = baseActions
        )

        // 2. Topics and timing setup card
        TopicsAndTimingAccordionCard(
            state = topicsState,
            actions = topicsActions
        )

        // Trailing space so the last card does not sit flush against the bottom edge of the scroll
        // area.
        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
private fun AddStudySessionBottomBar(
    onSaveSession: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Full-width bar with a 1dp top-and-side border that separates the save button from the
    // scrolling cards.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = LocalShetabColors.current.cardBg,
        border = BorderStroke(1.dp, SessionBorderGray)
    ) {
        // Navigation-bar padding is applied inside the content padding, so the button stays above
        // the system navigation bar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp)
                .navigationBarsPadding(),
            contentAlignment = Alignment.TopStart
        ) {
            Button(
                onClick = onSaveSession,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .testTag("save_session_button"),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = SessionPurplePrimary
                )
            ) {
                Text(
                    text = stringResource(R.string.add_session_save_button),
                    fontFamily = iranSansFontFamily,
                    fontSize = 14.5.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color = Color.White
                )
            }
        }
    }
}
