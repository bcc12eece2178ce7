/*
 * Defines two ways to edit a plan, each returning SmartPlanResult. An AI session exchanges
 * messages, answers or cancels interactions, and confirms or rejects proposals. A draft session is
 * opened, read, changed by commands, then finalized or discarded. Confirming a proposal, running a
 * draft command and finalizing each carry a requestId and an expectedRevision. Edit history and
 * reverting to an earlier revision sit alongside both flows.
 */
package com.example.domain.repository

import com.example.domain.model.AiEditSession
import com.example.domain.model.AiEditTurnResult
import com.example.domain.model.CurriculumResolution
import com.example.domain.model.CurriculumResolveIntent
import com.example.domain.model.CurriculumTargetType
import com.example.domain.model.DraftCommand
import com.example.domain.model.PlanDraftSession
import com.example.domain.model.PlanEditFinalizeResult
import com.example.domain.model.PlanEditHistoryDomainModel
import com.example.domain.model.SmartPlanResult

interface PlanEditRepository {
    /**
     * The default implementation returns Success(true) without doing any work, and implementations
     * may override it.
     */
    suspend fun getCapabilities(): SmartPlanResult<Boolean> = SmartPlanResult.Success(data = true)
    suspend fun openAiEditSession(): SmartPlanResult<AiEditSession>
    suspend fun sendAiMessage(turnId: String, message: String): SmartPlanResult<AiEditTurnResult>
    suspend fun answerInteraction(
        interactionId: String,
        turnId: String,
        optionId: String,
    ): SmartPlanResult<AiEditTurnResult>
    suspend fun cancelInteraction(interactionId: String): SmartPlanResult<Unit>
    suspend fun confirmProposal(
        proposalId: String,
        requestId: String,
        expectedRevision: Int,
    ): SmartPlanResult<AiEditTurnResult>
    suspend fun rejectProposal(proposalId: String): SmartPlanResult<Unit>

    suspend fun openDraftSession(): SmartPlanResult<PlanDraftSession>
    suspend fun getDraftSession(): SmartPlanResult<PlanDraftSession>
    suspend fun executeDraftCommand(
        requestId: String,
        expectedRevision: Int,
        command: DraftCommand,
    ): SmartPlanResult<PlanDraftSession>
    suspend fun finalizeDraftSession(
        requestId: String,
        sessionId: String,
        expectedRevision: Int,
    ): SmartPlanResult<PlanEditFinalizeResult>
    suspend fun discardDraftSession(): SmartPlanResult<Unit>

    /**
     * The default body only forwards to finalizeDraftSession with the same arguments, so an
     * override of that method changes both.
     */
    suspend fun finalizeDraft(
        requestId: String,
        sessionId: String,
        expectedRevision: Int,
    ): SmartPlanResult<PlanEditFinalizeResult> {
        return finalizeDraftSession(requestId, sessionId, expectedRevision)
    }
    /**
     * Limit defaults to 8 and itemType defaults to null.
     */
    suspend fun resolveCurriculumReference(
        reference: String,
        intent: CurriculumResolveIntent,
        itemType: CurriculumTargetType? = null,
        limit: Int = 8,
    ): SmartPlanResult<CurriculumResolution>
    suspend fun getEditHistory(): SmartPlanResult<PlanEditHistoryDomainModel>
    suspend fun revertPlanEdit(
        turnId: String,
        targetRevisionId: String,
    ): SmartPlanResult<AiEditTurnResult>
}
