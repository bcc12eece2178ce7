/*
 * Holds everything the study-plan planning wizard screen shows, as one immutable value. It covers
 * step progress and loading flags, suggested study hours and proposed topics, and budget and
 * exam-coverage results. It also holds the selection and preview stage with acknowledged risk
 * targets, and catalog search with cursor paging. Every field has a default, so an instance built
 * with no arguments is a hidden wizard at step 1 with empty lists and no errors.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.AssessmentInfoDomainModel
import com.example.domain.model.BudgetCorrectionDomainModel
import com.example.domain.model.CapacityDeficitDomainModel
import com.example.domain.model.ExamCoverageDomainModel
import com.example.domain.model.PlanningBookRecommendationGroup
import com.example.domain.model.PlanningCatalogItem
import com.example.domain.model.PlanningSelectableTarget

/**
 * All properties are val, so any change means building a new instance, for example with the
 * generated copy(), and equals compares states field by field. wizardStrategyMode and budgetStatus
 * are plain strings starting at EXAM_BASED and ON_BUDGET, and nothing here limits them to other
 * values. Nullable fields such as catalogNextCursor, the error messages and
 * hardRejectConfirmationTarget use null to mean absent.
 */
data class PlanningWizardUiState(
    val showWizardModal: Boolean = false,
    val wizardStrategyMode: String = "EXAM_BASED",
    val wizardStep: Int = 1,
    val isLoadingStudyHours: Boolean = false,
    val suggestedDailyHours: List<StudyHourDayUiModel> = emptyList(),
    val studyHoursDaysUntilExam: Int? = null,
    val isLoadingTopics: Boolean = false,
    val proposedTopics: List<ProposedTopicUiModel> = emptyList(),
    val topUpSuggestions: List<ProposedTopicUiModel> = emptyList(),
    val availableChapters: List<AvailableChapterUiModel> = emptyList(),
    val assessmentInfo: AssessmentInfoDomainModel? = null,
    val budgetStatus: String = "ON_BUDGET",
    val examCoverage: ExamCoverageDomainModel? = null,
    val budgetCorrection: BudgetCorrectionDomainModel? = null,
    val capacityConflictError: CapacityDeficitDomainModel? = null,
    val currentRequestId: String? = null,
    val isGeneratingPlan: Boolean = false,
    val generationError: String? = null,
    val studyHoursError: String? = null,

    val recommendationVersion: String? = null,
    val recommendationPolicyVersion: String? = null,
    val proposalVersion: String? = null,
    val inputFingerprint: String? = null,
    val recommendationGroups: List<PlanningBookRecommendationGroup> = emptyList(),
    val selectionStage: PlanningSelectionStage = PlanningSelectionStage.SELECTION,
    val selectionDraft: PlanningSelectionDraft = PlanningSelectionDraft(),
    val acknowledgedHardRiskTargetKeys: Set<String> = emptySet(),
    val previewUiState: PlanningPreviewUiState = PlanningPreviewUiState.Idle,
    val isCheckingPreview: Boolean = false,
    val previewError: String? = null,
    val staleUpdateBannerVisible: Boolean = false,
    val typedGenerationRequestId: String? = null,
    val hardRejectConfirmationTarget: PlanningSelectableTarget? = null,
    val selectionBasis: String? = null,
    val absenceReason: String? = null,

    val catalogQuery: String = "",
    val catalogItemType: String? = null,
    val catalogItems: List<PlanningCatalogItem> = emptyList(),
    val catalogNextCursor: String? = null,
    val isCatalogLoading: Boolean = false,
    val isCatalogPaging: Boolean = false,
    val catalogError: String? = null,
    val isCatalogSearchOpen: Boolean = false
)
