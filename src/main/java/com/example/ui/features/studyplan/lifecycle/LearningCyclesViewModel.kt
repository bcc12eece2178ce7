/*
 * Holds the screen state for a list of learning cycles and one opened cycle detail, exposed as a
 * single immutable state flow that every command updates. Loads come from the commitment
 * repository and are mapped from domain groups into UI models by the companion extensions. They
 * are kept unfiltered in rawCycles, then filtered and sorted into the visible content state. The
 * same rawCycles list serves filter changes, deep-link resolution and cancel results, so each
 * write to it is followed by a re-filter that keeps the visible list in step. Cancelling goes
 * through a confirm step, an operation guard keyed per cycle and the backend call; on a fault, a
 * re-read checks whether the cancel actually took effect.
 */
package com.example.ui.features.studyplan.lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.domain.model.LearningCommitmentItem
import com.example.domain.model.LearningCommitmentStatus
import com.example.domain.model.LearningCommitmentType
import com.example.domain.model.LearningCycleGroup
import com.example.domain.model.PlanningFailureKind
import com.example.domain.model.SmartPlanResult
import com.example.domain.repository.LearningCommitmentRepository
import com.example.ui.features.studyplan.ai.PlanningErrorClassifier
import com.example.ui.features.studyplan.ai.PlanningOperationGuard
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel dedicated to the learning cycles list and cycle detail flows.
 */
