/*
 * Provides the plan-editing repository: it forwards draft-session, curriculum-resolve and AI-edit
 * calls to ApiService and converts each response into a SmartPlanResult. Draft commands and
 * finalize also keep a per-owner pending-operation row in a local DAO. The row is written as
 * IN_FLIGHT before the network call and then deleted or moved to UNKNOWN, REJECTED or
 * SERVER_ACCEPTED according to the outcome. While an owner has a row in a pending state, requests
 * with a different request id get a 409. The last successfully loaded draft session is held in
 * memory, and the command and finalize rows take their base plan version and resource ids from it.
 */
package com.example.data.repository

import android.content.Context
import com.example.data.AppDatabase
import com.example.data.local.dao.PlanEditPendingOperationDao
import com.example.data.local.entity.PlanEditPendingOperationEntity
import com.example.data.mapper.PlanAiEditMapper
import com.example.data.mapper.toCurriculumResolutionResult
import com.example.data.mapper.toDomain
import com.example.data.mapper.toSmartPlanResult
import com.example.data.mapper.toSmartPlanResultFlat
import com.example.data.mapper.toWireDto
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
import com.example.domain.repository.PlanEditRepository
import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.CurriculumResolveRequestDto
import com.example.network.PlanAiEditConfirmDto
import com.example.network.PlanAiEditInteractionAnswerDto
import com.example.network.PlanAiEditMessageDto
import com.example.network.PlanDraftCommandRequestDto
import com.example.network.PlanEditFinalizeRequestDto
import com.example.network.PlanRevertRequestDto
import com.example.network.safeApiCall
import com.example.network.safeEmptyApiCall
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton, so the capability cache and lastKnownSession are shared by every caller of this
 * instance. When both context and pendingOperationDao are null, the owner and storage guards are
 * skipped and no pending rows are written.
 */
