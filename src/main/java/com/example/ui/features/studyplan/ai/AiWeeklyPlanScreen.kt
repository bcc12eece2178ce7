/*
 * Renders the weekly plan from AiWeeklyPlanViewModel state and sends every user action back to it
 * as a view-model call. When a plan is being built, only the wait screen is drawn. Otherwise the
 * screen shows the published days, or, in edit mode with an active draft, days mapped from that
 * draft. The index of the selected day is clamped against whichever list is shown. Local state
 * covers only the open chat sheet and the task whose duration is being edited. The dialogs, the
 * curriculum picker and the wizard are composed after the main content and show themselves from
 * flags in state.
 */
package com.example.ui.features.studyplan.ai

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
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
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.R
import com.example.domain.connectivity.PlanningConnectivity
import com.example.ui.features.studyplan.PlanBuildingWaitingScreen
import com.example.ui.theme.iranSansFontFamily

/** Route of the weekly plan screen, opened from the daily plan's AI banner. */
const val AI_WEEKLY_PLAN_ROUTE = "ai_weekly_plan"

/**
 * The AI weekly plan: the published week (or the draft while editing) day by day, the smart
 * planning wizard, the plan-building wait screen while a plan is generated, and in edit mode the
 * draft commands, the AI edit chat and the exit and finalize dialogs.
 */
