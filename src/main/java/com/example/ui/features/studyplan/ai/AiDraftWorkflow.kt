/*
 * Drives the AI edit chat for a study-plan draft. Each function takes the current PlanEditUiState,
 * calls planEditRepository and returns a new state built with copy, leaving the input untouched.
 * The send and answer functions first build a local "sending" state: the user's chat message is
 * added, the sending flags are set and aiRequest records the turn id. They then map the
 * repository's SmartPlanResult and AiEditTurnResult onto chat messages, an aiDecision and, in most
 * branches, an Idle request. Proposals are compared with the Active session's revision and become
 * Stale when their base differs. recoverAiEditSession resyncs the pending decision from the
 * server, and answerAiInteraction calls it after stale or unknown outcomes.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.AiEditTurnResult
import com.example.domain.model.AiInteraction
import com.example.domain.model.AiInteractionOption
import com.example.domain.model.AiPendingDecision
import com.example.domain.model.PlanChangeItem
import com.example.domain.model.SmartPlanResult
import java.util.UUID

/**
 * Rebuilds the AI decision from the server's view of the session. Only an Active session is
 * handled; any other state is returned unchanged. On Success the sessionId is replaced and
 * aiRequest is reset to Idle. On Failure the decision and request are kept as they were, and only
 * the error text and category are set. Any other result, such as Fault, returns current unchanged.
 * This lets callers use the function as a best-effort refresh.
 */
