/*
 * Turns the planning wizard's domain requests into network DTOs, sends them through `apiService`
 * and maps each response back into a `SmartPlanResult`. Every call is wrapped in `safeApiCall`,
 * then converted with an envelope or plain result mapper. Several methods replace a missing mode
 * with "EXAM_BASED" before sending, though the rules differ slightly between methods. The topics
 * proposal and generation calls also try to read a capacity deficit from a failed response.
 * `submitGeneration` checks its selection payload locally and can fail before any network call.
 */
package com.example.data.repository

import com.example.data.mapper.toDomain
import com.example.data.mapper.toDto
import com.example.data.mapper.toSmartPlanEnvelopeResult
import com.example.data.mapper.toSmartPlanResult
import com.example.domain.model.AvailableChapterDomainModel
import com.example.domain.model.BudgetAdjustmentDomainModel
import com.example.domain.model.ConfirmedDailyHour
import com.example.domain.model.GenerationAcceptedDomainModel
import com.example.domain.model.GenerationRequestDomainModel
import com.example.domain.model.PlanningCatalogResult
import com.example.domain.model.PlanningSelectionPreview
import com.example.domain.model.SmartPlanResult
import com.example.domain.model.StudyHoursSuggestion
import com.example.domain.model.TopicsProposalResult
import com.example.domain.model.WizardSelectionSubmission
import com.example.domain.repository.PlanningWizardRepository
import com.example.network.ApiService
import com.example.network.BudgetAdjustmentInputDto
import com.example.network.ConfirmedHourRequestDto
import com.example.network.GenerateFromWizardRequestDto
import com.example.network.TopicPhaseOverrideDto
import com.example.network.TopicsProposalRequestDto
import com.example.network.UpdatePlanningPreferencesRequestDto
import com.example.network.WizardSelectionPreviewRequestDto
import com.example.network.parseCapacityDeficitError
import com.example.network.safeApiCall

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps no mutable state, so one shared instance can serve every caller; its only dependency is
 * the injected `apiService`.
 */
