/*
 * Holds all the screen state for editing a study plan draft in one immutable value, and the
 * defaults describe an idle screen with no session, dialogs, chat or pending work. Two derived
 * properties read the session state. Edit mode needs both an Active session and EDITING
 * presentation. The active draft comes only from an Active session.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.PlanDraft

data class PlanEditUiState(
    val sessionState: EditSessionUiState                              = EditSessionUiState.Idle,
    val pendingCommand: PendingDraftCommand?                          = null,
    val commandError: String?                                         = null,
    val showExitConfirmDialog: Boolean                                = false,
    val editSession: PlanEditSessionState                             = PlanEditSessionState(),
    val editChatMessages: List<ChatMessage>                           = emptyList(),
    val isEditChatSending: Boolean                                    = false,
    val editChatError: String?                                        = null,
    val isAiPlanApplying: Boolean                                     = false,
    val affectedDates: Set<String>                                    = emptySet(),
    val aiDecision: AiDecisionUiState                                 = AiDecisionUiState.None,
    val aiRequest: AiRequestUiState                                   = AiRequestUiState.Idle,
    val curriculumPicker: CurriculumPickerUiState                     = CurriculumPickerUiState.Hidden,
    val finalizeState: PlanFinalizeUiState                            = PlanFinalizeUiState.Idle,
    val showFinalizeConfirmDialog: Boolean                            = false,
    val presentationMode: PlanEditPresentationMode                    = PlanEditPresentationMode.BROWSING,
    val errorCategory: PlanningErrorCategory?                         = null
) {
    // Both conditions must hold, so an Active session shown in BROWSING mode still reports false,
    // and EDITING with no Active session also reports false.
    val isEditMode: Boolean
        get() = sessionState is EditSessionUiState.Active &&
            presentationMode == PlanEditPresentationMode.EDITING

    // This is null for any session state other than Active, because the safe cast yields null
    // instead of throwing.
    val activeDraft: PlanDraft?
        get() = (sessionState as? EditSessionUiState.Active)?.draft

}