@Composable
fun AiWeeklyPlanScreen(
    onBack: () -> Unit,
    viewModel: AiWeeklyPlanViewModel = hiltViewModel()
) {
    // Collection pauses while the lifecycle is below started; weekly and edit are read once per
    // recomposition from the same snapshot.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val weekly = state.weeklyPlan
    val edit = state.edit
    val context = LocalContext.current
    // Both values are screen-local and are not saved across configuration changes.
    var isChatOpen by remember { mutableStateOf(false) }
    var editingTask by remember { mutableStateOf<Pair<String, AiWeeklyStudyTask>?>(null) }

    // Runs once each time the screen enters composition, not on every recomposition.
    LaunchedEffect(Unit) { viewModel.loadWeeklyPlan() }
    // Keyed on the flag: when it turns true, the system notification is posted and the view model
    // is told, so it can clear the flag. It fires again only after the flag goes false and then
    // true.
    LaunchedEffect(weekly.showPlanReadyNotification) {
        if (weekly.showPlanReadyNotification) {
            SmartPlanNotificationHelper.showPlanReadyNotification(context)
            viewModel.onPlanReadyNotificationShown()
        }
    }
    // System back is intercepted only in edit mode, where it asks to exit instead of leaving.
    // Outside edit mode, back falls through to the caller's handlers.
    BackHandler(enabled = edit.isEditMode) { viewModel.requestExitEditMode() }

    // The early return also skips every dialog, the chat sheet and the wizard below for as long as
    // the plan is building.
    if (weekly.isPlanBuilding) {
        PlanBuildingWaitingScreen(
            onBack = onBack,
            onDismiss = onBack,
            state = weekly.generationProgressState,
            model = weekly.generationProgress,
            summary = weekly.prePlannerSummary
        )
        // The return exits the composable, so no part of the weekly content is drawn during a
        // build.
        return
    }

    // The draft is used only when one exists in edit mode; in edit mode without a draft, the
    // published days are shown.
    val draft = edit.activeDraft
    // remember reruns the mapping only when the draft, the published days or the available
    // chapters change.
    val days = if (edit.isEditMode && draft != null) {
        remember(draft, weekly.days, state.wizard.availableChapters) { DraftToWeeklyUiMapper.mapDraftToDays(draft, weekly.days, state.wizard.availableChapters) }
    } else {
        weekly.days
    }
    // Clamps the stored index to the shown list: index 9 with 7 days gives 6. With no days the
    // range is 0..0, since coerceAtLeast keeps the upper bound from becoming -1, which coerceIn
    // would reject.
    val selectedIndex = weekly.selectedDayIndex.coerceIn(0, (days.size - 1).coerceAtLeast(0))

    // Only the content inside gets right-to-left layout. The dialogs composed after this block
    // take the surrounding direction.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // A Box, so the chat sheet can overlay the bottom of the column.
        Box(modifier = Modifier.fillMaxSize().testTag("ai_weekly_plan_screen")) {
            Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
                // The header's back goes through the same exit request as system back while
                // editing.
                AiWeeklyPlanHeader(
                    onBackClick = { if (edit.isEditMode) viewModel.requestExitEditMode() else onBack() },
                    onSmartPlanClick = viewModel::startSmartPlanning,
                    isEditMode = edit.isEditMode,
                    onFinishEditClick = viewModel::requestFinalizeDraft,
                    showActions = true
                )
                // The offline notice can show together with the error notice below it.
                if (weekly.connectivity == PlanningConnectivity.OFFLINE) {
                    Notice(stringResource(R.string.weekly_planner_offline_mode), Color(0xFF92400E))
                }
                // At most one error shows, chosen in this order: a command error first, then a
                // load error, then a generation error.
                listOfNotNull(edit.commandError, weekly.loadError, weekly.generationError).firstOrNull()?.let {
                    Notice(it, Color(0xFFB91C1C))
                }
                when {
                    // The spinner replaces the content only when nothing is loaded yet; a reload
                    // with days already present keeps them visible.
                    weekly.isLoading && days.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = AiWeeklyPlanTheme.primaryPurple)
                    }
                    // An empty week offers smart planning instead of a day selector.
                    days.isEmpty() -> EmptyWeek(onGetPlan = viewModel::startSmartPlanning)
                    else -> {
                        // The enter-edit button is disabled while the edit session is opening; the
                        // retry chip appears only while a command is pending.
                        EditActions(
                            isEditMode = edit.isEditMode,
                            isOpening = edit.sessionState is EditSessionUiState.Opening,
                            hasPendingCommand = edit.pendingCommand != null,
                            onEnterEdit = viewModel::enterEditMode,
                            onAddTopic = viewModel::openAddCurriculumPicker,
                            onRemoveTopic = viewModel::openRemoveCurriculumPicker,
                            onOpenChat = { isChatOpen = true },
                            onRetryCommand = viewModel::retryPendingCommand
                        )
                        AiWeeklyDaySelector(days = days, selectedIndex = selectedIndex, onDaySelected = viewModel::selectDay)
                        // Safe indexing: this branch runs only when days is not empty, and
                        // selectedIndex is clamped to it.
                        val day = days[selectedIndex]
                        // The card is locked while an AI plan is being applied and highlighted
                        // when its date is among the affected dates. Deletion uses the task's
                        // candidateKey when present, else its id. Slot clicks open the add picker
                        // only in edit mode.
                        AiWeeklyDailyCard(
                            day = day,
                            isEditMode = edit.isEditMode,
                            scheduleType = weekly.planningMode,
                            isLocked = edit.isAiPlanApplying,
                            isHighlighted = day.dateIso in edit.affectedDates,
                            onDropTask = { dayId, taskId, time, swapWith -> viewModel.moveHourlyTask(dayId, taskId, time, swapWith) },
                            onEditTask = { dayId, task -> editingTask = dayId to task },
                            onDeleteTask = { dayId, task -> viewModel.deleteTask(dayId, task.candidateKey ?: task.id) },
                            onSlotClick = { _, _ -> if (edit.isEditMode) viewModel.openAddCurriculumPicker() },
                            modifier = Modifier.weight(1f).padding(horizontal = 12.dp, vertical = 8.dp)
                        )
                    }
                }
            }
            // isChatOpen is not reset on leaving edit mode, so an open sheet shows again when edit
            // mode is entered again.
            if (edit.isEditMode && isChatOpen) {
                // The sheet sends chat actions, option answers and proposal decisions straight to
                // the view model; closing it only flips isChatOpen.
                AiWeeklyEditChatSheet(
                    messages = edit.editChatMessages,
                    isSending = edit.isEditChatSending,
                    decision = edit.aiDecision,
                    error = edit.editChatError,
                    onSend = viewModel::sendEditChatMessage,
                    onOptionSelected = { interactionId, optionId, label -> viewModel.answerAiInteraction(interactionId, optionId, label) },
                    onConfirmProposal = viewModel::confirmAiProposal,
                    onRejectProposal = viewModel::rejectAiProposal,
                    onCancelInteraction = viewModel::cancelAiInteraction,
                    onRetry = viewModel::retryLastEditChatMessage,
                    onClose = { isChatOpen = false },
                    modifier = Modifier.align(Alignment.BottomCenter)
                )
            }
        }
    }

    // Editing a task's duration stays local until confirm, which clears editingTask first and then
    // updates a copy of the task with the new minutes.
    editingTask?.let { (dayId, task) ->
        TimeFieldEditorDialog(
            fieldKind = TimeFieldKind.STUDY,
            currentValue = task.durationMinutes,
            onDismiss = { editingTask = null },
            onConfirm = { minutes ->
                editingTask = null
                viewModel.updateTask(dayId, task.copy(durationMinutes = minutes))
            }
        )
    }
    // Shown from a state flag; the user can keep editing, keep the draft or discard it.
    ExitDraftConfirmDialog(
        isVisible = edit.showExitConfirmDialog,
        onContinueEditing = viewModel::dismissExitDialog,
        onKeepDraft = viewModel::exitKeepDraft,
        onDiscard = viewModel::discardDraft
    )
    // Confirming is allowed only while finalizeState is Idle.
    FinalizeDraftConfirmDialog(
        isVisible = edit.showFinalizeConfirmDialog,
        canConfirm = edit.finalizeState is PlanFinalizeUiState.Idle,
        onConfirm = viewModel::confirmFinalizeDraft,
        onDismiss = viewModel::dismissFinalizeDialog
    )
    // Always composed, and visible according to its own state. It reports loading while a command
    // is pending, and it gets input text only in the Ambiguous state, from its query.
    CurriculumTargetPickerSheet(
        state = edit.curriculumPicker,
        isLoading = edit.pendingCommand != null,
        inputText = (edit.curriculumPicker as? CurriculumPickerUiState.Ambiguous)?.query,
        onQueryChange = viewModel::updateCurriculumQuery,
        onResolve = viewModel::resolveCurriculum,
        onSelectCandidate = viewModel::chooseCurriculumCandidate,
        onConfirmTarget = viewModel::confirmCurriculumTarget,
        onBackToSearch = viewModel::openAddCurriculumPicker,
        onDismiss = viewModel::closeCurriculumPicker
    )
    // The wizard receives the whole screen state. Confirming hours, retrying topics and skipping
    // topics all call fetchTopicsProposal.
    if (state.wizard.showWizardModal) {
        SmartPlanningWizardDialog(
            state = state,
            onDismiss = viewModel::dismissWizard,
            onSelectPlanningMode = viewModel::setPlanningMode,
            onNextStep = viewModel::nextWizardStep,
            onPreviousStep = viewModel::previousWizardStep,
            onUpdateDailyHour = viewModel::updateDailyHour,
            onConfirmHours = { viewModel.fetchTopicsProposal() },
            onToggleTopic = viewModel::toggleTopicSelection,
            onAddChapter = { chapterId, minutes -> viewModel.addChapterTopic(chapterId, minutes) },
            onUpdateChapterTime = { topicId, title, breakdown -> viewModel.updateChapterDetails(topicId, title, breakdown) },
            onSaveCustomTopic = viewModel::addChapterToBook,
            onSelectAllTopics = viewModel::dismissCapacityError,
            onRemoveTopic = { topicId ->
                viewModel.deleteTopic(topicId)
                viewModel.dismissCapacityError()
                viewModel.requestSelectionPreview()
            },
            onGeneratePlan = { viewModel.confirmAndGeneratePlan() },
            onRetryTopics = { viewModel.fetchTopicsProposal() },
            onSkipTopics = { viewModel.fetchTopicsProposal() },
            onSelectTarget = viewModel::toggleCoreTarget,
            onDeselectTarget = viewModel::acceptPrerequisite,
            onToggleTargetSelection = viewModel::rejectPrerequisite,
            onClearSelection = { viewModel.requestSelectionPreview() },
            onSelectAllTargets = viewModel::backFromPreview,
            onOpenTarget = viewModel::confirmHardPrerequisiteRejection,
            onConfirmSelection = viewModel::dismissHardPrerequisiteRejection,
            onOpenPreview = viewModel::dismissStaleBanner,
            onEditTopicName = viewModel::toggleTopicSelection,
            onUpdateStudyDays = { query, type -> viewModel.searchCatalog(query, type) },
            onRegeneratePlan = { viewModel.loadNextCatalogPage() },
            onCatalogItemSelected = viewModel::selectCatalogTarget,
            onCatalogTargetSelected = viewModel::removeCatalogTarget,
            onToggleAutoSchedule = viewModel::setCatalogSearchOpen
        )
    }
}

