/*
 * Checks the AI plan-editor network replies and turns them into domain models. Bad data comes back
 * as a SmartPlanResult.Fault that wraps an IllegalArgumentException; the validation checks here do
 * not throw. mapTurnResult picks a branch from the normalized status. Its clarification and
 * confirmation branches call mapInteraction and mapProposal, the same two mappers that mapSession
 * uses for its one optional pending decision. mapProposal sends each change entry through the
 * private mapChange. The object holds no state, so its functions can be called in any order.
 */
package com.example.data.mapper

import com.example.domain.model.AiEditSession
import com.example.domain.model.AiEditTurnResult
import com.example.domain.model.AiInteractionOption
import com.example.domain.model.AiPendingDecision
import com.example.domain.model.AiProposalChange
import com.example.domain.model.AiProposalPreview
import com.example.domain.model.PendingAiInteraction
import com.example.domain.model.PendingAiProposal
import com.example.domain.model.SmartPlanResult
import com.example.network.PlanAiEditChangeDto
import com.example.network.PlanAiEditProposalSummaryDto
import com.example.network.PlanAiEditResponseDto
import com.example.network.PlanAiEditSessionResponseDto
import com.example.network.AiInteractionDto

/**
 * Strict runtime validation guards and safe Domain conversion types for the smart AI Plan Editor endpoints.
 * Enforces backend wire contracts, prevents actions on malformed replies, and ensures domain types are mapped safely.
 */
object PlanAiEditMapper {

    /**
     * Every validation failure in this object is built here, so callers always get an
     * IllegalArgumentException inside the Fault and can show its message.
     */
    private fun fault(message: String): SmartPlanResult.Fault {
        return SmartPlanResult.Fault(IllegalArgumentException(message))
    }

    /**
     * Trims the text and treats blank as absent: "  x " gives "x", "   " gives null, and null
     * stays null.
     */
    private fun String?.clean(): String? = this?.trim()?.takeIf { it.isNotBlank() }

    /**
     * Maps PlanAiEditSessionResponseDto to AiEditSession domain model.
     * Validates exclusivity of pending states (never both interaction and proposal).
     */
    fun mapSession(dto: PlanAiEditSessionResponseDto): SmartPlanResult<AiEditSession> {
        // The ID only has to be non-blank; the value stored in the session is not trimmed.
        if (dto.sessionId.isBlank()) return fault("Session ID cannot be blank")

        val hasInteraction = dto.pendingInteraction != null
        val hasProposal = dto.pendingProposal != null

        // A session may have at most one pending decision, so having both is rejected before any
        // mapping is done.
        if (hasInteraction && hasProposal) {
            return fault("AI edit session cannot contain both pendingInteraction and pendingProposal")
        }

        // Gives null when neither field is present, which means the session has no pending
        // decision.
        val pendingState = when {
            hasInteraction -> {
                // The !! cannot fail because hasInteraction already checked for null. A failed
                // inner mapping is returned at once as the session's own failure.
                when (val res = mapInteraction(dto.pendingInteraction!!)) {
                    is SmartPlanResult.Success -> AiPendingDecision.Clarification(res.data)
                    else -> return res as SmartPlanResult<AiEditSession>
                }
            }
            hasProposal -> {
                when (val res = mapProposal(dto.pendingProposal!!)) {
                    is SmartPlanResult.Success -> AiPendingDecision.Confirmation(res.data)
                    else -> return res as SmartPlanResult<AiEditSession>
                }
            }
            else -> null
        }

        return SmartPlanResult.Success(
            AiEditSession(
                sessionId = dto.sessionId,
                pendingDecision = pendingState
            )
        )
    }

