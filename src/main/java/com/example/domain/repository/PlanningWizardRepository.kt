/*
 * Serves a study-plan wizard, each call returning SmartPlanResult. It covers catalog browsing,
 * study-hour suggestions, available chapters, saving planning preferences, a topics proposal built
 * from confirmed daily hours, a selection preview, and generation submission. Catalog and chapter
 * reads have default bodies that return an empty success, so implementations may leave them out.
 */
package com.example.domain.repository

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

interface PlanningWizardRepository {
    /**
     * The default returns an empty item list with a null nextCursor. Query, itemType and cursor
     * default to null, and limit defaults to 20.
     */
    suspend fun getCatalog(
        query: String? = null,
        itemType: String? = null,
        limit: Int = 20,
        cursor: String? = null,
    ): SmartPlanResult<PlanningCatalogResult> =
        SmartPlanResult.Success(data = PlanningCatalogResult(items = emptyList(), nextCursor = null))
    suspend fun getStudyHours(mode: String? = null): SmartPlanResult<StudyHoursSuggestion>
    /**
     * The default returns an empty success without doing any work.
     */
    suspend fun getAvailableChapters(): SmartPlanResult<List<AvailableChapterDomainModel>> =
        SmartPlanResult.Success(data = emptyList())
    suspend fun updatePlanningPreferences(
        planningMode: String,
        preferredStartTime: String? = null,
    ): SmartPlanResult<Unit>
    suspend fun getTopicsProposal(
        mode: String,
        hours: List<ConfirmedDailyHour>,
    ): SmartPlanResult<TopicsProposalResult>

    // The two overloads delegate to each other; implementations override at least one.
    suspend fun previewSelection(
        mode: String,
        hours: List<ConfirmedDailyHour>,
        selection: WizardSelectionSubmission,
        budgetAdjustments: BudgetAdjustmentDomainModel?,
    ): SmartPlanResult<PlanningSelectionPreview> = previewSelection(mode, hours, selection)
    /**
     * Forwards with budgetAdjustments set to null, and the four-argument default then drops that
     * argument when it calls back here.
     */
    suspend fun previewSelection(
        mode: String,
        hours: List<ConfirmedDailyHour>,
        selection: WizardSelectionSubmission,
    ): SmartPlanResult<PlanningSelectionPreview> = previewSelection(mode, hours, selection, null)
    suspend fun submitGeneration(request: GenerationRequestDomainModel): SmartPlanResult<GenerationAcceptedDomainModel>
}