/**
 * Full-width notice line in the given color, used for the offline notice and the single error
 * notice.
 */
@Composable
private fun Notice(text: String, color: Color) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).testTag("ai_weekly_notice"),
        color = color,
        fontSize = 12.sp,
        fontFamily = iranSansFontFamily
    )
}

/**
 * Centered empty-week message with one button that starts smart planning.
 */
@Composable
private fun EmptyWeek(onGetPlan: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(stringResource(R.string.weekly_planner_empty_title), fontFamily = iranSansFontFamily, fontWeight = FontWeight.Bold, fontSize = 16.sp, color = AiWeeklyPlanTheme.textDarkNavy)
        Text(stringResource(R.string.weekly_planner_empty_subtitle), fontFamily = iranSansFontFamily, fontSize = 12.sp, color = AiWeeklyPlanTheme.textMutedGray)
        Button(
            onClick = onGetPlan,
            modifier = Modifier.testTag("weekly_get_plan_btn"),
            colors = ButtonDefaults.buttonColors(containerColor = AiWeeklyPlanTheme.primaryPurple)
        ) { Text(stringResource(R.string.weekly_planner_get_plan_btn), fontFamily = iranSansFontFamily) }
    }
}

/**
 * Outside edit mode, the only action is the enter-edit button; in edit mode the add, remove and
 * chat chips replace it, plus retry while a command is pending.
 */