@Singleton
class PlanningWizardRepositoryImpl @Inject constructor(
    private val apiService: ApiService,
) : PlanningWizardRepository {

    override suspend fun getStudyHours(mode: String?): SmartPlanResult<StudyHoursSuggestion> {
        // A null, blank or "FREE" mode in any letter case becomes "EXAM_BASED". For example,
        // "free" is sent as "EXAM_BASED", while "CUSTOM" is sent unchanged.
        val safeMode = if (mode.isNullOrBlank() || mode.equals("FREE", ignoreCase = true)) "EXAM_BASED" else mode
        return safeApiCall { apiService.getStudyHours(safeMode) }.toSmartPlanEnvelopeResult { it.toDomain() }
    }

    override suspend fun getTopicsProposal(
        mode: String,
        hours: List<ConfirmedDailyHour>,
    ): SmartPlanResult<TopicsProposalResult> {
        // Uses the same normalization as `getStudyHours`, so both steps send the same mode for the
        // same input.
        val safeMode = if (mode.isNullOrBlank() || mode.equals("FREE", ignoreCase = true)) "EXAM_BASED" else mode
        val request = TopicsProposalRequestDto(
            mode = safeMode,
            confirmedHours = hours.map {
                // Each confirmed hour is copied field by field and keeps the order of the input
                // list.
                ConfirmedHourRequestDto(
                    date = it.date,
                    availableMinutes = it.availableMinutes,
                    preferredStartTime = it.preferredStartTime,
                    preferredEndTime = it.preferredEndTime,
                )
            },
        )
        // A failure passes through `attachCapacityDeficitIfAny`, so callers can read a structured
        // deficit when the error body holds one.
        return safeApiCall { apiService.getTopicsProposal(request) }
            .toSmartPlanEnvelopeResult { it.toDomain() }
            .attachCapacityDeficitIfAny()
    }

    override suspend fun previewSelection(
        mode: String,
        hours: List<ConfirmedDailyHour>,
        selection: WizardSelectionSubmission,
    ): SmartPlanResult<PlanningSelectionPreview> = previewSelection(mode, hours, selection, null)

    override suspend fun previewSelection(
        mode: String,
        hours: List<ConfirmedDailyHour>,
        selection: WizardSelectionSubmission,
        budgetAdjustments: BudgetAdjustmentDomainModel?,
    ): SmartPlanResult<PlanningSelectionPreview> {
        // Only null or blank modes fall back here, so a "FREE" mode is sent as-is, unlike the two
        // methods above.
        val safeMode = if (mode.isNullOrBlank()) "EXAM_BASED" else mode
        // Empty deferral or override lists become null through `takeIf`, so an adjustment with
        // nothing in it sends both fields as null. A null `budgetAdjustments` sends no adjustment
        // object at all.
        val request = WizardSelectionPreviewRequestDto(
            mode = safeMode,
            confirmedHours = hours.map { h ->
                ConfirmedHourRequestDto(
                    date = h.date,
                    availableMinutes = h.availableMinutes,
                    preferredStartTime = h.preferredStartTime,
                    preferredEndTime = h.preferredEndTime,
                )
            },
            selection = selection.toDto(),
            budgetAdjustments = budgetAdjustments?.let { a ->
                BudgetAdjustmentInputDto(
                    deferredTopicIds = a.deferredTopicIds.takeIf { it.isNotEmpty() },
                    topicOverrides = a.topicOverrides.map { o ->
                        TopicPhaseOverrideDto(o.topicId, o.studyMinutes, o.practiceMinutes, o.assessmentMinutes, o.reviewMinutes)
                    }.takeIf { it.isNotEmpty() },
                )
            },
        )
        // No capacity deficit is attached here, even if the preview fails.
        return safeApiCall { apiService.previewPlanningSelection(request) }
            .toSmartPlanEnvelopeResult { it.toDomain() }
    }

    /**
     * All paging and filter arguments go to the API unchanged; `limit` and `cursor` are not
     * checked here.
     */
    override suspend fun getCatalog(
        query: String?,
        itemType: String?,
        limit: Int,
        cursor: String?,
    ): SmartPlanResult<PlanningCatalogResult> =
        safeApiCall { apiService.getCatalog(query = query, itemType = itemType, limit = limit, cursor = cursor) }
            .toSmartPlanEnvelopeResult { it.toDomain() }

    override suspend fun getAvailableChapters(): SmartPlanResult<List<AvailableChapterDomainModel>> =
        safeApiCall { apiService.getAvailableChapters() }
            .toSmartPlanResult { chapters -> chapters.map { it.toDomain() } }

    override suspend fun submitGeneration(request: GenerationRequestDomainModel): SmartPlanResult<GenerationAcceptedDomainModel> {
        // Reject ambiguous payloads (both typed selection and legacy IDs present)
        if (request.selection != null && request.selectedTopicIds.isNotEmpty()) {
            // Both checks fail locally with code 400 and no network call, so the server never
            // sees a mixed or unfingerprinted typed payload.
            return SmartPlanResult.Failure(
                code = 400,
                message = "Ambiguous planning selection payload: both typed selection and legacy topic IDs provided",
                businessCode = "ANDROID_PLANNING_AMBIGUOUS_SELECTION_PAYLOAD",
            )
        }

        // Typed path: fingerprint is required when typed selection is present.
        if (request.selection != null && request.selectionFingerprint.isNullOrBlank()) {
            // A fingerprint made only of whitespace counts as missing, because `isNullOrBlank` is
            // true for it.
            return SmartPlanResult.Failure(
                code = 400,
                message = "Typed planning selection requires a valid selection fingerprint",
                businessCode = "ANDROID_PLANNING_TYPED_SELECTION_FINGERPRINT_REQUIRED",
            )
        }

        // A null or blank mode becomes "EXAM_BASED", while "FREE" is kept.
        val safeMode = request.mode.takeIf { !it.isNullOrBlank() } ?: "EXAM_BASED"
        // Once the checks above pass, the payload carries exactly one selection form. With a typed
        // selection, `selectedTopicIds` is null. Without one, the legacy IDs are sent, even when
        // the list is empty.
        val requestDto = GenerateFromWizardRequestDto(
            requestId = request.requestId,
            mode = safeMode,
            planningMode = request.planningMode,
            confirmedHours = request.confirmedHours.map {
                ConfirmedHourRequestDto(
                    date = it.date,
                    availableMinutes = it.availableMinutes,
                    preferredStartTime = it.preferredStartTime,
                    preferredEndTime = it.preferredEndTime,
                )
            },
            selectedTopicIds = if (request.selection != null) null else request.selectedTopicIds,
            selection = request.selection?.toDto(),
            // The fingerprint is only sent along with a typed selection
            selectionFingerprint = if (request.selection != null) request.selectionFingerprint else null,
            budgetAdjustments = request.budgetAdjustments?.let { a ->
                BudgetAdjustmentInputDto(
                    deferredTopicIds = a.deferredTopicIds.takeIf { it.isNotEmpty() },
                    topicOverrides = a.topicOverrides.map { o ->
                        TopicPhaseOverrideDto(o.topicId, o.studyMinutes, o.practiceMinutes, o.assessmentMinutes, o.reviewMinutes)
                    }.takeIf { it.isNotEmpty() },
                )
            },
        )
        // `requestId` goes to `generateFromWizard` both inside the body and as a separate second
        // argument.
        return safeApiCall { apiService.generateFromWizard(requestDto, requestDto.requestId) }
            .toSmartPlanEnvelopeResult { it.toDomain() }
            .attachCapacityDeficitIfAny()
    }

    override suspend fun updatePlanningPreferences(
        planningMode: String,
        preferredStartTime: String?,
    ): SmartPlanResult<Unit> {
        // A null `preferredStartTime` is sent as null and is not replaced with a default.
        val body = UpdatePlanningPreferencesRequestDto(
            planningMode = planningMode,
            preferredStartTime = preferredStartTime,
        )
        // Any response body is thrown away; only success or failure reaches the caller.
        return safeApiCall { apiService.updatePlanningPreferences(body) }
            .toSmartPlanResult { /* Unit */ }
    }

    /**
     * Returns the same instance unless it is a `Failure` with a non-null `errorBody` from which
     * `parseCapacityDeficitError` reads a deficit.
     */
    private fun <T : Any> SmartPlanResult<T>.attachCapacityDeficitIfAny(): SmartPlanResult<T> {
        if (this !is SmartPlanResult.Failure) return this
        val errorBody = this.errorBody ?: return this
        val deficit = parseCapacityDeficitError(errorBody)?.toDomain() ?: return this
        // `copy` keeps the failure's code, message and other fields and adds only the mapped
        // deficit.
        return this.copy(capacityDeficit = deficit)
    }
}