internal suspend fun PlanEditCoordinator.recoverAiEditSession(
        current: PlanEditUiState
    ): PlanEditUiState {
        // The cast is both the guard and the source of the revision used to judge a restored
        // proposal.
        val active = current.sessionState as? EditSessionUiState.Active ?: return current
        val recovered = planEditRepository.openAiEditSession()
        return when (recovered) {
            is SmartPlanResult.Success -> current.copy(
                editSession = current.editSession.copy(sessionId = recovered.data.sessionId),
                aiDecision = when (val decision = recovered.data.pendingDecision) {
                    // No pending decision on the server drops any local Clarification or
                    // Confirmation, so the chat is free for a new message.
                    null -> AiDecisionUiState.None
                    is AiPendingDecision.Clarification ->
                        AiDecisionUiState.Clarification(decision.interaction)
                    is AiPendingDecision.Confirmation -> {
                        // A proposal made against another draft revision is never restored as
                        // confirmable. For example, a base of 7 against an active revision of 8
                        // gives Stale carrying 7.
                        if (decision.proposal.baseDraftRevision != active.revision) {
                            AiDecisionUiState.Stale(
                                message = "نسخه پیش\u200cنویس با این پیشنهاد همخوانی ندارد",
                                baseDraftRevision = decision.proposal.baseDraftRevision,
                            )
                        } else AiDecisionUiState.Confirmation(decision.proposal)
                    }
                },
                aiRequest = AiRequestUiState.Idle,
            )
            is SmartPlanResult.Failure -> {
                // Only the error fields change here; sessionId, aiDecision and aiRequest keep
                // their current values.
                val error = recovered.toSafePlanningError()
                current.copy(
                    editChatError = error.message,
                    errorCategory = error.category,
                )
            }
            else -> current
        }
    }

    /**
     * Sends one free-text chat turn. A non-null customTurnId marks a repeat of an earlier turn: it
     * skips the busy check, reuses that id as the turn id and adds no second user message. The
     * checks run in order: blank text, no Active session, an open decision, then a busy request.
     * The Boolean in the returned pair is false on every path.
     */
    internal suspend fun PlanEditCoordinator.sendAiEditMessage(
        current: PlanEditUiState,
        text: String,
        customTurnId: String? = null,
    ): Pair<PlanEditUiState, Boolean> {
        // Blank or whitespace-only text is ignored silently, with no error set.
        if (text.isBlank()) return current to false
        val activeBeforeEdit = current.sessionState as? EditSessionUiState.Active
            ?: return current.copy(
                editChatError = "نشست ویرایش پیش\u200cنویس فعال نیست",
            ) to false
        // Only an open Clarification or Confirmation blocks a new message. None and Stale let the
        // user keep typing.
        if (
            current.aiDecision is AiDecisionUiState.Clarification ||
            current.aiDecision is AiDecisionUiState.Confirmation
        ) {
            return current.copy(
                editChatError = "ابتدا تصمیم قبلی را مشخص کنید",
            ) to false
        }
        // The Fault branch below leaves aiRequest as SendingMessage. Because of that, a fresh send
        // without a turn id is refused until some call passes a customTurnId.
        if (current.aiRequest !is AiRequestUiState.Idle && customTurnId == null) return current to false

        // A fresh message gets a new random turn id. A repeat uses the caller's id, so the
        // repository sees the same turn id both times.
        val currentId = customTurnId ?: UUID.randomUUID().toString()
        // The user bubble is added only on the first attempt, so a repeat does not show the
        // message twice.
        val userMessage = if (customTurnId == null) ChatMessage(
            id = UUID.randomUUID().toString(),
            role = ChatMessageRole.USER,
            text = text.trim(),
        ) else null
        // sendingState is the base for every outcome, and it is not returned before the repository
        // call. Each branch below sets isSending and isEditChatSending back to false.
        val sendingState = current.copy(
            editSession = current.editSession.copy(isSending = true, error = null),
            isEditChatSending = true,
            editChatMessages = userMessage?.let { current.editChatMessages.appendPlanningMessage(it) }
                ?: current.editChatMessages,
            aiRequest = AiRequestUiState.SendingMessage(currentId, text.trim()),
            editChatError = null,
        )
        // The text is trimmed the same way for the bubble, the request state and the repository
        // call. For example, " hi " is sent as "hi".
        val result = planEditRepository.sendAiMessage(currentId, text.trim())

        return when (result) {
            is SmartPlanResult.Success -> {
                // Each branch returns directly. AppliedToDraft is the only success branch that
                // leaves aiDecision untouched.
                when (val aiResult = result.data) {
                    is AiEditTurnResult.Explain -> {
                        val aiMessage = ChatMessage(
                            id = UUID.randomUUID().toString(),
                            role = ChatMessageRole.ASSISTANT,
                            text = aiResult.message,
                        )
                        val nextMessages = sendingState.editChatMessages.appendPlanningMessage(aiMessage)
                        return sendingState.copy(
                            editSession = sendingState.editSession.copy(isSending = false),
                            isEditChatSending = false,
                            editChatMessages = nextMessages,
                            aiDecision = AiDecisionUiState.None,
                            aiRequest = AiRequestUiState.Idle,
                        ) to false
                    }
                    is AiEditTurnResult.NoOp -> {
                        val aiMessage = ChatMessage(
                            id = UUID.randomUUID().toString(),
                            role = ChatMessageRole.ASSISTANT,
                            text = aiResult.message,
                        )
                        val nextMessages = sendingState.editChatMessages.appendPlanningMessage(aiMessage)
                        return sendingState.copy(
                            editSession = sendingState.editSession.copy(isSending = false),
                            isEditChatSending = false,
                            editChatMessages = nextMessages,
                            aiDecision = AiDecisionUiState.None,
                            aiRequest = AiRequestUiState.Idle,
                        ) to false
                    }
                    is AiEditTurnResult.Rejected -> {
                        // A blank rejection message is replaced by a fixed fallback text. The
                        // bubble is flagged isError.
                        val aiMessage = ChatMessage(
                            id = UUID.randomUUID().toString(),
                            role = ChatMessageRole.ASSISTANT,
                            text = aiResult.message.ifBlank { "درخواست رد شد" },
                            isError = true,
                        )
                        val nextMessages = sendingState.editChatMessages.appendPlanningMessage(aiMessage)
                        return sendingState.copy(
                            editSession = sendingState.editSession.copy(isSending = false),
                            isEditChatSending = false,
                            editChatMessages = nextMessages,
                            aiDecision = AiDecisionUiState.None,
                            aiRequest = AiRequestUiState.Idle,
                        ) to false
                    }
                    is AiEditTurnResult.ClarificationRequired -> {
                        // The chat message keeps its own copy of the interaction with the type
                        // fixed to "SINGLE_CHOICE". answerAiInteraction later finds this message
                        // by interactionId to mark the chosen option.
                        val aiMessage = ChatMessage(
                            id = UUID.randomUUID().toString(),
                            role = ChatMessageRole.ASSISTANT,
                            text = aiResult.message,
                            interaction = AiInteraction(
                                interactionId = aiResult.interaction.interactionId,
                                question = aiResult.interaction.question,
                                options = aiResult.interaction.options.map {
                                    AiInteractionOption(
                                        id = it.id,
                                        label = it.label,
                                    )
                                },
                                type = "SINGLE_CHOICE",
                            ),
                        )
                        val nextMessages = sendingState.editChatMessages.appendPlanningMessage(aiMessage)
                        return sendingState.copy(
                            editSession = sendingState.editSession.copy(isSending = false),
                            isEditChatSending = false,
                            editChatMessages = nextMessages,
                            aiDecision = AiDecisionUiState.Clarification(aiResult.interaction),
                            aiRequest = AiRequestUiState.Idle,
                        ) to false
                    }
                    is AiEditTurnResult.ConfirmationRequired -> {
                        // The proposal's dates are added to the ones already held rather than
                        // replacing them. This is the only success outcome here that changes
                        // affectedDates.
                        val nextAffectedDates = sendingState.affectedDates +
                            aiResult.proposal.preview.affectedDates
                        // Each preview list is copied field by field into PlanChangeItem.
                        // appliedChanges and directChanges are built from the same directChanges
                        // list, so they hold the same items.
                        val aiMessage = ChatMessage(
                            id = UUID.randomUUID().toString(),
                            role = ChatMessageRole.ASSISTANT,
                            text = aiResult.message,
                            appliedChanges = aiResult.proposal.preview.directChanges.map {
                                PlanChangeItem(
                                    op = it.op,
                                    targetFa = it.targetFa,
                                    descriptionFa = it.descriptionFa,
                                    reasonFa = it.reasonFa,
                                    reasonCode = it.reasonCode,
                                    date = it.date,
                                )
                            },
                            directChanges = aiResult.proposal.preview.directChanges.map {
                                PlanChangeItem(
                                    op = it.op,
                                    targetFa = it.targetFa,
                                    descriptionFa = it.descriptionFa,
                                    reasonFa = it.reasonFa,
                                    reasonCode = it.reasonCode,
                                    date = it.date,
                                )
                            },
                            derivedChanges = aiResult.proposal.preview.derivedChanges.map {
                                PlanChangeItem(
                                    op = it.op,
                                    targetFa = it.targetFa,
                                    descriptionFa = it.descriptionFa,
                                    reasonFa = it.reasonFa,
                                    reasonCode = it.reasonCode,
                                    date = it.date,
                                )
                            },
                            affectedDates = aiResult.proposal.preview.affectedDates,
                            impactSummary = aiResult.proposal.preview.structuredImpactSummary,
                            rejectedChanges = aiResult.proposal.preview.rejectedChanges.map {
                                PlanChangeItem(
                                    op = it.op,
                                    targetFa = it.targetFa,
                                    descriptionFa = it.descriptionFa,
                                    reasonFa = it.reasonFa,
                                    reasonCode = it.reasonCode,
                                    date = it.date,
                                )
                            },
                        )
                        val nextMessages = sendingState.editChatMessages.appendPlanningMessage(aiMessage)
                        val proposal = aiResult.proposal
                        // The comparison uses the revision captured before the request. A draft
                        // change made while the turn was in flight therefore still marks the
                        // proposal Stale.
                        val staleDecision = if (
                            proposal.baseDraftRevision != activeBeforeEdit.revision
                        ) AiDecisionUiState.Stale(
                            message = "نسخه پیش\u200cنویس با این پیشنهاد همخوانی ندارد",
                            baseDraftRevision = proposal.baseDraftRevision,
                        ) else AiDecisionUiState.Confirmation(proposal)
                        return sendingState.copy(
                            editSession = sendingState.editSession.copy(isSending = false),
                            isEditChatSending = false,
                            editChatMessages = nextMessages,
                            affectedDates = nextAffectedDates,
                            aiDecision = staleDecision,
                            aiRequest = AiRequestUiState.Idle,
                        ) to false
                    }
                    is AiEditTurnResult.AppliedToDraft -> {
                        // A direct apply without confirmation is treated as a contract error. An
                        // error bubble and editChatError are set, and aiDecision is left as it
                        // was.
                        val errorMessage = ChatMessage(
                            id = UUID.randomUUID().toString(),
                            role = ChatMessageRole.ASSISTANT,
                            text = "خطای عدم تطابق قرارداد سرور: اعمال مستقیم بدون تایید مجاز نیست",
                            isError = true,
                        )
                        val nextMessages = sendingState.editChatMessages.appendPlanningMessage(errorMessage)
                        return sendingState.copy(
                            editSession = sendingState.editSession.copy(isSending = false),
                            isEditChatSending = false,
                            editChatMessages = nextMessages,
                            editChatError = "خطای قرارداد سرور",
                            aiRequest = AiRequestUiState.Idle,
                        ) to false
                    }
                }
            }
            is SmartPlanResult.Failure -> {
                // Server failures get a default text for this call. The error's message is used
                // for the bubble, the session error and editChatError.
                val error = result.toSafePlanningError("خطایی در پردازش پیام رخ داد.")
                // Only the stale-interaction code clears the decision. Any other failure keeps
                // whatever decision was open before the send.
                val aiEditNeedsRefresh =
                    result.businessCode == "AI_INTERACTION_STALE"
                val aiMessage = ChatMessage(
                    id = UUID.randomUUID().toString(),
                    role = ChatMessageRole.ASSISTANT,
                    text = error.message,
                    isError = true,
                )
                val nextMessages = sendingState.editChatMessages.appendPlanningMessage(aiMessage)
                return sendingState.copy(
                    editSession = sendingState.editSession.copy(
                        isSending = false,
                        error = error.message,
                    ),
                    isEditChatSending = false,
                    editChatMessages = nextMessages,
                    editChatError = error.message,
                    aiDecision = if (aiEditNeedsRefresh) {
                        AiDecisionUiState.None
                    } else sendingState.aiDecision,
                    aiRequest = AiRequestUiState.Idle,
                    errorCategory = error.category,
                ) to false
            }
            is SmartPlanResult.Fault -> {
                // A Fault means the outcome is unknown. The assistant bubble reports the lost
                // connection, and aiDecision is kept unchanged.
                val aiMessage = ChatMessage(
                    id = UUID.randomUUID().toString(),
                    role = ChatMessageRole.ASSISTANT,
                    text = "ارتباط با سرور برقرار نشد",
                    isError = true,
                )
                val nextMessages = sendingState.editChatMessages.appendPlanningMessage(aiMessage)
                // This text goes to editChatError, while the session error holds the shorter
                // connection message.
                val message =
                    "نتیجه ارسال مشخص نیست؛ تلاش مجدد با همان شناسه انجام می\u200cشود"
                return sendingState.copy(
                    editSession = sendingState.editSession.copy(
                        isSending = false,
                        error = "ارتباط با سرور برقرار نشد",
                    ),
                    isEditChatSending = false,
                    editChatMessages = nextMessages,
                    editChatError = message,
                    // Keep the same turn id so a retry is sent as the same request.
                    aiRequest = AiRequestUiState.SendingMessage(
                        turnId = currentId,
                        message = text.trim(),
                    ),
                ) to false
            }
        }
    }

    /**
     * Sends the user's chosen option for a clarification. Unlike sendAiEditMessage, it does not
     * refuse an open decision, because it is the way to resolve a Clarification. A non-null
     * customTurnId marks a repeat: the busy check is skipped, the id is reused and the chat
     * messages are left as they are. The Boolean in the returned pair is false on every path.
     */
    internal suspend fun PlanEditCoordinator.answerAiInteraction(
        current: PlanEditUiState,
        interactionId: String,
        optionId: String,
        selectedLabel: String? = null,
        customTurnId: String? = null,
    ): Pair<PlanEditUiState, Boolean> {
        // active is captured here so a returned proposal is compared with the revision from before
        // the call.
        val active = current.sessionState as? EditSessionUiState.Active ?: return current.copy(
            editChatError = "نشست ویرایش پیش\u200cنویس فعال نیست",
        ) to false
        // Same rule as for free-text sends: a busy request blocks fresh answers but not repeats.
        if (current.aiRequest !is AiRequestUiState.Idle && customTurnId == null) return current to false

        val currentTurnId = customTurnId ?: UUID.randomUUID().toString()
        // On a repeat this text stays empty and is never shown, because no user message is added.
        val choiceMessageText = if (customTurnId == null) {
            if (!selectedLabel.isNullOrBlank()) "انتخاب من: $selectedLabel" else "انتخاب گزینه"
        } else ""

        // On the first attempt, every message with a matching interactionId gets answeredOptionIds
        // set to this single option, replacing any earlier mark. A USER message is then added with
        // a plain list plus, not with appendPlanningMessage.
        val withChoiceMessage = if (customTurnId == null) {
            current.copy(
                editSession = current.editSession.copy(isSending = true, error = null),
                editChatMessages = current.editChatMessages.map { msg ->
                    if (msg.interaction?.interactionId == interactionId) {
                        msg.copy(answeredOptionIds = listOf(optionId))
                    } else {
                        msg
                    }
                } + ChatMessage(
                    id = UUID.randomUUID().toString(),
                    role = ChatMessageRole.USER,
                    text = choiceMessageText,
                ),
                isEditChatSending = true,
                aiRequest = AiRequestUiState.Answering(interactionId, optionId, currentTurnId),
                editChatError = null,
            )
        } else {
            // A repeat only sets the sending flags and the Answering request; earlier marks and
            // bubbles stay as they were.
            current.copy(
                editSession = current.editSession.copy(isSending = true, error = null),
                isEditChatSending = true,
                aiRequest = AiRequestUiState.Answering(interactionId, optionId, currentTurnId),
                editChatError = null,
            )
        }

        // The repository takes the interaction id first, then the turn id, then the option id.
        val result = planEditRepository.answerInteraction(interactionId, currentTurnId, optionId)
        return when (result) {
            is SmartPlanResult.Success -> {
                // Unlike in sendAiEditMessage, these branches are the value of the when expression
                // and do not use return.
                when (val turnResult = result.data) {
                    is AiEditTurnResult.ConfirmationRequired -> {
                        val nextMessage = ChatMessage(
                            id = UUID.randomUUID().toString(),
                            role = ChatMessageRole.ASSISTANT,
                            text = turnResult.message,
                            appliedChanges = turnResult.proposal.preview.directChanges.map {
                                PlanChangeItem(
                                    it.op,
                                    it.targetFa,
                                    it.descriptionFa,
                                    it.reasonFa,
                                    reasonCode = it.reasonCode,
                                    date = it.date
                                )
                            },
                            directChanges = turnResult.proposal.preview.directChanges.map {
                                PlanChangeItem(
                                    it.op,
                                    it.targetFa,
                                    it.descriptionFa,
                                    it.reasonFa,
                                    reasonCode = it.reasonCode,
                                    date = it.date
                                )
                            },
                            derivedChanges = turnResult.proposal.preview.derivedChanges.map {
                                PlanChangeItem(
                                    it.op,
                                    it.targetFa,
                                    it.descriptionFa,
                                    it.reasonFa,
                                    reasonCode = it.reasonCode,
                                    date = it.date
                                )
                            },
                            rejectedChanges = turnResult.proposal.preview.rejectedChanges.map {
                                PlanChangeItem(
                                    it.op,
                                    it.targetFa,
                                    it.descriptionFa,
                                    it.reasonFa,
                                    reasonCode = it.reasonCode,
                                    date = it.date
                                )
                            },
                            affectedDates = turnResult.proposal.preview.affectedDates,
                            impactSummary = turnResult.proposal.preview.structuredImpactSummary
                        )
                        // Same revision rule as for free-text turns. A base that differs from
                        // active.revision gives Stale instead of Confirmation.
                        val staleDecision = if (
                            turnResult.proposal.baseDraftRevision != active.revision
                        ) AiDecisionUiState.Stale(
                            "نسخه پیش\u200cنویس با این پیشنهاد همخوانی ندارد",
                            turnResult.proposal.baseDraftRevision
                        ) else AiDecisionUiState.Confirmation(turnResult.proposal)
                        // The proposal's affected dates are added to the existing ones, the same
                        // way as for free-text turns.
                        withChoiceMessage.copy(
                            editSession = withChoiceMessage.editSession.copy(isSending = false),
                            editChatMessages = withChoiceMessage.editChatMessages.appendPlanningMessage(nextMessage),
                            isEditChatSending = false,
                            aiDecision = staleDecision,
                            aiRequest = AiRequestUiState.Idle,
                            affectedDates = (withChoiceMessage.affectedDates + turnResult.proposal.preview.affectedDates),
                        ) to false
                    }
                    is AiEditTurnResult.ClarificationRequired -> {
                        // An answer can lead to a further question. The new interaction replaces
                        // the old one as the open Clarification.
                        val nextMessage = ChatMessage(
                            id = UUID.randomUUID().toString(),
                            role = ChatMessageRole.ASSISTANT,
                            text = turnResult.message,
                            interaction = AiInteraction(
                                type = "SINGLE_CHOICE",
                                interactionId = turnResult.interaction.interactionId,
                                question = turnResult.interaction.question,
                                options = turnResult.interaction.options.map {
                                    AiInteractionOption(it.id, it.label)
                                },
                            ),
                        )
                        withChoiceMessage.copy(
                            editSession = withChoiceMessage.editSession.copy(isSending = false),
                            editChatMessages = withChoiceMessage.editChatMessages.appendPlanningMessage(nextMessage),
                            isEditChatSending = false,
                            aiDecision = AiDecisionUiState.Clarification(turnResult.interaction),
                            aiRequest = AiRequestUiState.Idle,
                        ) to false
                    }
                    is AiEditTurnResult.AppliedToDraft -> {
                        // The contract error leaves aiDecision as it was, so the Clarification
                        // that was just answered stays open.
                        val errorMessage = ChatMessage(
                            id = UUID.randomUUID().toString(),
                            role = ChatMessageRole.ASSISTANT,
                            text = "خطای عدم تطابق قرارداد سرور",
                            isError = true,
                        )
                        withChoiceMessage.copy(
                            editSession = withChoiceMessage.editSession.copy(isSending = false),
                            editChatMessages = withChoiceMessage.editChatMessages.appendPlanningMessage(errorMessage),
                            isEditChatSending = false,
                            editChatError = "خطای قرارداد سرور",
                            aiRequest = AiRequestUiState.Idle,
                        ) to false
                    }
                    is AiEditTurnResult.Explain,
                    is AiEditTurnResult.NoOp,
                    is AiEditTurnResult.Rejected -> {
                        // The else case cannot be reached inside this branch. The compiler still
                        // needs it because turnResult is not narrowed by the combined condition.
                        val replyText = when (turnResult) {
                            is AiEditTurnResult.Explain -> turnResult.message
                            is AiEditTurnResult.NoOp -> turnResult.message
                            is AiEditTurnResult.Rejected -> turnResult.message.ifBlank { "رد شد" }
                            else -> ""
                        }
                        val nextMessage = ChatMessage(
                            id = UUID.randomUUID().toString(),
                            role = ChatMessageRole.ASSISTANT,
                            text = replyText,
                        )
                        withChoiceMessage.copy(
                            editSession = withChoiceMessage.editSession.copy(isSending = false),
                            editChatMessages = withChoiceMessage.editChatMessages.appendPlanningMessage(nextMessage),
                            isEditChatSending = false,
                            aiDecision = AiDecisionUiState.None,
                            aiRequest = AiRequestUiState.Idle,
                        ) to false
                    }
                }
            }
            is SmartPlanResult.Failure -> {
                when {
                    // A stale interaction first resets to None and Idle, then asks the server for
                    // whatever is now pending. That may restore a newer Clarification or
                    // Confirmation.
                    result.businessCode == "AI_INTERACTION_STALE" -> {
                        recoverAiEditSession(
                            withChoiceMessage.copy(
                                editSession = withChoiceMessage.editSession.copy(isSending = false),
                                isEditChatSending = false,
                                editChatError = "تعامل منقضی شده است",
                                aiDecision = AiDecisionUiState.None,
                                aiRequest = AiRequestUiState.Idle,
                            )
                        ) to false
                    }
                    else -> {
                        // Other failures keep aiDecision. The Clarification stays open and the
                        // user can choose again, although the option mark added above stays on the
                        // message.
                        val error = result.toSafePlanningError(
                            "انتخاب اعمال نشد. دوباره تلاش کنید."
                        )
                        withChoiceMessage.copy(
                            editSession = withChoiceMessage.editSession.copy(
                                isSending = false,
                                error = error.message,
                            ),
                            isEditChatSending = false,
                            editChatError = error.message,
                            aiRequest = AiRequestUiState.Idle,
                            errorCategory = error.category,
                        ) to false
                    }
                }
            }
            is SmartPlanResult.Fault -> {
                // Unlike the Fault case of free-text sends, the request is not simply kept
                // pending. The server is asked first whether the interaction is still open.
                val error = result.cause.toSafePlanningError(
                    "نتیجه انتخاب مشخص نیست؛ وضعیت از سرور بررسی شد."
                )
                val recovered = recoverAiEditSession(
                    withChoiceMessage.copy(
                        editSession = withChoiceMessage.editSession.copy(
                            isSending = false,
                            error = "ارتباط با سرور برقرار نشد",
                        ),
                        isEditChatSending = false,
                        editChatError = error.message,
                        aiRequest = AiRequestUiState.Idle,
                    )
                )
                // While the server still waits on the same interaction, keep the answer pending.
                val sameClarificationPending =
                    (recovered.aiDecision as? AiDecisionUiState.Clarification)
                        ?.interaction
                        ?.interactionId == interactionId
                // The answer stays pending only if the server still waits on this interaction. For
                // example, if "i1" is still the open Clarification, the result is Answering("i1",
                // optionId, currentTurnId), and a repeat with that turn id passes the busy check.
                // If recovery fails or the session is not Active, the local Clarification is
                // unchanged, so the answer also stays pending.
                val recoveredRequest = if (sameClarificationPending) {
                    AiRequestUiState.Answering(interactionId, optionId, currentTurnId)
                } else {
                    AiRequestUiState.Idle
                }
                recovered.copy(
                    aiRequest = recoveredRequest,
                ) to false
            }
        }
    }

    /**
     * Cancels an open interaction on the server. Unlike the other calls, it checks neither the
     * session nor a pending request, and it does not set isEditChatSending.
     */
    internal suspend fun PlanEditCoordinator.cancelAiInteraction(
        current: PlanEditUiState,
        interactionId: String,
    ): PlanEditUiState {
        // startingState is not returned before the call. Every outcome below sets aiRequest back
        // to Idle.
        val startingState = current.copy(
            aiRequest = AiRequestUiState.CancellingInteraction(interactionId),
            editChatError = null,
        )
        return when (
            val result = planEditRepository.cancelInteraction(interactionId)
        ) {
            is SmartPlanResult.Success -> startingState.copy(
                editChatMessages = startingState.editChatMessages.appendPlanningMessage(ChatMessage(
                    id = UUID.randomUUID().toString(),
                    role = ChatMessageRole.ASSISTANT,
                    text = "تعامل با موفقیت لغو شد.",
                )),
                aiDecision = AiDecisionUiState.None,
                aiRequest = AiRequestUiState.Idle,
            )
            is SmartPlanResult.Failure ->
                if (result.businessCode == "AI_INTERACTION_STALE") {
                    // A stale interaction is treated as already gone. The decision is cleared with
                    // no error text and no chat message.
                    startingState.copy(
                        aiDecision = AiDecisionUiState.None,
                        aiRequest = AiRequestUiState.Idle,
                    )
                } else {
                    // Other failures keep the open decision and show the error text; the chat
                    // messages are unchanged.
                    startingState.copy(
                        editChatError = result.toSafePlanningError(
                            "لغو تعامل انجام نشد."
                        ).message,
                        aiRequest = AiRequestUiState.Idle,
                    )
                }
            is SmartPlanResult.Fault -> startingState.copy(
                editChatError = result.cause.toSafePlanningError(
                    "نتیجه لغو تعامل مشخص نیست."
                ).message,
                aiRequest = AiRequestUiState.Idle,
            )
        }
    }