@Composable
private fun EditActions(
    isEditMode: Boolean,
    isOpening: Boolean,
    hasPendingCommand: Boolean,
    onEnterEdit: () -> Unit,
    onAddTopic: () -> Unit,
    onRemoveTopic: () -> Unit,
    onOpenChat: () -> Unit,
    onRetryCommand: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (!isEditMode) {
            OutlinedButton(onClick = onEnterEdit, enabled = !isOpening, modifier = Modifier.testTag("weekly_enter_edit_btn")) {
                Text(stringResource(R.string.weekly_planner_edit_mode_pill), fontFamily = iranSansFontFamily, fontSize = 12.sp)
            }
        } else {
            ActionChip(stringResource(R.string.weekly_planner_chip_add_topic), "weekly_add_topic_btn", onAddTopic)
            ActionChip(stringResource(R.string.weekly_planner_chip_delete_task), "weekly_remove_topic_btn", onRemoveTopic)
            ActionChip(stringResource(R.string.weekly_planner_chat_dock_title), "weekly_open_chat_btn", onOpenChat)
            if (hasPendingCommand) {
                ActionChip(stringResource(R.string.planning_action_retry), "weekly_retry_command_btn", onRetryCommand)
            }
        }
    }
}

/**
 * A clickable Surface styled as a pill; the tag identifies each chip.
 */
@Composable
private fun ActionChip(label: String, tag: String, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(AiWeeklyPlanTheme.pillRadius),
        color = AiWeeklyPlanTheme.editPillBg,
        modifier = Modifier.testTag(tag)
    ) {
        Text(label, modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp), fontFamily = iranSansFontFamily, fontSize = 11.sp, color = AiWeeklyPlanTheme.primaryPurple)
    }
}