class LearningCyclesViewModel @Inject constructor(
    private val commitmentRepository: LearningCommitmentRepository
) : ViewModel() {

    /**
     * Every state change goes through update, which applies the copy atomically against the
     * current value, so writes from different coroutines do not lose each other's fields.
     */
    private val _state = MutableStateFlow(LearningCyclesUiState())
    val state: StateFlow<LearningCyclesUiState> = _state.asStateFlow()

    // Raw cycles as loaded from the backend (unfiltered).
    private var rawCycles: List<LearningCycleUiModel> = emptyList()

    // Deduplication guard for cancel operations.
    internal val operationGuard = PlanningOperationGuard()

    // ── Inbound commands ──────────────────────────────────────────────────────

    /**
     * Load or reload cycles. If [targetCycleId] is provided, the screen will
     * attempt to open that cycle's detail after the cycles are loaded.
     */
    private var pendingTargetCycleId: String? = null

    /**
     * A non-null target replaces any earlier pending target, while a null argument keeps a pending
     * one alive for the next completed fetch. When cycles are already loaded and contain the
     * target, the detail opens with no network call and no loading state. When the target is not
     * in the current list, a full reload runs so the fresh data can be searched and, if the target
     * is still absent, produce the not-found message.
     */
    fun loadCycles(targetCycleId: String? = null) {
        if (targetCycleId != null) {
            pendingTargetCycleId = targetCycleId
        }
        // If we already have cycles, check for deep-link resolution immediately.
        if (rawCycles.isNotEmpty() && pendingTargetCycleId != null) {
            val target = rawCycles.firstOrNull { it.cycleId == pendingTargetCycleId }
            if (target != null) {
                _state.update { it.copy(selectedCycle = target) }
                pendingTargetCycleId = null
                return
            }
        }
        // Switching to Loading replaces any shown list or error, and isRefreshing is reset because
        // this path shows a full loading state rather than the refresh indicator.
        _state.update { it.copy(contentState = LearningCyclesContentState.Loading, isRefreshing = false) }
        fetchCyclesInternal()
    }

    /**
     * Keeps the current content visible and only raises isRefreshing; the fetch lowers it again on
     * every outcome.
     */
    fun refresh() {
        _state.update { it.copy(isRefreshing = true) }
        fetchCyclesInternal()
    }

    /**
     * Each call launches its own coroutine without cancelling an earlier one, so when two calls
     * overlap, whichever response arrives last is the one kept. Success, Failure and Fault are
     * handled, and each ends with isRefreshing set to false.
     */
    private fun fetchCyclesInternal() {
        viewModelScope.launch {
            // The call suspends inside viewModelScope, so it is dropped if the ViewModel is
            // cleared; each element of a successful result is mapped as a LearningCycleGroup.
            when (val result = commitmentRepository.getCommitments(null)) {
                is SmartPlanResult.Success -> {
                    val cycles = result.data.map { group ->
                        group.toUiModel()
                    }
                    // Keep cycles that were already cancelled locally marked as cancelled.
                    val cancelledIds = rawCycles.filter { it.isCancelled }.map { it.cycleId }.toSet()
                    // A cycle marked cancelled in the previous list stays cancelled even if the
                    // fresh response reports otherwise. For example, if rawCycles had cycle A
                    // cancelled and the server returns A with an open commitment, A is still shown
                    // as cancelled. Cycles absent from the fresh response are dropped along with
                    // their flags.
                    val mergedCycles = cycles.map { fresh ->
                        if (cancelledIds.contains(fresh.cycleId)) {
                            fresh.copy(isCancelled = true)
                        } else {
                            fresh
                        }
                    }
                    rawCycles = mergedCycles
                    // The filter is read when the response arrives, so a filter set while the
                    // fetch was running is applied.
                    val filtered = LearningCyclesFilterSorter.filterAndSort(mergedCycles, _state.value.filter)

                    // Resolve pending deep-link target.
                    val targetCycle = pendingTargetCycleId?.let { targetId ->
                        mergedCycles.firstOrNull { it.cycleId == targetId }
                    }
                    // The not-found message appears only when a target was pending and the fresh
                    // list lacks it. pendingTargetCycleId is cleared right after in either case,
                    // so each target is attempted once per fetch.
                    val deepLinkMessage = if (pendingTargetCycleId != null && targetCycle == null) {
                        "چرخه یادگیری مورد نظر یافت نشد."
                    } else null
                    pendingTargetCycleId = null

                    // selectedCycle prefers the deep-link target. Otherwise the already open cycle
                    // is swapped for its fresh copy by id, and it becomes null if that id vanished
                    // from the response. An existing feedback message is kept unless a new
                    // not-found message replaces it.
                    _state.update { state ->
                        state.copy(
                            contentState = if (filtered.isEmpty()) {
                                LearningCyclesContentState.Empty
                            } else {
                                LearningCyclesContentState.Ready(filtered)
                            },
                            selectedCycle = targetCycle ?: state.selectedCycle?.let { current ->
                                mergedCycles.firstOrNull { it.cycleId == current.cycleId }
                            },
                            isRefreshing = false,
                            userFeedbackMessage = deepLinkMessage ?: state.userFeedbackMessage
                        )
                    }
                }
                is SmartPlanResult.Failure -> {
                    val classifiedError = PlanningErrorClassifier.classify(result)
                    // The classifier's kind decides first. For any kind other than network or
                    // server, a raw code of 0 is treated as a network error and any other code as
                    // a server error. For example, such a kind with code 503 gives SERVER, and
                    // with code 0 gives NETWORK.
                    val errorKind = when {
                        classifiedError.kind is PlanningFailureKind.NetworkUnavailable -> LearningCyclesErrorKind.NETWORK
                        classifiedError.kind is PlanningFailureKind.Server -> LearningCyclesErrorKind.SERVER
                        result.code == 0 -> LearningCyclesErrorKind.NETWORK
                        else -> LearningCyclesErrorKind.SERVER
                    }
                    // rawCycles and selectedCycle are left untouched, and because content is now
                    // Error, a later setFilter stores the filter but does not re-filter.
                    _state.update {
                        it.copy(
                            contentState = LearningCyclesContentState.Error(
                                kind = errorKind,
                                message = classifiedError.userMessage
                            ),
                            isRefreshing = false
                        )
                    }
                }
                is SmartPlanResult.Fault -> {
                    // A Fault is always shown as a network error whatever its classification; only
                    // the message comes from the classifier.
                    val classifiedError = PlanningErrorClassifier.classify(result)
                    _state.update {
                        it.copy(
                            contentState = LearningCyclesContentState.Error(
                                kind = LearningCyclesErrorKind.NETWORK,
                                message = classifiedError.userMessage
                            ),
                            isRefreshing = false
                        )
                    }
                }
            }
        }
    }

    /**
     * The filter is stored even while loading or in error, so the next successful fetch applies
     * it. Re-filtering from rawCycles happens only when content is Ready or Empty, checked on the
     * state after the first update.
     */
    fun setFilter(filter: LearningCycleFilter) {
        _state.update { it.copy(filter = filter) }
        // Re-filter from raw data without a network call.
        if (_state.value.contentState is LearningCyclesContentState.Ready ||
            _state.value.contentState is LearningCyclesContentState.Empty
        ) {
            val filtered = LearningCyclesFilterSorter.filterAndSort(rawCycles, filter)
            _state.update {
                it.copy(
                    contentState = if (filtered.isEmpty()) {
                        LearningCyclesContentState.Empty
                    } else {
                        LearningCyclesContentState.Ready(filtered)
                    }
                )
            }
        }
    }

    /**
     * Sets the open detail directly; passing null has the same effect as dismissDetail.
     */
    fun selectCycle(cycle: LearningCycleUiModel?) {
        _state.update { it.copy(selectedCycle = cycle) }
    }

    fun dismissDetail() {
        _state.update { it.copy(selectedCycle = null) }
    }

    /**
     * Only records which cycle awaits confirmation; nothing is sent until confirmCancel.
     */
    fun requestCancel(cycleId: String) {
        _state.update { it.copy(cancelState = CancelCycleState.Confirming(cycleId)) }
    }

    fun dismissCancel() {
        _state.update { it.copy(cancelState = CancelCycleState.Idle) }
    }

    /**
     * Two checks guard the request. The per-cycle guard key stops a second cancel of the same
     * cycle while one runs, and the Submitting check stops any cancel while another cycle's cancel
     * is being submitted. For example, cycle 42 uses the key CANCEL_CYCLE:42. When the second
     * check rejects, the key just acquired is released so it cannot stay held.
     */
    fun confirmCancel(cycleId: String) {
        val operationKey = "CANCEL_CYCLE:$cycleId"
        if (!operationGuard.acquire(operationKey)) {
            // Duplicate in-flight cancel for the same cycle — ignore.
            return
        }
        // Check if already submitting — double-check inside the guard.
        if (_state.value.cancelState is CancelCycleState.Submitting) {
            operationGuard.release(operationKey)
            return
        }
        _state.update { it.copy(cancelState = CancelCycleState.Submitting(cycleId)) }
        viewModelScope.launch {
            try {
                when (val result = commitmentRepository.cancelCycle(cycleId)) {
                    is SmartPlanResult.Success -> {
                        // Apply backend-confirmed cancelled state.
                        val updatedCycle = result.data.toUiModel()
                        // Only the matching entry is replaced. If the cycle is not in rawCycles,
                        // the list is unchanged and the returned cycle is not added.
                        val updatedRaw = rawCycles.map { cycle ->
                            if (cycle.cycleId == cycleId) updatedCycle else cycle
                        }
                        rawCycles = updatedRaw
                        val filtered = LearningCyclesFilterSorter.filterAndSort(updatedRaw, _state.value.filter)
                        // The open detail is swapped for the returned cycle only when it is the
                        // cancelled one. The success message is set and the cancel state returns
                        // to Idle.
                        _state.update { state ->
                            state.copy(
                                contentState = if (filtered.isEmpty()) {
                                    LearningCyclesContentState.Empty
                                } else {
                                    LearningCyclesContentState.Ready(filtered)
                                },
                                cancelState = CancelCycleState.Idle,
                                selectedCycle = if (state.selectedCycle?.cycleId == cycleId) {
                                    updatedCycle
                                } else {
                                    state.selectedCycle
                                },
                                userFeedbackMessage = "چرخه یادگیری با موفقیت لغو شد."
                            )
                        }
                    }
                    is SmartPlanResult.Failure -> {
                        val classifiedError = PlanningErrorClassifier.classify(result)
                        // Check if it's a conflict error (active plan items exist).
                        val isConflict = classifiedError.kind is PlanningFailureKind.LifecycleActivePlanConflict ||
                            result.businessCode == "LEARNING_CYCLE_HAS_ACTIVE_PLAN_ITEMS"
                        // A conflict is recognised either by the classifier kind or by the raw
                        // business code, so either signal alone moves the cancel state to Conflict
                        // instead of a generic error. The cycle list is not changed in either
                        // branch.
                        if (isConflict) {
                            _state.update {
                                it.copy(cancelState = CancelCycleState.Conflict(cycleId))
                            }
                        } else {
                            _state.update {
                                it.copy(cancelState = CancelCycleState.Error(cycleId, classifiedError.userMessage))
                            }
                        }
                    }
                    is SmartPlanResult.Fault -> {
                        // The message is classified before the re-read, so it describes the
                        // original cancel fault rather than the re-read result.
                        val classifiedError = PlanningErrorClassifier.classify(result)
                        // Silent-success handling: on Fault, retry the read to check if
                        // the backend actually succeeded despite the error.
                        when (val retryResult = commitmentRepository.getCommitments(null)) {
                            is SmartPlanResult.Success -> {
                                // Check if the cycle was actually cancelled.
                                val refreshedCycles = retryResult.data.map { it.toUiModel() }
                                val cycleInList = refreshedCycles.firstOrNull { it.cycleId == cycleId }
                                // The cancel counts as done only if the cycle is present and
                                // isCancelled, which toUiModel sets only when every commitment is
                                // CANCELLED. A missing cycle falls to the error branch.
                                if (cycleInList != null && cycleInList.isCancelled) {
                                    // Backend confirmed cancellation — apply state.
                                    rawCycles = refreshedCycles
                                    val filtered = LearningCyclesFilterSorter.filterAndSort(refreshedCycles, _state.value.filter)
                                    _state.update { state ->
                                        state.copy(
                                            contentState = if (filtered.isEmpty()) {
                                                LearningCyclesContentState.Empty
                                            } else {
                                                LearningCyclesContentState.Ready(filtered)
                                            },
                                            cancelState = CancelCycleState.Idle,
                                            selectedCycle = if (state.selectedCycle?.cycleId == cycleId) {
                                                cycleInList
                                            } else {
                                                state.selectedCycle
                                            },
                                            userFeedbackMessage = "چرخه یادگیری با موفقیت لغو شد."
                                        )
                                    }
                                } else {
                                    // Genuine failure — show error with "state unchanged" wording.
                                    rawCycles = refreshedCycles
                                    // Even on failure the refreshed list replaces rawCycles, so
                                    // the screen shows the server's current data, and the error
                                    // text appends the unchanged-state suffix to the classified
                                    // message. Earlier local cancelled flags are not merged here,
                                    // unlike in fetchCyclesInternal.
                                    val filtered = LearningCyclesFilterSorter.filterAndSort(refreshedCycles, _state.value.filter)
                                    _state.update { state ->
                                        state.copy(
                                            contentState = if (filtered.isEmpty()) {
                                                LearningCyclesContentState.Empty
                                            } else {
                                                LearningCyclesContentState.Ready(filtered)
                                            },
                                            cancelState = CancelCycleState.Error(cycleId, "${classifiedError.userMessage} وضعیت سرور بدون تغییر است."),
                                            selectedCycle = if (state.selectedCycle?.cycleId == cycleId) {
                                                // If the open cycle is the one being cancelled and
                                                // it is missing from the refreshed list, cycleInList
                                                // is null and the detail closes.
                                                cycleInList
                                            } else {
                                                state.selectedCycle
                                            }
                                        )
                                    }
                                }
                            }
                            else -> {
                                // Retry also failed — genuine failure.
                                _state.update {
                                    // When the re-read also fails, the list stays as it was and
                                    // the message comes from the original fault.
                                    it.copy(cancelState = CancelCycleState.Error(cycleId, classifiedError.userMessage))
                                }
                            }
                        }
                    }
                }
            } finally {
                // Runs after whichever branch finishes, including when the coroutine is cancelled,
                // so the key never stays held.
                operationGuard.release(operationKey)
            }
        }
    }

    /**
     * Clears the one-off message; until this is called, the same message stays in every emitted
     * state.
     */
    fun clearFeedbackMessage() {
        _state.update { it.copy(userFeedbackMessage = null) }
    }

    /**
     * Both mappers are pure and read no ViewModel state, so the fetch and cancel paths can use
     * them alike.
     */
    companion object {
        /**
         * Maps a [LearningCycleGroup] domain model to the UI presentation model.
         */
        fun LearningCycleGroup.toUiModel(): LearningCycleUiModel {
            // Only the first REVIEW commitment and the first ASSESSMENT commitment are kept; any
            // further commitments of the same type are not carried into the UI model.
            val reviewCommitment = commitments.firstOrNull {
                it.commitmentType == LearningCommitmentType.REVIEW
            }
            val assessmentCommitment = commitments.firstOrNull {
                it.commitmentType == LearningCommitmentType.ASSESSMENT
            }
            val hasOpenCommitment = commitments.any { it.status == LearningCommitmentStatus.OPEN }
            // Completed and cancelled both require a non-empty list because all on an empty list
            // is true, so a cycle with no commitments is neither. A mix such as one COMPLETED and
            // one CANCELLED commitment is also neither.
            val isCompleted = commitments.isNotEmpty() &&
                commitments.all { it.status == LearningCommitmentStatus.COMPLETED }
            val isCancelled = commitments.isNotEmpty() &&
                commitments.all { it.status == LearningCommitmentStatus.CANCELLED }
            // Picks the smallest non-blank dueOn among OPEN commitments, compared as text, which
            // matches date order only for zero-padded year-month-day text. It is null when no open
            // commitment has a due date.
            val nextDueOn = commitments
                .filter { it.status == LearningCommitmentStatus.OPEN }
                .mapNotNull { c -> c.dueOn.takeIf { it.isNotBlank() } }
                .minOrNull()

            // overallDueState comes from the group's own dueState rather than being derived from
            // the commitments, and title and subtitle are set to null.
            return LearningCycleUiModel(
                cycleId = cycleId,
                topicId = topicId,
                bookId = bookId,
                title = null,
                subtitle = null,
                review = reviewCommitment?.toUiModel(),
                assessment = assessmentCommitment?.toUiModel(),
                hasOpenCommitment = hasOpenCommitment,
                isFullyCompleted = isCompleted,
                isCancelled = isCancelled,
                overallDueState = dueState,
                nearestDueOn = nextDueOn
            )
        }

        /**
         * Blank strings become null, so the UI only has to test for null; for example, a dueOn
         * made of spaces maps to null, and completedAt or cancelledAt that are already null stay
         * null.
         */
        fun LearningCommitmentItem.toUiModel(): LearningCommitmentUiModel {
            return LearningCommitmentUiModel(
                id = id,
                cycleId = cycleId,
                commitmentType = commitmentType,
                activityType = activityType,
                status = status,
                dueState = dueState,
                dueOn = dueOn.takeIf { it.isNotBlank() },
                anchorOn = anchorOn.takeIf { it.isNotBlank() },
                completedAt = completedAt?.takeIf { it.isNotBlank() },
                cancelledAt = cancelledAt?.takeIf { it.isNotBlank() }
            )
        }
    }
}
