/*
 * Turns repository results and a shared generation tracker into immutable weekly-plan screen
 * states, and routes task edits through a mutation reducer. getInitialState seeds the screen from
 * the tracker's building flag, its last progress name and the stored planning mode. loadWeeklyPlan
 * fetches the current plan and maps it into UI days. pollGenerationStatus is called repeatedly
 * while a plan builds; once a ready plan id appears, it reuses loadWeeklyPlan to check and show
 * that plan. Every state method takes the current state and returns a copy for the caller to
 * store, while the tracker is mutable state that polling writes and resets whenever generation
 * ends.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.GenerationProgressState
import com.example.domain.model.SmartPlanResult
import com.example.domain.repository.WeeklyPlanRepository
import com.example.domain.store.PlanningModeStore
import com.example.domain.tracker.PlanningGenerationTracker
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton scope makes callers share one instance, and with it the same tracker and mode store.
 */
@Singleton
class WeeklyPlanCoordinator @Inject constructor(
    private val weeklyPlanRepository: WeeklyPlanRepository,
    private val generationTracker: PlanningGenerationTracker,
    private val modeStore: PlanningModeStore
) {

    /**
     * Initializes the state for the weekly plan screen based on previous tracking state.
     */
    fun getInitialState(): WeeklyPlanUiState {
        // The flag is read once so that isPlanBuilding and the choice of progress state below
        // agree.
        val isBuilding = generationTracker.isStillBuilding
        // A null stored mode falls back to "HOURLY" in the returned state; nothing is written back
        // to the store.
        val savedMode = modeStore.getPlanningMode()
        return WeeklyPlanUiState(
            isLoading = true,
            isPlanBuilding = isBuilding,
            planningMode = savedMode ?: "HOURLY",
            generationProgressState = if (isBuilding) {
                // The tracker keeps the progress state as an enum name string. valueOf throws on a
                // name the enum lacks, runCatching turns that into null, and QUEUED covers both
                // that case and a missing name.
                generationTracker.lastProgressState
                    ?.let { runCatching { GenerationProgressState.valueOf(it) }.getOrNull() }
                    ?: GenerationProgressState.QUEUED
            } else null
        )
    }

    /**
     * Resets the generation tracker.
     */
    fun resetGenerationTracker() = generationTracker.reset()

    /**
     * Loads the current weekly plan from the repository.
     * @param current The current view state of the screen.
     * @param availableChapters The list of available study chapters to match against assigned entries.
     * @param verifiedPlanId When set, a loaded plan with a different id yields an error state.
     * @return Updated UiState.
     */
    suspend fun loadWeeklyPlan(
        current: WeeklyPlanUiState,
        availableChapters: List<AvailableChapterUiModel> = emptyList(),
        verifiedPlanId: String? = null
    ): WeeklyPlanUiState {
        // Building stays true only if both the tracker and the screen say so, so a stale tracker
        // cannot turn the flag back on for a screen that already cleared it.
        val isBuilding = generationTracker.isStillBuilding && current.isPlanBuilding
        return when (val result = weeklyPlanRepository.getCurrentPlan()) {
            is SmartPlanResult.Success -> {
                val apiPlan = result.data
                // Returns early with only loading and error changed, so days and publishedPlan
                // stay as they were; pollGenerationStatus relies on that to spot a mismatch.
                if (verifiedPlanId != null && apiPlan.id != verifiedPlanId) {
                    return current.copy(
                        isLoading = false,
                        loadError = "شناسه برنامه دریافت شده با نسخه منتشر شده مطابقت ندارد."
                    )
                }

                // A plan with no days keeps the days already shown instead of blanking the screen;
                // the mapper also receives the current days when it builds new ones.
                val uiDays = if (apiPlan.days.isNotEmpty()) {
                    WeeklyPlanUiMapper.toUiDays(apiPlan, availableChapters, current.days)
                } else {
                    current.days
                }
                // The index is clamped to the new day list. With 7 days an index of 9 becomes 6;
                // with 0 days the range is 0..0, so the index is 0.
                val safeSelectedIndex = current.selectedDayIndex.coerceIn(
                    0, (uiDays.size - 1).coerceAtLeast(0)
                )
                // A plan with days always counts as present; a dayless plan counts only if its id
                // is non-blank. For example, no days and an empty id give hasPlan false.
                val hasPlan = if (apiPlan.days.isEmpty()) !apiPlan.id.isNullOrBlank() else true

                // Missing server fields keep earlier values or use defaults: the summary falls
                // back to the current one, id and dates to empty strings, status to "PUBLISHED". A
                // successful load also clears any earlier loadError.
                current.copy(
                    isLoading = false,
                    isPlanBuilding = isBuilding,
                    hasPlan = hasPlan,
                    days = uiDays,
                    selectedDayIndex = safeSelectedIndex,
                    prePlannerSummary = apiPlan.prePlannerSummary ?: current.prePlannerSummary,
                    publishedPlan = PublishedPlanState(
                        planId = apiPlan.id.orEmpty(),
                        version = apiPlan.version?.toString(),
                        startsOn = apiPlan.startsOn.orEmpty(),
                        endsOn = apiPlan.endsOn.orEmpty(),
                        days = uiDays,
                        status = apiPlan.status ?: "PUBLISHED",
                        prePlannerSummary = apiPlan.prePlannerSummary
                    ),
                    loadError = null
                )
            }
            is SmartPlanResult.Failure -> {
                // Failure and Fault are both turned into a message by the classifier; the shown
                // plan and days stay unchanged.
                current.copy(
                    isLoading = false,
                    loadError = PlanningErrorClassifier.classify(result).userMessage
                )
            }
            is SmartPlanResult.Fault -> {
                current.copy(
                    isLoading = false,
                    loadError = PlanningErrorClassifier.classify(result).userMessage
                )
            }
        }
    }

    /**
     * Polls the server for background generation status.
     * @return Pair of updated UiState and a boolean indicating whether polling should stop.
     */
    suspend fun pollGenerationStatus(
        current: WeeklyPlanUiState,
        requestId: String?,
        availableChapters: List<AvailableChapterUiModel> = emptyList()
    ): Pair<WeeklyPlanUiState, Boolean> {
        // A null requestId is sent as an empty string; the Boolean in the returned pair is true
        // when the caller should stop polling.
        when (val statusResult = weeklyPlanRepository.getGenerationStatus(requestId.orEmpty())) {
            is SmartPlanResult.Success -> {
                val status = statusResult.data
                val normalizedStatus = status.status?.uppercase()
                // Progress and request id are saved to the tracker before any checks, so
                // getInitialState can restore them later; a blank request id never overwrites the
                // saved one.
                status.progressState?.let { generationTracker.lastProgressState = it.name }
                if (!status.requestId.isNullOrBlank()) {
                    generationTracker.pendingRequestId = status.requestId
                }

                // A response for a different request keeps the screen building and tells the
                // caller to keep polling.
                if (requestId != null && status.requestId != requestId) {
                    return current.copy(isPlanBuilding = true) to false
                }

                // The status was uppercased, so "failed" matches too. The tracker is cleared and
                // polling stops with an error message.
                if (normalizedStatus == "FAILED") {
                    generationTracker.reset()
                    return current.copy(
                        isPlanBuilding = false,
                        generationError = "خطا در تولید هوشمند برنامه",
                        generationProgressState = null,
                        generationProgress = null
                    ) to true
                }

                // Generation counts as ongoing when the status is not READY and either no active
                // plan exists or isGenerating is set. Example: status "RUNNING", hasActivePlan
                // true, isGenerating false gives false, so the plan-id checks below run.
                val isStillGenerating = normalizedStatus != "READY" && (status.hasActivePlan != true || status.isGenerating)
                if (isStillGenerating) {
                    // An idle-like or absent status with nothing generating and no active plan
                    // ends polling quietly, with no error shown.
                    if (normalizedStatus == null || normalizedStatus == "IDLE" || normalizedStatus == "NOT_FOUND") {
                        if (status.isGenerating != true && status.hasActivePlan != true) {
                            generationTracker.reset()
                            return current.copy(
                                isPlanBuilding = false,
                                generationProgressState = null,
                                generationProgress = null
                            ) to true
                        }
                    }

                    // Still generating: the server's progress is copied in and polling continues.
                    return current.copy(
                        isPlanBuilding = true,
                        generationProgressState = status.progressState,
                        generationProgress = status.progress,
                        prePlannerSummary = status.prePlannerSummary ?: current.prePlannerSummary
                    ) to false
                }

                // A ready plan id triggers a load that must return exactly that plan.
                val readyPlanId = status.planId
                if (!readyPlanId.isNullOrBlank()) {
                    val updatedState = loadWeeklyPlan(current, availableChapters, verifiedPlanId = readyPlanId)
                    // A match means the checked load put the ready plan into publishedPlan; only
                    // then is the tracker reset and the ready notice shown.
                    if (updatedState.publishedPlan.planId == readyPlanId) {
                        generationTracker.reset()
                        return updatedState.copy(
                            isPlanBuilding = false,
                            showPlanReadyNotification = true,
                            generationProgressState = GenerationProgressState.READY,
                            generationProgress = null,
                            prePlannerSummary = updatedState.prePlannerSummary ?: status.prePlannerSummary ?: current.prePlannerSummary
                        ) to true
                    }
                    // Otherwise the loaded state, and any loadError in it, is dropped and polling
                    // continues.
                    return current.copy(
                        isPlanBuilding = true,
                        generationProgressState = status.progressState,
                        generationProgress = status.progress,
                        prePlannerSummary = status.prePlannerSummary ?: current.prePlannerSummary
                    ) to false
                }

                // With no request id, a server that reports an active plan but no plan id gets an
                // unchecked load; any non-blank plan id is accepted as ready.
                if (requestId == null && status.hasActivePlan == true) {
                    val updatedState = loadWeeklyPlan(current, availableChapters)
                    if (updatedState.hasPlan && updatedState.publishedPlan.planId.isNotBlank()) {
                        generationTracker.reset()
                        return updatedState.copy(
                            isPlanBuilding = false,
                            showPlanReadyNotification = true,
                            generationProgressState = GenerationProgressState.READY,
                            generationProgress = null,
                            prePlannerSummary = updatedState.prePlannerSummary ?: status.prePlannerSummary ?: current.prePlannerSummary
                        ) to true
                    }
                }

                // With no request id and nothing generating, there is nothing to wait for, so the
                // tracker is cleared and polling stops.
                if (requestId == null && status.isGenerating != true) {
                    generationTracker.reset()
                    return current.copy(
                        isPlanBuilding = false,
                        generationProgressState = null,
                        generationProgress = null
                    ) to true
                }

                // A request is known but no plan id has arrived yet, so polling continues.
                return current.copy(
                    isPlanBuilding = true,
                    generationProgressState = status.progressState,
                    generationProgress = status.progress,
                    prePlannerSummary = status.prePlannerSummary ?: current.prePlannerSummary
                ) to false
            }
            else -> {
                // Failure or Fault from the status call leaves the screen building and keeps
                // polling; no error is shown.
                return current.copy(isPlanBuilding = true) to false
            }
        }
    }

    /**
     * Selects a given day on the weekly plan screen.
     */
    fun selectDay(current: WeeklyPlanUiState, index: Int): WeeklyPlanUiState {
        // An out-of-range index returns the same state object unchanged.
        if (index in current.days.indices) {
            return current.copy(selectedDayIndex = index)
        }
        return current
    }

    /**
     * Saves the planning mode preference and applies it to the state.
     */
    fun setPlanningMode(current: WeeklyPlanUiState, mode: String): WeeklyPlanUiState {
        // The mode is saved before the state changes, so the next getInitialState reads it.
        modeStore.savePlanningMode(mode)
        return current.copy(planningMode = mode)
    }

    /**
     * Hides the plan-ready notification.
     */
    fun dismissPlanReadyNotification(current: WeeklyPlanUiState): WeeklyPlanUiState {
        return current.copy(showPlanReadyNotification = false)
    }

    // --- Weekly plan mutations ---

    fun toggleTaskCompleted(
        days: List<AiWeeklyDay>,
        dayId: String,
        taskId: String
    ): List<AiWeeklyDay> {
        // Toggling has no rejection path; the reducer's day list is returned as is.
        return WeeklyPlanMutationReducer.toggleTaskCompleted(days, dayId, taskId)
    }

    /**
     * Each mutation wrapper converts the reducer's result one case at a time. Applied passes on
     * the new days and the affected task id, NoOp passes through, and Rejected becomes a message
     * keyed by an action name. This one shares "REORDER_TASKS" with reorderDayTasks.
     */
    fun moveTask(
        days: List<AiWeeklyDay>,
        dayId: String,
        fromIndex: Int,
        toIndex: Int,
        isAiApplying: Boolean = false
    ): CoordinatorMutationResult {
        return when (val result = WeeklyPlanMutationReducer.moveTask(days, dayId, fromIndex, toIndex, isAiApplying)) {
            is WeeklyPlanMutationResult.Applied -> CoordinatorMutationResult.Applied(result.days, result.affectedTaskId)
            is WeeklyPlanMutationResult.Rejected -> CoordinatorMutationResult.Rejected(mapRejectionToMessage(result.reason, "REORDER_TASKS"))
            is WeeklyPlanMutationResult.NoOp -> CoordinatorMutationResult.NoOp
        }
    }

    /**
     * isBoxed goes to the reducer unchanged; a rejection here uses the "MOVE_SLOT" wording.
     */
    fun moveTaskSlot(
        days: List<AiWeeklyDay>,
        dayId: String,
        fromSlot: Int,
        toSlot: Int,
        isBoxed: Boolean,
        isAiApplying: Boolean = false
    ): CoordinatorMutationResult {
        return when (val result = WeeklyPlanMutationReducer.moveTaskSlot(days, dayId, fromSlot, toSlot, isBoxed, isAiApplying)) {
            is WeeklyPlanMutationResult.Applied -> CoordinatorMutationResult.Applied(result.days, result.affectedTaskId)
            is WeeklyPlanMutationResult.Rejected -> CoordinatorMutationResult.Rejected(mapRejectionToMessage(result.reason, "MOVE_SLOT"))
            is WeeklyPlanMutationResult.NoOp -> CoordinatorMutationResult.NoOp
        }
    }

    /**
     * swapWithTaskId is optional and passed to the reducer; a rejection uses the "MOVE_TASK"
     * wording.
     */
    fun moveHourlyTask(
        days: List<AiWeeklyDay>,
        dayId: String,
        taskId: String,
        newStartTime: String,
        swapWithTaskId: String? = null,
        isAiApplying: Boolean = false
    ): CoordinatorMutationResult {
        return when (val result = WeeklyPlanMutationReducer.moveHourlyTask(days, dayId, taskId, newStartTime, swapWithTaskId, isAiApplying)) {
            is WeeklyPlanMutationResult.Applied -> CoordinatorMutationResult.Applied(result.days, result.affectedTaskId)
            is WeeklyPlanMutationResult.Rejected -> CoordinatorMutationResult.Rejected(mapRejectionToMessage(result.reason, "MOVE_TASK"))
            is WeeklyPlanMutationResult.NoOp -> CoordinatorMutationResult.NoOp
        }
    }

    /**
     * This uses the same action key as moveTask, so a locked task gives the same message in both.
     */
    fun reorderDayTasks(
        days: List<AiWeeklyDay>,
        dayId: String,
        fromIndex: Int,
        toIndex: Int,
        isAiApplying: Boolean = false
    ): CoordinatorMutationResult {
        return when (val result = WeeklyPlanMutationReducer.reorderDayTasks(days, dayId, fromIndex, toIndex, isAiApplying)) {
            is WeeklyPlanMutationResult.Applied -> CoordinatorMutationResult.Applied(result.days, result.affectedTaskId)
            is WeeklyPlanMutationResult.Rejected -> CoordinatorMutationResult.Rejected(mapRejectionToMessage(result.reason, "REORDER_TASKS"))
            is WeeklyPlanMutationResult.NoOp -> CoordinatorMutationResult.NoOp
        }
    }

    /**
     * "ADD_TASK" has no case of its own in mapRejectionToMessage, so a locked rejection falls to
     * the generic wording.
     */
    fun addTask(
        days: List<AiWeeklyDay>,
        dayId: String,
        task: AiWeeklyStudyTask,
        isAiApplying: Boolean = false
    ): CoordinatorMutationResult {
        return when (val result = WeeklyPlanMutationReducer.addTask(days, dayId, task, isAiApplying)) {
            is WeeklyPlanMutationResult.Applied -> CoordinatorMutationResult.Applied(result.days, result.affectedTaskId)
            is WeeklyPlanMutationResult.Rejected -> CoordinatorMutationResult.Rejected(mapRejectionToMessage(result.reason, "ADD_TASK"))
            is WeeklyPlanMutationResult.NoOp -> CoordinatorMutationResult.NoOp
        }
    }

    /**
     * "DELETE_TASK" is the only action key with delete-specific wording for a locked task.
     */
    fun deleteTask(
        days: List<AiWeeklyDay>,
        dayId: String,
        taskId: String,
        isAiApplying: Boolean = false
    ): CoordinatorMutationResult {
        return when (val result = WeeklyPlanMutationReducer.deleteTask(days, dayId, taskId, isAiApplying)) {
            is WeeklyPlanMutationResult.Applied -> CoordinatorMutationResult.Applied(result.days, result.affectedTaskId)
            is WeeklyPlanMutationResult.Rejected -> CoordinatorMutationResult.Rejected(mapRejectionToMessage(result.reason, "DELETE_TASK"))
            is WeeklyPlanMutationResult.NoOp -> CoordinatorMutationResult.NoOp
        }
    }

    /**
     * "UPDATE_TASK" is also the default key and gets the generic locked wording.
     */
    fun updateTask(
        days: List<AiWeeklyDay>,
        dayId: String,
        updatedTask: AiWeeklyStudyTask,
        isAiApplying: Boolean = false
    ): CoordinatorMutationResult {
        return when (val result = WeeklyPlanMutationReducer.updateTask(days, dayId, updatedTask, isAiApplying)) {
            is WeeklyPlanMutationResult.Applied -> CoordinatorMutationResult.Applied(result.days, result.affectedTaskId)
            is WeeklyPlanMutationResult.Rejected -> CoordinatorMutationResult.Rejected(mapRejectionToMessage(result.reason, "UPDATE_TASK"))
            is WeeklyPlanMutationResult.NoOp -> CoordinatorMutationResult.NoOp
        }
    }

    companion object {
        /**
         * The action name matters only for EXECUTION_LOCKED; every other reason maps to one fixed
         * message whatever the action.
         */
        fun mapRejectionToMessage(rejection: WeeklyPlanMutationRejection, action: String = "UPDATE_TASK"): String {
            return when (rejection) {
                WeeklyPlanMutationRejection.AI_APPLYING -> "در حال اعمال تغییرات هوش مصنوعی..."
                // "REORDER_TASKS", "MOVE_SLOT" and "MOVE_TASK" share one message; unknown keys,
                // "ADD_TASK" and "UPDATE_TASK" reach the else branch.
                WeeklyPlanMutationRejection.EXECUTION_LOCKED -> when (action) {
                    "REORDER_TASKS" -> "این تسک ثبت عملکرد شده و قابل جابجایی نیست"
                    "MOVE_SLOT" -> "این تسک ثبت عملکرد شده و قابل جابجایی نیست"
                    "MOVE_TASK" -> "این تسک ثبت عملکرد شده و قابل جابجایی نیست"
                    "DELETE_TASK" -> "این تسک ثبت عملکرد شده و قابل حذف نیست"
                    else -> "این تسک ثبت عملکرد شده و قابل تغییر نیست"
                }
                WeeklyPlanMutationRejection.PAST_OR_READ_ONLY -> "امکان تغییر برنامه\u200cهای گذشته وجود ندارد"
                WeeklyPlanMutationRejection.INVALID_TARGET -> "امکان اعمال تغییر برای این آیتم وجود ندارد"
                WeeklyPlanMutationRejection.DAY_NOT_FOUND -> "روز مورد نظر یافت نشد"
            }
        }
    }
}
