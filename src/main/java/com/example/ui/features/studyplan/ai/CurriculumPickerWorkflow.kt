/*
 * Drives the curriculum picker part of PlanEditUiState through state transitions. Opening creates
 * an empty Editing state and query updates edit it. Resolving calls the repository and moves to
 * Resolved or Ambiguous, or back to Editing with an error. Choosing a candidate turns Ambiguous
 * into Resolved, and confirming turns Resolved into an add or remove draft command. Each function
 * returns a new copy of the state it is given, so the caller must keep the result. Resolve and
 * confirm suspend and need an Active edit session.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.CurriculumResolution
import com.example.domain.model.CurriculumResolveIntent
import com.example.domain.model.CurriculumTarget
import com.example.domain.model.CurriculumTargetRef
import com.example.domain.model.CurriculumTargetType
import com.example.domain.model.DraftCommand
import com.example.domain.model.SmartPlanResult

/**
 * Curriculum target picker workflow: open/query/resolve/confirm.
 */

internal fun PlanEditCoordinator.openCurriculumPicker(
    current: PlanEditUiState,
    intent: CurriculumResolveIntent
): PlanEditUiState {
    // Outside an Active session the picker is left as it was and only commandError is set.
    if (current.sessionState !is EditSessionUiState.Active) {
        return current.copy(commandError = "ویرایش فعال نیست")
    }
    // Every open starts fresh, dropping any earlier query, type filter, candidates or resolved
    // target.
    return current.copy(
        commandError = null,
        curriculumPicker = CurriculumPickerUiState.Editing(
            intent = intent,
            query = "",
            selectedType = null,
            isResolving = false,
            error = null
        )
    )
}

internal fun PlanEditCoordinator.updateCurriculumQuery(
    current: PlanEditUiState,
    query: String,
    selectedType: CurriculumTargetType? = null
): PlanEditUiState {
    // Query edits are ignored unless the picker is in Editing, so input during Ambiguous or
    // Resolved changes nothing.
    val editing = current.curriculumPicker as? CurriculumPickerUiState.Editing ?: return current
    // A 250-character paste keeps its first 200 characters, which matches the 200 limit that
    // resolveCurriculum checks.
    val boundedQuery = if (query.length > 200) query.take(200) else query
    // A null selectedType keeps the previous filter, so this function cannot clear a chosen type
    // back to null; any earlier error is cleared.
    return current.copy(
        curriculumPicker = editing.copy(
            query = boundedQuery,
            selectedType = selectedType ?: editing.selectedType,
            error = null
        )
    )
}

/**
 * Works from any picker sub-state and leaves the session and commandError untouched.
 */
internal fun PlanEditCoordinator.closeCurriculumPicker(current: PlanEditUiState): PlanEditUiState {
    return current.copy(curriculumPicker = CurriculumPickerUiState.Hidden)
}

internal fun PlanEditCoordinator.chooseCurriculumCandidate(
    current: PlanEditUiState,
    candidate: CurriculumTarget
): PlanEditUiState {
    // Acts only from Ambiguous, and the candidate is not checked against the listed candidates.
    val ambiguous = current.curriculumPicker as? CurriculumPickerUiState.Ambiguous ?: return current
    return current.copy(
        curriculumPicker = CurriculumPickerUiState.Resolved(
            intent = ambiguous.intent,
            target = candidate
        )
    )
}

