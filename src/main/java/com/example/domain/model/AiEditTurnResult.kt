package com.example.domain.model

/**
 * Sealed, so a when over results must handle all six outcomes; only AppliedToDraft carries an
 * updated draft.
 */
sealed interface AiEditTurnResult {
    /** Change applied to the draft. */
    data class AppliedToDraft(val message: String, val draft: PlanDraft) : AiEditTurnResult
    /** Proposal awaiting user confirmation. */
    data class ConfirmationRequired(val message: String, val proposal: PendingAiProposal) : AiEditTurnResult
    /** Needs more information before proceeding. */
    data class ClarificationRequired(val message: String, val interaction: PendingAiInteraction) : AiEditTurnResult
    /** Informational only, no change to the draft. */
    data class Explain(val message: String) : AiEditTurnResult
    /** No change was made. */
    data class NoOp(val message: String) : AiEditTurnResult
    /** The request was rejected. */
    data class Rejected(val message: String) : AiEditTurnResult
}