    /**
     * Maps and validates AiInteractionDto to PendingAiInteraction domain model.
     */
    fun mapInteraction(dto: AiInteractionDto): SmartPlanResult<PendingAiInteraction> {
        // Question and option text are checked only for blankness and are not trimmed. Option
        // descriptions are not checked at all.
        if (dto.interactionId.isBlank()) return fault("Interaction ID cannot be blank")
        if (dto.question.isBlank()) return fault("Interaction question cannot be blank")
        if (dto.options.isEmpty()) return fault("Interaction options cannot be empty")

        dto.options.forEach { opt ->
            if (opt.id.isBlank() || opt.label.isBlank()) return fault("Interaction option ID and label cannot be blank")
        }

        // IDs are compared exactly. ["a","b","a"] gives 2 distinct IDs against 3 options, so it
        // fails. "a" and " a" count as different IDs.
        if (dto.options.map { it.id }.distinct().size != dto.options.size) {
            return fault("Interaction options must have unique IDs")
        }

        return SmartPlanResult.Success(
            PendingAiInteraction(
                interactionId = dto.interactionId,
                question = dto.question,
                options = dto.options.map { opt ->
                    AiInteractionOption(
                        opt.id,
                        opt.label,
                        opt.description
                    )
                },
                expiresAt = dto.expiresAt
            )
        )
    }

    /**
     * Returns null rather than a Fault, so each caller in mapProposal can name which list held the
     * bad entry.
     */
    private fun mapChange(dto: PlanAiEditChangeDto): AiProposalChange? {
        // The first non-null field is chosen before trimming. If op is "  " and type is "MOVE", op
        // is chosen, cleans to null, and the change is malformed; it does not fall back to "MOVE".
        val actionType = (dto.op ?: dto.type ?: dto.changeType).clean()
        if (actionType == null) {
            return null // A change without an operation code is malformed
        }
        return AiProposalChange(
            op = actionType,
            targetFa = dto.targetFa.clean(),
            descriptionFa = (dto.descriptionFa ?: dto.description).clean(),
            reasonFa = dto.reasonFa.clean(),
            reasonCode = dto.reasonCode.clean(),
            date = dto.date.clean()
        )
    }

    /**
     * Maps and strictly validates PlanAiEditProposalSummaryDto to PendingAiProposal domain model.
     * Requires non-blank essential fields and non-null collections.
     */
    fun mapProposal(dto: PlanAiEditProposalSummaryDto): SmartPlanResult<PendingAiProposal> {
        if (dto.proposalId.isBlank()) return fault("Proposal ID cannot be blank")
        // Zero is accepted; only negative revisions are rejected.
        if (dto.baseDraftRevision < 0) return fault("Base draft revision must be non-negative")
        if (dto.assistantMessage.isBlank()) return fault("Proposal assistantMessage cannot be blank")

        // Validate collections are not null
        val directChangesList = dto.directChanges ?: return fault("Missing directChanges list")
        val derivedChangesList = dto.derivedChanges ?: return fault("Missing derivedChanges list")
        val rejectedChangesList = dto.rejectedChanges ?: return fault("Missing rejectedChanges list")
        val affectedDatesList = dto.affectedDates ?: return fault("Missing affectedDates list")

        // The return inside the map lambda leaves mapProposal itself, because map is inline. The
        // first malformed entry in any list fails the whole proposal.
        val mappedDirect = directChangesList.map { mapChange(it) ?: return fault("Malformed direct change") }
        val mappedDerived = derivedChangesList.map { mapChange(it) ?: return fault("Malformed derived change") }
        val mappedRejected = rejectedChangesList.map { mapChange(it) ?: return fault("Malformed rejected change") }
        
        // A present impactSummary value always wins, even if its text is blank, because summary is
        // read only when that key is missing or null. Any value is turned into text with toString,
        // and blank text becomes null.
        val impactSummary = (dto.diffSnapshot?.get("impactSummary") ?: dto.diffSnapshot?.get("summary"))
            ?.toString()
            ?.takeIf { it.isNotBlank() }

        return SmartPlanResult.Success(
            PendingAiProposal(
                proposalId = dto.proposalId,
                baseDraftRevision = dto.baseDraftRevision,
                expiresAt = dto.expiresAt,
                assistantMessage = dto.assistantMessage,
                preview = AiProposalPreview(
                    directChanges = mappedDirect,
                    derivedChanges = mappedDerived,
                    rejectedChanges = mappedRejected,
                    affectedDates = affectedDatesList,
                    impactSummary = impactSummary
                )
            )
        )
    }