internal suspend fun PlanEditCoordinator.resolveCurriculum(
    current: PlanEditUiState
): PlanEditUiState {
    if (current.sessionState !is EditSessionUiState.Active) {
        return current.copy(commandError = "ویرایش فعال نیست")
    }
    // Resolution starts only from Editing; any other picker state is returned unchanged.
    val editing = current.curriculumPicker as? CurriculumPickerUiState.Editing ?: return current
    // Trimming makes whitespace-only input blank, so "   " gets the blank-query error without a
    // repository call.
    val query = editing.query.trim()
    if (query.isBlank()) {
        return current.copy(
            curriculumPicker = editing.copy(error = "لطفاً عبارت جستجو را وارد کنید")
        )
    }
    if (query.length > 200) {
        return current.copy(
            curriculumPicker = editing.copy(error = "طول عبارت جستجو بیش از حد مجاز است")
        )
    }
    // Every result branch builds on this copy and replaces its picker, and the non-success
    // branches set isResolving back to false.
    val loadingState = current.copy(
        curriculumPicker = editing.copy(isResolving = true, error = null)
    )
    // The repository receives the trimmed query, the picker's intent and the optional type filter.
    return when (val result = planEditRepository.resolveCurriculumReference(
        reference = query,
        intent = editing.intent,
        itemType = editing.selectedType
    )) {
        is SmartPlanResult.Success -> {
            // Ambiguous keeps the trimmed query and at most 50 candidates, so 80 matches become
            // the first 50. NotFound maps three known reason codes to their own messages, and any
            // other code gets a generic one.
            when (val resolution = result.data) {
                is CurriculumResolution.Resolved ->
                    loadingState.copy(
                        curriculumPicker = CurriculumPickerUiState.Resolved(
                            intent = editing.intent,
                            target = resolution.target
                        )
                    )
                is CurriculumResolution.Ambiguous ->
                    loadingState.copy(
                        curriculumPicker = CurriculumPickerUiState.Ambiguous(
                            intent = editing.intent,
                            query = query,
                            candidates = resolution.candidates.take(50)
                        )
                    )
                is CurriculumResolution.NotFound ->
                    loadingState.copy(
                        curriculumPicker = editing.copy(
                            isResolving = false,
                            error = when (resolution.reasonCode) {
                                "PROFILE_FILTERED" -> "این مورد با رشته تحصیلی شما مطابقت ندارد."
                                "SCOPE_FILTERED" -> "این مورد در محدوده برنامه\u200Cریزی شما قرار ندارد."
                                "NO_MATCH" -> "موردی با این عنوان یافت نشد."
                                else -> "موردی یافت نشد."
                            }
                        )
                    )
                is CurriculumResolution.InvalidReference ->
                    loadingState.copy(
                        curriculumPicker = editing.copy(
                            isResolving = false,
                            error = if (resolution.reasonCode == "UNSUPPORTED_REFERENCE") {
                                "فرمت یا نوع عبارت وارد شده معتبر نیست."
                            } else {
                                "عبارت وارد شده معتبر نیست."
                            }
                        )
                    )
            }
        }
        is SmartPlanResult.Failure -> {
            // Failures go through toSafePlanningError for the message and set errorCategory; a
            // Fault leaves that category untouched.
            val safe = result.toSafePlanningError(fallback = "خطا در جستجوی سرفصل.")
            // The picker stays in Editing with its query intact, so the user can retry.
            loadingState.copy(
                curriculumPicker = editing.copy(
                    isResolving = false,
                    error = safe.message
                ),
                errorCategory = safe.category
            )
        }
        is SmartPlanResult.Fault -> {
            // As with Failure, the picker stays in Editing with the query kept, but the message is
            // fixed text.
            loadingState.copy(
                curriculumPicker = editing.copy(
                    isResolving = false,
                    error = "خطای ارتباط با سرور در جستجوی سرفصل"
                )
            )
        }
    }
}

internal suspend fun PlanEditCoordinator.confirmCurriculumTarget(
    current: PlanEditUiState,
    customRequestId: String? = null
): Pair<PlanEditUiState, Boolean> {
    // With nothing resolved this returns false before the session check, so no commandError is
    // set.
    val resolved = current.curriculumPicker as? CurriculumPickerUiState.Resolved
        ?: return current to false
    if (current.sessionState !is EditSessionUiState.Active) {
        return current.copy(commandError = "ویرایش فعال نیست") to false
    }
    // Both intents build the same CurriculumTargetRef from the resolved target's itemType and id;
    // only the command type differs.
    val command = when (resolved.intent) {
        CurriculumResolveIntent.ADD -> DraftCommand.AddStudyItem(
            target = CurriculumTargetRef(
                itemType = resolved.target.itemType,
                id = resolved.target.id
            )
        )
        CurriculumResolveIntent.REMOVE -> DraftCommand.RemoveStudyItem(
            target = CurriculumTargetRef(
                itemType = resolved.target.itemType,
                id = resolved.target.id
            )
        )
    }
    // The Boolean from executeCommand reports whether the draft changed, and customRequestId is
    // passed through unchanged.
    val (newState, mutated) = executeCommand(
        current = current,
        command = command,
        customRequestId = customRequestId
    )
    // The picker is hidden only on a change; otherwise it stays Resolved so confirm can be tried
    // again.
    if (mutated) {
        return newState.copy(curriculumPicker = CurriculumPickerUiState.Hidden) to true
    }
    return newState to false
}