@Singleton
internal class PlanEditRepositoryImpl @Inject constructor(
    internal val apiService: ApiService,
    @ApplicationContext private val context: Context? = null,
    private val pendingOperationDao: PlanEditPendingOperationDao? = null
) : PlanEditRepository {

    /**
     * PENDING_OPERATION_STATES lists the states that block a new operation with another request
     * id. REJECTED is not among them, so a rejected row never blocks.
     */
    companion object {
        /**
         * Five minutes: 5 × 60 × 1000 = 300000 ms.
         */
        private const val CAPABILITIES_CACHE_TTL_MS = 5L * 60L * 1000L
        private val PENDING_OPERATION_STATES = setOf("IN_FLIGHT", "UNKNOWN", "SERVER_ACCEPTED")
    }

    // Private Moshi instance for serializing pending operation payloads
    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
    /**
     * Serializes the request DTOs into the payloadJson column, so a stored row holds the exact
     * body that was sent.
     */
    private val commandAdapter = moshi.adapter(PlanDraftCommandRequestDto::class.java)
    private val finalizeAdapter = moshi.adapter(PlanEditFinalizeRequestDto::class.java)

    /**
     * An injected DAO is used first. Otherwise the DAO is opened from AppDatabase through the
     * context, and any exception becomes null. With a context but no DAO, the write paths return
     * LOCAL_STORAGE_UNAVAILABLE.
     */
    private fun getDao(): PlanEditPendingOperationDao? {
        return pendingOperationDao ?: try {
            context?.let { AppDatabase.getDatabase(it).planEditPendingOperationDao() }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A token id that is blank after trimming, or equals "anonymous", counts as unverified and
     * yields null.
     */
    private fun resolveVerifiedOwnerUserId(): String? {
        val userId = ApiClient.tokenManager?.getUserId()?.trim()
        return userId?.takeIf { it.isNotBlank() && it != "anonymous" }
    }

    // In-memory planning capabilities cache
    private var cachedCapabilitiesOwner: String = ""
    /**
     * Only a true result is ever served from cache. A false result is fetched again on every call.
     */
    private var cachedCapabilitiesResult: Boolean = false
    /**
     * Set to the time captured before the request, not when the response arrives.
     */
    private var capabilitiesCacheTime: Long = 0L

    /**
     * For example, a true result cached at t = 0 for owner A is returned at t = 299999. At t =
     * 300000, or for owner B, the API is called again.
     */
    override suspend fun getCapabilities(): SmartPlanResult<Boolean> {
        val ownerId = resolveVerifiedOwnerUserId()
        if (ownerId == null && (context != null || pendingOperationDao != null)) {
            return SmartPlanResult.Failure(401, "کاربر احراز هویت نشده است", businessCode = "UNVERIFIED_OWNER")
        }
        // This fallback id is reached only when neither context nor DAO exists, because otherwise
        // the null owner has already returned 401.
        val effectiveOwnerId = ownerId ?: "test_user"
        val now = System.currentTimeMillis()
        if (effectiveOwnerId == cachedCapabilitiesOwner &&
            now - capabilitiesCacheTime < CAPABILITIES_CACHE_TTL_MS &&
            cachedCapabilitiesResult) {
            return SmartPlanResult.Success(cachedCapabilitiesResult)
        }

        // The cache fields are updated only inside the success mapping, so a failed call leaves
        // the previous cache as it was.
        return safeApiCall { apiService.getPlanningCapabilities() }.toSmartPlanResult { dto ->
            cachedCapabilitiesResult = dto.isWeeklyDraftV1Ready()
            cachedCapabilitiesOwner = effectiveOwnerId
            capabilitiesCacheTime = now
            cachedCapabilitiesResult
        }
    }

    override suspend fun getEditHistory(): SmartPlanResult<PlanEditHistoryDomainModel> {
        return safeApiCall { apiService.getPlanEditHistory() }.toSmartPlanResult { it.toDomain() }
    }

    /**
     * A successful open replaces lastKnownSession, which later supplies the ids stored in pending
     * operation rows.
     */
    override suspend fun openDraftSession(): SmartPlanResult<PlanDraftSession> {
        val result = safeApiCall { apiService.openPlanDraftSession() }.toSmartPlanResult { envelope ->
            checkNotNull(envelope.body) { "Received successful response with null body envelope" }.toDomain()
        }
        if (result is SmartPlanResult.Success) {
            lastKnownSession = result.data
        }
        return result
    }

    /**
     * Updated only by successful open, get or command calls, and cleared only by a successful
     * discard. Failures never change it.
     */
    private var lastKnownSession: PlanDraftSession? = null

    override suspend fun getDraftSession(): SmartPlanResult<PlanDraftSession> {
        // The read goes through safeReadWithRetry, and every successful attempt refreshes
        // lastKnownSession.
        return safeReadWithRetry {
            val result = safeApiCall { apiService.getPlanDraftSession() }.toSmartPlanResult { envelope ->
                checkNotNull(envelope.body) { "Received successful response with null body envelope" }.toDomain()
            }
            if (result is SmartPlanResult.Success) {
                lastKnownSession = result.data
            }
            result
        }
    }

    override suspend fun discardDraftSession(): SmartPlanResult<Unit> {
        // A failed discard keeps lastKnownSession, so later pending rows still reference the old
        // session.
        val result = safeEmptyApiCall { apiService.discardPlanDraftSession() }.toSmartPlanResult { }
        if (result is SmartPlanResult.Success) {
            lastKnownSession = null
        }
        return result
    }

    /**
     * The order is: guards, concurrency check, IN_FLIGHT row written, network call, then the row
     * is updated from the result. Writing the row before the call means an interrupted process
     * still leaves a record of the request.
     */
    override suspend fun executeDraftCommand(
        requestId: String,
        expectedRevision: Int,
        command: DraftCommand
    ): SmartPlanResult<PlanDraftSession> {
        val dao = getDao()
        val ownerId = resolveVerifiedOwnerUserId()
        if ((dao != null || context != null) && ownerId == null) {
            return SmartPlanResult.Failure(401, "کاربر احراز هویت نشده است", businessCode = "UNVERIFIED_OWNER")
        }
        // Reached only when a context exists but getDao returned null.
        if ((dao != null || context != null) && dao == null) {
            return SmartPlanResult.Failure(500, "پایگاه داده محلی در دسترس نیست", businessCode = "LOCAL_STORAGE_UNAVAILABLE")
        }

        // Reject while another pending operation of this owner is still active
        if (dao != null && ownerId != null) {
            val activeOp = dao.getPendingOperation(ownerId)
            // A row blocks only if it has a non-blank, non-anonymous owner, a non-blank request id
            // and a state in PENDING_OPERATION_STATES.
            if (activeOp != null && activeOp.ownerUserId.isNotBlank() && activeOp.ownerUserId != "anonymous" && activeOp.requestId.isNotBlank() && activeOp.state in PENDING_OPERATION_STATES) {
                // The same request id passes through, so a retry of an in-flight request is sent
                // again with the same row key.
                if (activeOp.requestId != requestId) {
                    return SmartPlanResult.Failure(409, "یک عملیات ویرایش دیگر در حال اجراست", businessCode = "CONCURRENT_OPERATION_NOT_ALLOWED")
                }
            }
        }

        val wireDto = command.toWireDto()
        val requestDto = PlanDraftCommandRequestDto(
            requestId = requestId,
            expectedRevision = expectedRevision,
            command = wireDto
        )

        if (dao != null && ownerId != null) {
            // Empty strings are stored when no session has been loaded yet.
            val sessionId = lastKnownSession?.sessionId ?: ""
            val basePlanVersionId = lastKnownSession?.sessionBasePlanVersionId ?: ""
            val resourceId = lastKnownSession?.draft?.id ?: ""
            val payloadJson = commandAdapter.toJson(requestDto)
            // Upsert, so a retry with the same request id overwrites its earlier row, which resets
            // it to IN_FLIGHT with a fresh timestamp.
            dao.upsertPendingOperation(
                PlanEditPendingOperationEntity(
                    ownerId,
                    "COMMAND",
                    requestId,
                    sessionId,
                    basePlanVersionId,
                    resourceId,
                    expectedRevision,
                    payloadJson,
                    "IN_FLIGHT",
                    null,
                    System.currentTimeMillis()
                )
            )
        }

        val result = safeApiCall { apiService.executePlanDraftCommand(requestDto) }.toSmartPlanResult { envelope ->
            checkNotNull(envelope.body) { "Received successful response with null body envelope" }.toDomain()
        }

        if (dao != null && ownerId != null) {
            when (result) {
                is SmartPlanResult.Success -> {
                    // On success the row is deleted, so it no longer blocks other request ids.
                    lastKnownSession = result.data
                    dao.deletePendingOperation(ownerId, requestId, "COMMAND")
                }
                is SmartPlanResult.Fault -> {
                    dao.updateState(ownerId, requestId, "COMMAND", "UNKNOWN")
                }
                is SmartPlanResult.Failure -> {
                    val errorCodeLabel = result.code
                    // 408, 429 and every code of 500 or more count as transient. They are tested
                    // before the 400..499 branch, so 408 and 429 become UNKNOWN, while 409 becomes
                    // REJECTED. A code below 400 matches neither branch and leaves the row as
                    // IN_FLIGHT.
                    val isTransient = errorCodeLabel == 408 || errorCodeLabel == 429 || errorCodeLabel >= 500
                    if (isTransient) {
                        // Transient failure: the server outcome is unknown
                        dao.updateState(ownerId, requestId, "COMMAND", "UNKNOWN")
                    } else if (errorCodeLabel in 400..499) {
                        // Permanent client error
                        dao.updateState(ownerId, requestId, "COMMAND", "REJECTED")
                    }
                }
            }
        } else if (result is SmartPlanResult.Success) {
            lastKnownSession = result.data
        }

        return result
    }

    /**
     * Follows the same guard, row and outcome sequence as executeDraftCommand. The session id
     * comes from the caller, and the row type is FINALIZE.
     */
    override suspend fun finalizeDraftSession(
        requestId: String,
        sessionId: String,
        expectedRevision: Int
    ): SmartPlanResult<PlanEditFinalizeResult> {
        val dao = getDao()
        val ownerId = resolveVerifiedOwnerUserId()
        if ((dao != null || context != null) && ownerId == null) {
            return SmartPlanResult.Failure(401, "کاربر احراز هویت نشده است", businessCode = "UNVERIFIED_OWNER")
        }
        if ((dao != null || context != null) && dao == null) {
            return SmartPlanResult.Failure(500, "پایگاه داده محلی در دسترس نیست", businessCode = "LOCAL_STORAGE_UNAVAILABLE")
        }

        if (dao != null && ownerId != null) {
            val activeOp = dao.getPendingOperation(ownerId)
            if (activeOp != null && activeOp.ownerUserId.isNotBlank() && activeOp.ownerUserId != "anonymous" && activeOp.requestId.isNotBlank() && activeOp.state in PENDING_OPERATION_STATES) {
                if (activeOp.requestId != requestId) {
                    return SmartPlanResult.Failure(409, "یک عملیات دیگر در حال اجراست", businessCode = "CONCURRENT_OPERATION_NOT_ALLOWED")
                }
            }
        }

        val requestDto = PlanEditFinalizeRequestDto(
            requestId,
            sessionId,
            expectedRevision
        )

        if (dao != null && ownerId != null) {
            // Base version and resource ids still come from lastKnownSession, which may belong to
            // a different session than the sessionId argument.
            val basePlanVersionId = lastKnownSession?.sessionBasePlanVersionId ?: ""
            val resourceId = lastKnownSession?.draft?.id ?: ""
            val payloadJson = finalizeAdapter.toJson(requestDto)
            dao.upsertPendingOperation(
                PlanEditPendingOperationEntity(
                    ownerId,
                    "FINALIZE",
                    requestId,
                    sessionId,
                    basePlanVersionId,
                    resourceId,
                    expectedRevision,
                    payloadJson,
                    "IN_FLIGHT",
                    null,
                    System.currentTimeMillis()
                )
            )
        }

        // The flat mapper lets the lambda return its own SmartPlanResult. A mapping exception or a
        // mismatched echo field becomes a Fault, which then marks the row UNKNOWN.
        val finalResult = safeApiCall { apiService.finalizePlanDraftSession(requestDto) }.toSmartPlanResultFlat { dto ->
            val domain = try {
                dto.toDomain()
            } catch (e: Exception) {
                return@toSmartPlanResultFlat SmartPlanResult.Fault(e)
            }
            // The response must echo the request id, the session id and a draft revision equal to
            // expectedRevision. For example, sending revision 7 and getting back 8 is a Fault.
            if (domain.requestId != requestId) {
                SmartPlanResult.Fault(IllegalArgumentException("Finalize response requestId does not match request"))
            } else if (domain.sessionId != sessionId) {
                SmartPlanResult.Fault(IllegalArgumentException("Finalize response sessionId does not match request"))
            } else if (domain.draftRevision != expectedRevision) {
                SmartPlanResult.Fault(IllegalArgumentException("Finalize response draftRevision does not match expectedRevision"))
            } else {
                SmartPlanResult.Success(domain)
            }
        }

        if (dao != null && ownerId != null) {
            when (finalResult) {
                is SmartPlanResult.Success -> {
                    // On success the row is kept as SERVER_ACCEPTED, together with the published
                    // version id. Because that state is in PENDING_OPERATION_STATES, any later
                    // command or finalize with another request id gets 409 until this row changes.
                    val finalVersionId = finalResult.data.publishedPlanVersionId
                    dao.updateAcceptedFinalize(
                        ownerId,
                        requestId,
                        "FINALIZE",
                        "SERVER_ACCEPTED",
                        finalVersionId
                    )
                }
                is SmartPlanResult.Fault -> {
                    dao.updateState(ownerId, requestId, "FINALIZE", "UNKNOWN")
                }
                is SmartPlanResult.Failure -> {
                    val errorCodeLabel = finalResult.code
                    val isTransient = errorCodeLabel == 408 || errorCodeLabel == 429 || errorCodeLabel >= 500
                    if (isTransient) {
                        dao.updateState(ownerId, requestId, "FINALIZE", "UNKNOWN")
                    } else if (errorCodeLabel in 400..499) {
                        dao.updateState(ownerId, requestId, "FINALIZE", "REJECTED")
                    }
                }
            }
        }

        return finalResult
    }

    /**
     * Alias that delegates unchanged to finalizeDraftSession.
     */
    override suspend fun finalizeDraft(
        requestId: String,
        sessionId: String,
        expectedRevision: Int
    ): SmartPlanResult<PlanEditFinalizeResult> {
        return finalizeDraftSession(requestId, sessionId, expectedRevision)
    }

    override suspend fun resolveCurriculumReference(
        reference: String,
        intent: CurriculumResolveIntent,
        itemType: CurriculumTargetType?,
        limit: Int
    ): SmartPlanResult<CurriculumResolution> {
        // Enums are sent by their name strings. A null item type is sent as null.
        val dto = CurriculumResolveRequestDto(
            reference,
            intent.name,
            itemType?.name,
            limit
        )
        // A null envelope body becomes a Fault rather than an exception.
        return safeApiCall { apiService.resolveCurriculumReference(dto) }.toSmartPlanResultFlat { envelope ->
            val body = envelope.body
                ?: return@toSmartPlanResultFlat SmartPlanResult.Fault(IllegalArgumentException("Null curriculum resolve response body"))
            body.toCurriculumResolutionResult()
        }
    }

    /**
     * None of the AI-edit calls below touch pending rows or lastKnownSession. Their mapping is
     * left to PlanAiEditMapper.
     */
    override suspend fun openAiEditSession(): SmartPlanResult<AiEditSession> =
        safeApiCall { apiService.openPlanAiEditSession() }.toSmartPlanResultFlat { dto -> PlanAiEditMapper.mapSession(dto) }

    override suspend fun sendAiMessage(
        turnId: String,
        message: String
    ): SmartPlanResult<AiEditTurnResult> =
        safeApiCall {
            // turnId is passed both inside the body DTO and as a separate argument to the API
            // call.
            apiService.sendPlanAiEditMessage(
                PlanAiEditMessageDto(turnId, message),
                turnId
            )
        }.toSmartPlanResultFlat { dto -> PlanAiEditMapper.mapTurnResult(dto) }

    override suspend fun answerInteraction(
        interactionId: String,
        turnId: String,
        optionId: String
    ): SmartPlanResult<AiEditTurnResult> =
        safeApiCall {
            apiService.answerPlanAiInteraction(
                interactionId,
                PlanAiEditInteractionAnswerDto(turnId, optionId)
            )
        }.toSmartPlanResultFlat { dto -> PlanAiEditMapper.mapTurnResult(dto) }

    override suspend fun cancelInteraction(interactionId: String): SmartPlanResult<Unit> =
        safeEmptyApiCall { apiService.cancelAiInteraction(interactionId) }.toSmartPlanResult { }

    override suspend fun confirmProposal(
        proposalId: String,
        requestId: String,
        expectedRevision: Int
    ): SmartPlanResult<AiEditTurnResult> =
        safeApiCall {
            // requestId and expectedRevision travel in the confirm body. No local concurrency
            // check applies to this call.
            apiService.confirmAiProposal(
                proposalId,
                PlanAiEditConfirmDto(requestId, expectedRevision)
            )
        }.toSmartPlanResultFlat { dto -> PlanAiEditMapper.mapTurnResult(dto) }

    override suspend fun rejectProposal(proposalId: String): SmartPlanResult<Unit> =
        safeEmptyApiCall { apiService.rejectAiProposal(proposalId) }.toSmartPlanResult { }

    override suspend fun revertPlanEdit(
        turnId: String,
        targetRevisionId: String
    ): SmartPlanResult<AiEditTurnResult> =
        safeApiCall {
            // Unlike the draft commands, reverting writes no pending row, and its result is mapped
            // through PlanAiEditMapper.mapTurnResult.
            apiService.revertPlanEdit(
                PlanRevertRequestDto(turnId, targetRevisionId)
            )
        }.toSmartPlanResultFlat { dto -> PlanAiEditMapper.mapTurnResult(dto) }

}
