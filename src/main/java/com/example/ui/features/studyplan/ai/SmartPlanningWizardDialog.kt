/*
 * Shows a full-screen dialog that runs a stepped study-planning wizard, drawn entirely from an
 * AiWeeklyPlanState and holding no state of its own. Every user action is forwarded to a
 * caller-supplied callback, and the caller is expected to update the state and recompose. The
 * screen stacks a header (title, step subtitle, close or back button), a five-segment progress
 * bar, and a body that switches on wizard.wizardStep. A capacity-conflict dialog is layered on top
 * whenever wizard.capacityConflictError is non-null. The system back key is split between the
 * dialog's own dismiss setting and a BackHandler, whose enabling conditions are exact logical
 * complements.
 */
package com.example.ui.features.studyplan.ai

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.R
import com.example.domain.model.PlanningCatalogItem
import com.example.domain.model.PlanningSelectableTarget
import com.example.ui.theme.iranSansFontFamily

/**
 * Renders the wizard from the given state. Only the callbacks without defaults must be supplied;
 * every other callback defaults to a no-op, so wiring left out simply does nothing when triggered.
 */
@Composable
fun SmartPlanningWizardDialog(
    state: AiWeeklyPlanState,
    onDismiss: () -> Unit,
    onSelectPlanningMode: (String) -> Unit,
    onSelectStudyStrategy: (String) -> Unit = {},
    onNextStep: () -> Unit,
    onPreviousStep: () -> Unit,
    onUpdateDailyHour: (String, Int) -> Unit,
    onConfirmHours: () -> Unit,
    onToggleTopic: (String) -> Unit,
    onUpdateTopicHour: (String, Int) -> Unit = { _, _ -> },
    onAddChapter: (String, Int) -> Unit,
    onUpdateChapterTime: (String, String, ActivityTimeBreakdown) -> Unit = { _, _, _ -> },
    onSaveCustomTopic: (String, String, String, String, ActivityTimeBreakdown) -> Unit = { _, _, _, _, _ -> },
    onTopicSearch: (String) -> Unit = {},
    onSelectAllTopics: () -> Unit = {},
    onRemoveTopic: (String) -> Unit = {},
    onGeneratePlan: () -> Unit,
    onRetryTopics: () -> Unit,
    onSkipTopics: () -> Unit = {},
    onSelectTarget: (PlanningSelectableTarget) -> Unit = {},
    onDeselectTarget: (PlanningSelectableTarget) -> Unit = {},
    onToggleTargetSelection: (PlanningSelectableTarget, Boolean) -> Unit = { _, _ -> },
    onClearSelection: () -> Unit = {},
    onSelectAllTargets: () -> Unit = {},
    onOpenTarget: (PlanningSelectableTarget) -> Unit = {},
    onConfirmSelection: () -> Unit = {},
    onOpenPreview: () -> Unit = {},
    onEditTopicName: (String) -> Unit = {},
    onUpdateTopic: (String, String, String) -> Unit = { _, _, _ -> },
    onUpdateStudyDays: (String, String?) -> Unit = { _, _ -> },
    onRegeneratePlan: () -> Unit = {},
    onCatalogItemSelected: (PlanningCatalogItem) -> Unit = {},
    onCatalogTargetSelected: (PlanningSelectableTarget) -> Unit = {},
    onToggleAutoSchedule: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Tapping outside never closes the wizard, and the platform width cap is turned off so the
    // Surface below can fill the whole screen. The back key dismisses the dialog only on step 1
    // outside the preview stage; in every other case the BackHandler below takes the press.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = state.wizard.wizardStep <= 1 && state.wizard.selectionStage != PlanningSelectionStage.PREVIEW,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // This is the exact negation of the dismissOnBackPress condition above. For example, step
        // 1 with selectionStage PREVIEW gives true here and false there, so the press goes to the
        // BackHandler, which calls onPreviousStep.
        val isWizardActive = state.wizard.wizardStep > 1 || state.wizard.selectionStage == PlanningSelectionStage.PREVIEW
        BackHandler(enabled = isWizardActive) {
            // Only the preview sub-stage of step 3 routes back to onSelectAllTargets. The header
            // back button and TopicsSelectionStep's onBack use this same branch, so all three back
            // paths behave alike.
            if (state.wizard.wizardStep == 3 && state.wizard.selectionStage == PlanningSelectionStage.PREVIEW) {
                onSelectAllTargets()
            } else {
                onPreviousStep()
            }
        }
        // Everything inside is laid out right-to-left, so Start means the right edge and the
        // auto-mirrored back arrow flips to match. The conflict dialog further down sits outside
        // this provider.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Surface(
                modifier = modifier
                    .fillMaxSize()
                    .testTag("smart_planning_wizard_dialog"),
                color = SmartPlanningColors.background
            ) {
                // The Surface fills the screen, so the status-bar and navigation-bar insets are
                // padded here to keep content clear of the system bars.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .statusBarsPadding()
                        .navigationBarsPadding()
                        .padding(horizontal = 0.dp, vertical = 10.dp)
                ) {
                    // SpaceBetween places the title block at the start edge and the round button
                    // at the opposite edge.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 18.dp)
                            .padding(bottom = 6.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(horizontalAlignment = Alignment.Start) {
                            Text(
                                text = stringResource(id = R.string.smart_planning_title),
                                color = Color(0xFF1E1B4B),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily
                            )
                            // The subtitle picks a generation message whenever
                            // wizard.isGeneratingPlan or weeklyPlan.isPlanBuilding is true,
                            // whatever the step.
                            Text(
                                text = if (!state.wizard.isGeneratingPlan && !state.weeklyPlan.isPlanBuilding) {
                                    // Otherwise the subtitle follows the step. Step 3 preview and
                                    // plain step 3 each get their own text, and any step value
                                    // other than 2 or 3 falls through to the step-1 text.
                                    if (state.wizard.wizardStep == 3 && state.wizard.selectionStage == PlanningSelectionStage.PREVIEW) "بررسی انطباق و پیش\u200cنمایش هوش مصنوعی"
                                    else if (state.wizard.wizardStep == 3) stringResource(id = R.string.smart_planning_selected_topics_subtitle)
                                    else if (state.wizard.wizardStep == 2) "تنظیم ساعات مطالعه روزانه"
                                    else "انتخاب شیوه چیدمان"
                                } else {
                                    "در حال تولید برنامه هوشمند"
                                },
                                color = Color(0xFF64748B),
                                fontSize = 11.sp,
                                fontFamily = iranSansFontFamily
                            )
                        }

                        // Step 1 closes the wizard; later steps go back (or leave the preview)
                        if (state.wizard.wizardStep == 1) {
                            // This close button appears only on step 1 and calls onDismiss
                            // directly, whether or not back-press dismissal is enabled.
                            Surface(
                                onClick = { onDismiss() },
                                modifier = Modifier.size(36.dp),
                                shape = CircleShape,
                                color = Color.White,
                                tonalElevation = 0.dp,
                                shadowElevation = 0.5.dp,
                                border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                            ) {
                                Box(contentAlignment = Alignment.Center) {
                                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                                }
                            }
                        } else {
                            // This back button is shown on every step other than 1.
                            Surface(
                                onClick = {
                                    if (state.wizard.wizardStep == 3 && state.wizard.selectionStage == PlanningSelectionStage.PREVIEW) onSelectAllTargets()
                                    else onPreviousStep()
                                },
                                modifier = Modifier.size(36.dp),
                                shape = CircleShape,
                                color = Color.White,
                                tonalElevation = 0.dp,
                                shadowElevation = 0.5.dp,
                                border = BorderStroke(1.dp, Color(0xFFE2E8F0))
                            ) {
                                Box(contentAlignment = Alignment.Center) {
                                    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                                }
                            }
                        }
                    }

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 18.dp)
                            .padding(vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The wizard has three steps, but the bar has five positions: 1 and 2 for
                        // the first two steps, 3 for step 3, 4 for step 3 in preview, and 5 while
                        // a plan is being generated or built. Generation overrides the step. For
                        // example, step 2 with isPlanBuilding true gives 5.
                        val currentStepIndex = if (state.wizard.isGeneratingPlan || state.weeklyPlan.isPlanBuilding) {
                            5
                        } else when (state.wizard.wizardStep) {
                            1 -> 1
                            2 -> 2
                            3 -> if (state.wizard.selectionStage == PlanningSelectionStage.PREVIEW) {
                                4
                            } else {
                                3
                            }
                            else -> 1
                        }
                        
                        // A segment is filled when its 1-based number is at most currentStepIndex.
                        // With index 4, the first four segments are indigo and the fifth is grey.
                        repeat(5) { index ->
                            val stepNumber = index + 1
                            // weight(1f) gives all five segments equal shares of the row, less the
                            // 4 dp gaps.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(4.dp)
                                    .clip(RoundedCornerShape(2.dp))
                                    .background(
                                        if (currentStepIndex >= stepNumber) Color(0xFF6366F1) 
                                        else Color(0xFFE2E8F0)
                                    )
                            )
                        }
                    }

                    // The body takes all height left below the header and the bar. Only steps 1
                    // and 2 get side padding; step 3 runs edge to edge.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .then(
                                if (state.wizard.wizardStep < 3) {
                                    Modifier.padding(horizontal = 18.dp)
                                } else {
                                    Modifier
                                }
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Every step value other than 1 and 2 renders the topic-selection step,
                        // including out-of-range values.
                        when (state.wizard.wizardStep) {
                            // The highlighted mode comes from weeklyPlan.planningMode, while the
                            // wizard's strategy mode is passed as the initial mode.
                            1 -> PlanningModeSelectionStep(
                                selectedMode = state.weeklyPlan.planningMode,
                                initialMode = state.wizard.wizardStrategyMode,
                                onSelectMode = onSelectPlanningMode,
                                onModeHover = onSelectStudyStrategy,
                                onNext = onNextStep
                            )
                            // Study-hour suggestions, the loading flag, the error and the
                            // days-until-exam value all come from the wizard state. The step only
                            // raises edits, confirm, back and skip.
                            2 -> DailyStudyHoursStep(
                                suggestedHours = state.wizard.suggestedDailyHours,
                                isLoading = state.wizard.isLoadingStudyHours,
                                error = state.wizard.studyHoursError,
                                selectedStrategy = state.wizard.wizardStrategyMode,
                                studyHoursDaysUntilExam = state.wizard.studyHoursDaysUntilExam,
                                onUpdateHour = onUpdateDailyHour,
                                onBack = onPreviousStep,
                                onConfirm = onConfirmHours,
                                onSkip = onSkipTopics
                            )
                            else -> TopicsSelectionStep(
                                wizardState = state.wizard,
                                onToggleCoreTarget = onSelectTarget,
                                onAcceptPrerequisite = onDeselectTarget,
                                onRejectPrerequisite = onToggleTargetSelection,
                                onRequestPreview = onClearSelection,
                                onBackFromPreview = onSelectAllTargets,
                                onConfirmHardReject = onOpenTarget,
                                onDismissHardReject = onConfirmSelection,
                                onDismissStaleBanner = onOpenPreview,
                                onBack = {
                                    if (state.wizard.selectionStage == PlanningSelectionStage.PREVIEW) {
                                        // Leaving the preview uses the same callback as the header
                                        // back button and the BackHandler, so every back path out
                                        // of the preview behaves the same.
                                        onSelectAllTargets()
                                    } else {
                                        onPreviousStep()
                                    }
                                },
                                onGeneratePlan = onGeneratePlan,
                                onRetry = onRetryTopics,
                                onUpdateMinutes = onUpdateChapterTime,
                                onAddChapterToBook = onSaveCustomTopic,
                                onToggleTopic = onEditTopicName,
                                onAddChapter = onUpdateTopic,
                                onCatalogSearch = onUpdateStudyDays,
                                onLoadMoreCatalog = onRegeneratePlan,
                                onSelectCatalogItem = onCatalogItemSelected,
                                onToggleCatalogTarget = onCatalogTargetSelected,
                                onCatalogSearchOpen = onToggleAutoSchedule
                            )
                        }
                    }
                }
            }
        }
        
        // هشدار کمبود ظرفیت زمانی
        if (state.wizard.capacityConflictError != null) {
            // The conflict dialog is composed inside the wizard dialog's content, after the
            // Surface, so it appears above the wizard. It stays shown until capacityConflictError
            // becomes null again.
            CapacityDeficitConflictDialog(
                conflict = state.wizard.capacityConflictError,
                onDismiss = onSelectAllTopics,
                onResolve = onRemoveTopic
            )
        }
    }
}