    /**
     * Maps and strictly validates a turn response's fields based on status.
     * Enforces applied draft rules, confirmation requirements, and structured failures.
     */
    fun mapTurnResult(dto: PlanAiEditResponseDto): SmartPlanResult<AiEditTurnResult> {
        // Trimming and uppercasing make the match case-insensitive: " explain " matches "EXPLAIN".
        val status = dto.status?.trim()?.uppercase() ?: return fault("Missing turn execution status")

        return when (status) {
            "EXPLAIN" -> {
                // These three statuses carry nothing but the message, so a null or blank message
                // fails. A valid message is kept untrimmed.
                val msg = dto.assistantMessage?.takeIf { it.isNotBlank() } ?: return fault("Missing assistant message for EXPLAIN")
                SmartPlanResult.Success(AiEditTurnResult.Explain(msg))
            }
            "NO_OP" -> {
                val msg = dto.assistantMessage?.takeIf { it.isNotBlank() } ?: return fault("Missing assistant message for NO_OP")
                SmartPlanResult.Success(AiEditTurnResult.NoOp(msg))
            }
            "REJECTED" -> {
                val msg = dto.assistantMessage?.takeIf { it.isNotBlank() } ?: return fault("Missing assistant message for REJECTED")
                SmartPlanResult.Success(AiEditTurnResult.Rejected(msg))
            }
            "CLARIFICATION_REQUIRED" -> {
                val interactionDto = dto.interaction ?: return fault("Missing interaction for CLARIFICATION_REQUIRED")
                when (val res = mapInteraction(interactionDto)) {
                    is SmartPlanResult.Success -> {
                        // When the turn has no usable message, the interaction's question is used
                        // instead. mapInteraction has already made sure the question is non-blank.
                        val msg = dto.assistantMessage?.takeIf { it.isNotBlank() } ?: res.data.question
                        SmartPlanResult.Success(AiEditTurnResult.ClarificationRequired(msg, res.data))
                    }
                    else -> res as SmartPlanResult<AiEditTurnResult>
                }
            }
            "CONFIRMATION_REQUIRED" -> {
                val proposalDto = dto.proposal ?: return fault("Missing proposal for CONFIRMATION_REQUIRED")
                when (val res = mapProposal(proposalDto)) {
                    is SmartPlanResult.Success -> {
                        // When the turn has no usable message, the proposal's own assistantMessage
                        // is used. mapProposal has already required it to be non-blank.
                        val msg = dto.assistantMessage?.takeIf { it.isNotBlank() } ?: res.data.assistantMessage
                        SmartPlanResult.Success(AiEditTurnResult.ConfirmationRequired(msg, res.data))
                    }
                    else -> res as SmartPlanResult<AiEditTurnResult>
                }
            }
            "APPLIED_TO_DRAFT" -> {
                // Both flags must be exactly set, so null fails the check just as the wrong
                // boolean does.
                if (dto.draftChanged != true) return fault("APPLIED_TO_DRAFT requires draftChanged=true")
                if (dto.planChanged != false) return fault("APPLIED_TO_DRAFT requires planChanged=false")
                val draftDto = dto.draft ?: return fault("APPLIED_TO_DRAFT requires authoritative Draft payload")
                
                // Conversion failures surface as a malformed-draft fault
                val domainDraftResult = try {
                    // Any Exception thrown during draft conversion becomes a Fault that carries
                    // the exception's message. Errors are not caught.
                    draftDto.toDomain()
                } catch (e: Exception) {
                    return fault("Malformed Draft in APPLIED_TO_DRAFT: ${e.message}")
                }

                // A fixed default message is used when assistantMessage is null or blank.
                val msg = dto.assistantMessage?.takeIf { it.isNotBlank() } ?: "تغییرات با موفقیت در پیش\u200cنویس برنامه اعمال شد."
                SmartPlanResult.Success(
                    AiEditTurnResult.AppliedToDraft(
                        message = msg,
                        draft = domainDraftResult
                    )
                )
            }
            else -> fault("Unknown or unrecognized AI edit status: $status")
        }
    }
}
