/*
 * Declares the Retrofit endpoints the app calls and the helpers that turn their raw Response
 * objects into NetworkResult values. A caller passes an ApiService call to safeApiCall, or to
 * safeEmptyApiCall when the endpoint returns Response<Unit>. A usable 2xx reply becomes Success,
 * any other reply goes through parseNetworkError, and thrown exceptions become
 * NetworkResult.Exception while coroutine cancellation is rethrown. parseNetworkError reads the
 * error body once and keeps its raw text in the returned Error, so parseCapacityDeficitError can
 * later re-parse that same text for one specific business error. Both parsers accept payloads that
 * are either flat or wrapped in a "body" object.
 */
package com.example.network

import com.example.data.remote.dto.PublicHomeBannersResponseDto
import com.example.network.dto.AiChatListResponseDto
import com.example.network.dto.AiChatMessageListResponseDto
import com.example.network.dto.AiChatSessionDto
import com.example.network.dto.AppConfigDto
import com.example.network.dto.AvailableQuestionCountsDto
import com.example.network.dto.CreateAiChatRequest
import com.example.network.dto.CurrentCycleStatusResponseDto
import com.example.network.dto.CurriculumTreeResponseDto
import com.example.network.dto.CycleLeaderboardResponseDto
import com.example.network.dto.ExamReportResponseDto
import com.example.network.dto.ExamSessionDetailsResponseDto
import com.example.network.dto.FreeConsultationLeadResponseDto
import com.example.network.dto.GenerateExamRequestDto
import com.example.network.dto.GenerateExamResponseDto
import com.example.network.dto.MyExamSessionsResponseDto
import com.example.network.dto.MyFreeConsultationStatusDto
import com.example.network.dto.OperationStatusDto
import com.example.network.dto.PersonalDevCategoryListResponseDto
import com.example.network.dto.PersonalDevContentDetailResponseDto
import com.example.network.dto.PersonalDevContentListResponseDto
import com.example.network.dto.PersonalDevLikeResponseDto
import com.example.network.dto.PersonalDevProgressResponseDto
import com.example.network.dto.PersonalDevStreamResponseDto
import com.example.network.dto.QuestionAttemptResponseDto
import com.example.network.dto.QuestionExplanationRequest
import com.example.network.dto.QuestionExplanationResponse
import com.example.network.dto.ReportQuestionRequestDto
import com.example.network.dto.ReportQuestionResponseDto
import com.example.network.dto.SaveExamSessionRequestDto
import com.example.network.dto.SaveExamSessionResponseDto
import com.example.network.dto.SendPeerFeedbackRequestDto
import com.example.network.dto.SubmitQuestionAttemptRequestDto
import com.example.network.dto.SubscriptionPlanListResponseDto
import com.example.network.dto.SubscriptionStatusResponseDto
import com.example.network.dto.SupportTicketDto
import com.example.network.dto.SupportTicketListResponseDto
import com.example.network.dto.SyncBookmarksBatchRequestDto
import com.example.network.dto.SyncBookmarksBatchResponseDto
import com.example.network.dto.UpdateContentProgressRequestDto
import com.example.network.dto.UserCycleHistoryDto
import com.example.network.dto.UserQuestionReportDto
import com.example.network.dto.UserSubscriptionHistoryDto
import java.util.concurrent.CancellationException
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Parses a raw backend error response into a [NetworkResult.Error].
 */
fun parseNetworkError(response: Response<*>): NetworkResult.Error {
    // OkHttp's error body is a one-shot stream, so it is read a single time here. This one string
    // serves both the JSON parsing below and the errorBody field of the result, and it is null
    // when the response has no error body.
    val errBodyStr = response.errorBody()?.string()
    // The fallback text embeds the HTTP status code. It is kept when the body is missing or blank,
    // and it is replaced by the raw body text when the body is not JSON.
    var message = "خطایی رخ داده است (${response.code()})"
    var requestId: String? = null
    var traceId: String? = null
    // Only a plain integer Retry-After header is used: " 30 " trims to 30, while an HTTP-date
    // value or other text gives null and leaves the body fields below to supply a delay.
    var retryAfter = response.headers()["Retry-After"]?.trim()?.toIntOrNull()
    var errorCode: String? = null
    var quotaDetails: QuotaErrorDetails? = null

    // With no body text, every parsed field stays null except the header-derived retryAfter.
    if (!errBodyStr.isNullOrBlank()) {
        message = try {
            // Text that is not a JSON object throws here and lands in the catch below, which keeps
            // the raw text as the message.
            val rootObj = JSONObject(errBodyStr)
            // Error payloads may be wrapped in a "body" object
            val obj = rootObj.optJSONObject("body") ?: rootObj
            // optString returns "" for absent keys, so each ifBlank falls through to the next
            // candidate: messageFa, then message, then messageEn, then the raw body. For example,
            // {"body":{"message":"x"}} yields "x".
            val messageFa = obj.optString("messageFa").ifBlank {
                obj.optString("message").ifBlank { obj.optString("messageEn").ifBlank { errBodyStr } }
            }
            // For both ids the inner object wins over the root. Without a "body" wrapper, obj and
            // rootObj are the same object, so the second lookup reads the same key again.
            requestId = obj.optString("requestId").ifBlank { null } ?: rootObj.optString("requestId").ifBlank { null }
            traceId = obj.optString("traceId").ifBlank { null } ?: rootObj.optString("traceId").ifBlank { null }
            // Unlike the ids, the business code prefers the root "code" over the inner one, so
            // {"code":"A","body":{"code":"B"}} gives "A".
            errorCode = rootObj.optString("code").ifBlank { null }
                ?: obj.optString("code").ifBlank { null }
            // The header value wins. Otherwise the first positive value among inner
            // retryAfterSeconds, inner retryAfter, root retryAfterSeconds and root retryAfter is
            // used. The -1 default plus takeIf skips absent, zero and negative values, so
            // {"retryAfterSeconds":0,"retryAfter":12} gives 12.
            retryAfter = retryAfter
                ?: obj.optInt("retryAfterSeconds", -1).takeIf { it > 0 }
                ?: obj.optInt("retryAfter", -1).takeIf { it > 0 }
                ?: rootObj.optInt("retryAfterSeconds", -1).takeIf { it > 0 }
                ?: rootObj.optInt("retryAfter", -1).takeIf { it > 0 }

            // Parse structured quota error details if available
            val quota = obj.optJSONObject("quota")
                ?: obj.optJSONObject("errors")?.optJSONObject("quota")
                ?: rootObj.optJSONObject("errors")?.optJSONObject("quota")
            // The quota object is searched first in the inner object, then under inner "errors",
            // then under root "errors". limit, used and reserved are kept only when their key
            // exists, and remaining must also not be JSON null. Blank feature, period and resetAt
            // strings become null.
            quotaDetails = if (quota != null) {
                QuotaErrorDetails(
                    feature = quota.optString("feature").takeIf { it.isNotBlank() },
                    period = quota.optString("period").takeIf { it.isNotBlank() },
                    limit = if (quota.has("limit")) quota.optInt("limit") else null,
                    used = if (quota.has("used")) quota.optInt("used") else null,
                    reserved = if (quota.has("reserved")) quota.optInt("reserved") else null,
                    remaining = if (quota.has("remaining") && !quota.isNull("remaining")) quota.optInt("remaining") else null,
                    resetAt = quota.optString("resetAt").takeIf { it.isNotBlank() }
                )
            } else {
                null
            }
            // The resolved text is the value of the try expression and so becomes message; fields
            // assigned above keep their values either way.
            messageFa
        } catch (e: Throwable) {
            // Body is not parseable JSON: show it as-is
            errBodyStr
        }
    }

    // code is always the HTTP status, while businessCode carries the backend's own code string
    // when one was found.
    return NetworkResult.Error(
        code = response.code(),
        message = message,
        errorBody = errBodyStr,
        requestId = requestId,
        traceId = traceId,
        retryAfterSeconds = retryAfter,
        businessCode = errorCode,
        quota = quotaDetails
    )
}

/**
 * Success needs both a 2xx status and a non-null converted body. A 2xx reply whose body is null is
 * passed to parseNetworkError and comes back as an Error carrying that 2xx code, which is why
 * bodiless endpoints go through safeEmptyApiCall instead.
 */
suspend fun <T> safeApiCall(apiCall: suspend () -> Response<T>): NetworkResult<T> {
    return try {
        val response = apiCall()
        // Retrofit's body() is null for non-2xx replies, whose content is only reachable through
        // errorBody.
        val body = response.body()
        if (response.isSuccessful && body != null) {
            NetworkResult.Success(body)
        } else {
            parseNetworkError(response)
        }
    } catch (e: CancellationException) {
        // Must propagate coroutine cancellation to keep structured concurrency intact.
        throw e
    } catch (e: Exception) {
        // Only Exception subclasses, such as I/O or body conversion failures, are turned into a
        // result; a thrown Error still propagates.
        NetworkResult.Exception(e)
    }
}

/**
 * The body is ignored entirely, so any 2xx status, including one with an empty body, yields
 * Success(Unit).
 */
suspend fun safeEmptyApiCall(apiCall: suspend () -> Response<Unit>): NetworkResult<Unit> {
    return try {
        val response = apiCall()
        if (response.isSuccessful) {
            NetworkResult.Success(Unit)
        } else {
            parseNetworkError(response)
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown for the same reason as in safeApiCall, before the general
        // Exception branch can swallow it.
        throw e
    } catch (e: Exception) {
        NetworkResult.Exception(e)
    }
}

/**
 * Expects the raw error text, as kept in NetworkResult.Error.errorBody. It returns null for blank
 * input, for malformed JSON and for any other business code.
 */
fun parseCapacityDeficitError(errorBody: String?): CapacityDeficitErrorDto? {
    if (errorBody.isNullOrBlank()) return null
    return try {
        val root = JSONObject(errorBody)
        val obj = root.optJSONObject("body") ?: root
        // When a "body" wrapper exists, the code is read only from the inner object and not from
        // the root, which is the reverse of the precedence in parseNetworkError.
        val code = obj.optString("code")
        if (code != "SELECTION_EXCEEDS_CAPACITY") return null
        
        // A missing droppableTopics array leaves the topic list empty rather than null.
        val droppableArr = obj.optJSONArray("droppableTopics")
        val topics = mutableListOf<DroppableTopicDto>()
        if (droppableArr != null) {
            for (i in 0 until droppableArr.length()) {
                // Array entries that are not JSON objects are skipped instead of failing the whole
                // parse.
                val topicObj = droppableArr.optJSONObject(i) ?: continue
                topics.add(
                    DroppableTopicDto(
                        topicId = topicObj.optString("topicId"),
                        topicTitle = topicObj.optString("topicTitle"),
                        requiredMinutes = topicObj.optInt("freesMinutes", topicObj.optInt("requiredMinutes", 0)),
                        weightedScore = topicObj.optDouble("weightedScore", 0.0)
                    )
                )
            }
        }
        
        // Missing numeric fields become 0 and a missing message falls back to a fixed text, so a
        // matching code always yields a complete object even from a sparse payload.
        CapacityDeficitErrorDto(
            code = code,
            message = obj.optString("message", "مجموع زمان مورد نیاز مباحث انتخابی بیشتر از ظرفیت مطالعه شماست."),
            requiredMinutes = obj.optInt("requiredMinutes", 0),
            availableMinutes = obj.optInt("availableMinutes", 0),
            deficitMinutes = obj.optInt("deficitMinutes", 0),
            suggestedDailyMinutes = obj.optInt("suggestedDailyMinutes", 0),
            droppableTopics = topics
        )
    } catch (e: Throwable) {
        // Any failure while reading the JSON is treated the same as a non-matching code.
        null
    }
}

/**
 * Retrofit generates the implementation from these annotations, with paths relative to its base
 * URL. Every method is a suspend call returning the raw Response, so the caller chooses the
 * wrapper. Some bodies are declared inside ApiResponse and others bare, and the declared type must
 * match what each endpoint sends or body conversion fails.
 */
interface ApiService {
    /**
     * Starts the OTP flow; verifyOtp, like register, returns an AuthResponseDto.
     */
    @POST("auth/otp/request")
    suspend fun requestOtp(@Body request: OtpRequestDto): Response<ApiResponse<OtpRequestBodyDto>>

    @POST("auth/otp/verify")
    suspend fun verifyOtp(@Body request: OtpVerifyDto): Response<AuthResponseDto>

    @GET("users/me")
    suspend fun getMe(): Response<UserProfileResponseDto>

    @PATCH("users/me")
    suspend fun updateMe(@Body request: UpdateSelfDto): Response<UserProfileResponseDto>

    @GET("students/me/profile")
    suspend fun getStudentProfile(): Response<StudentProfileResponseDto>

    @PUT("students/me/academic-profile")
    suspend fun updateAcademicProfile(@Body request: UpsertAcademicProfileDto): Response<StudentProfileResponseDto>

    @GET("onboarding/options")
    suspend fun getOnboardingOptions(): Response<OnboardingOptionsResponseDto>

    @GET("referrals/me/summary")
    suspend fun getReferralSummary(): Response<ApiResponse<ReferralSummaryBodyDto>>

    /**
     * platform is sent as a query parameter and is required.
     */
    @GET("app-config")
    suspend fun getAppConfig(@Query("platform") platform: String): Response<ApiResponse<AppConfigDto>>

    @GET("home-banners")
    suspend fun getHomeBanners(@Query("version") expectedVersion: Long? = null): Response<ApiResponse<PublicHomeBannersResponseDto>>

    @POST("progression/check-in")
    suspend fun checkIn(): Response<ProgressionResponseDto>

    @GET("progression/dashboard")
    suspend fun getProgressDashboard(): Response<ProgressDashboardResponseDto>

    @GET("progression/performance")
    suspend fun getPerformance(
        @Query("range") range: String,
        @Query("metric") metric: String
    ): Response<PerformanceResponseDto>

    @GET("notifications")
    suspend fun getProgressionNotifications(): Response<NotificationListResponseDto>

    @GET("notifications/unread-count")
    suspend fun getUnreadNotificationCount(): Response<UnreadCountResponseDto>

    /**
     * This returns Response<Unit>, so callers wrap it with safeEmptyApiCall, as with every other
     * Unit-returning endpoint here.
     */
    @POST("notifications/read-all")
    suspend fun markAllNotificationsRead(): Response<Unit>

    @POST("notifications/{id}/read")
    suspend fun markNotificationRead(@Path("id") id: String): Response<Unit>

    @POST("auth/register")
    suspend fun register(@Body request: RegisterRequestDto): Response<AuthResponseDto>

    @POST("notifications/push-token")
    suspend fun registerPushToken(@Body request: PushTokenRequestDto): Response<Unit>

    @GET("free-consultations/me")
    suspend fun getMyFreeConsultationStatus(): Response<MyFreeConsultationStatusDto>

    @POST("free-consultations")
    suspend fun createFreeConsultationRequest(): Response<FreeConsultationLeadResponseDto>

    /**
     * date is passed through as a string, with no formatting in this interface; the version
     * endpoint below takes the same parameter.
     */
    @GET("study-tasks/daily")
    suspend fun getStudyTasks(@Query("date") date: String): Response<DailyStudyTasksResponseDto>

    @GET("study-tasks/daily/version")
    suspend fun getDailyTasksVersion(@Query("date") date: String): Response<DailyTasksVersionResponseDto>

    @GET("study-tasks/catalog")
    suspend fun getStudyTaskCatalog(): Response<StudyTaskCatalogResponseDto>

    @GET("study-tasks/catalog/version")
    suspend fun getCatalogVersion(): Response<CatalogVersionResponseDto>

    @POST("manual-study-tasks")
    suspend fun createManualStudyTask(@Body request: CreateManualStudyTaskDto): Response<ManualStudyTaskResponseDto>

    @GET("manual-study-tasks/{taskId}")
    suspend fun getManualStudyTaskDetail(@Path("taskId") taskId: String): Response<ManualStudyTaskResponseDto>

    /**
     * Issues the same GET as getManualStudyTaskDetail.
     */
    @GET("manual-study-tasks/{taskId}")
    suspend fun getManualTaskDetail(@Path("taskId") taskId: String): Response<ManualStudyTaskResponseDto>

    /**
     * operationId is sent as the Idempotency-Key header and ifMatch as the HTTP If-Match
     * precondition. The complete and cancel calls below take the same two headers.
     */
    @PATCH("manual-study-tasks/{taskId}")
    suspend fun updateManualStudyTask(
        @Path("taskId") taskId: String,
        @Body request: UpdateManualStudyTaskDto,
        @Header("Idempotency-Key") operationId: String,
        @Header("If-Match") ifMatch: String
    ): Response<ManualStudyTaskResponseDto>

    @POST("manual-study-tasks/{taskId}/complete")
    suspend fun completeManualStudyTask(
        @Path("taskId") taskId: String,
        @Body request: CompleteManualStudyTaskDto,
        @Header("Idempotency-Key") operationId: String,
        @Header("If-Match") ifMatch: String
    ): Response<ManualStudyTaskResponseDto>

    @POST("manual-study-tasks/{taskId}/cancel")
    suspend fun cancelManualStudyTask(
        @Path("taskId") taskId: String,
        @Header("Idempotency-Key") operationId: String,
        @Header("If-Match") ifMatch: String
    ): Response<Unit>

    @GET("study-executions/manual-tasks/{taskId}")
    suspend fun getStudyExecutionByManualTask(@Path("taskId") taskId: String): Response<StudyExecutionResponseDto>

    @POST("study-executions/events/batch")
    suspend fun submitStudyExecutionEventBatch(@Body request: SubmitStudyExecutionEventBatchDto): Response<StudyExecutionBatchResponseDto>

    @POST("study-presence/heartbeat")
    suspend fun sendPresenceHeartbeat(@Body request: StudyPresenceHeartbeatDto): Response<StudyPresenceHeartbeatResponseDto>

    /**
     * Sends the same POST and body as sendPresenceHeartbeat.
     */
    @POST("study-presence/heartbeat")
    suspend fun sendStudyPresenceHeartbeat(@Body request: StudyPresenceHeartbeatDto): Response<StudyPresenceHeartbeatResponseDto>

    @POST("study-time-entries")
    suspend fun createStudyTimeEntry(@Body request: CreateStudyTimeEntryRequestDto): Response<StudyTimeEntryResponseDto>

    /**
     * The header and body parameters are in a different order than in the manual-task calls, but
     * Retrofit binds them by annotation, so only the annotation names matter.
     */
    @PATCH("study-time-entries/{entryId}")
    suspend fun updateStudyTimeEntry(
        @Path("entryId") entryId: String,
        @Header("If-Match") ifMatch: String,
        @Header("Idempotency-Key") operationId: String,
        @Body request: UpdateStudyTimeEntryRequestDto
    ): Response<StudyTimeEntryResponseDto>

    @POST("study-time-entries/{entryId}/void")
    suspend fun voidStudyTimeEntry(
        @Path("entryId") entryId: String,
        @Header("If-Match") ifMatch: String,
        @Header("Idempotency-Key") operationId: String,
        @Body request: VoidStudyTimeEntryRequestDto
    ): Response<StudyTimeEntryResponseDto>

    @GET("study-time-entries/summary")
    suspend fun getStudyTimeSummary(
        @Query("from") from: String,
        @Query("to") to: String
    ): Response<StudyTimeSummaryResponseDto>

    /**
     * Sends the same request as getStudyTimeSummary.
     */
    @GET("study-time-entries/summary")
    suspend fun getTimeSummary(
        @Query("from") from: String,
        @Query("to") to: String
    ): Response<StudyTimeSummaryResponseDto>

    @GET("focus-music")
    suspend fun getFocusMusicTracks(): Response<FocusMusicResponseDto>

    @GET("planning/study-hours")
    suspend fun getStudyHours(@Query("mode") mode: String): Response<ApiResponse<StudyHoursResponseDto>>

    @POST("planning/topics-proposal")
    suspend fun getTopicsProposal(@Body request: TopicsProposalRequestDto): Response<ApiResponse<TopicsProposalResponseDto>>

    @POST("planning/selection-preview")
    suspend fun previewPlanningSelection(@Body request: WizardSelectionPreviewRequestDto): Response<ApiResponse<PlanningSelectionPreviewResponseDto>>

    /**
     * Null filters are left out of the query string, and limit defaults to 20; cursor is sent as
     * given on later calls.
     */
    @GET("planning/catalog")
    suspend fun getCatalog(
        @Query("query") query: String? = null,
        @Query("itemType") itemType: String? = null,
        @Query("limit") limit: Int = 20,
        @Query("cursor") cursor: String? = null
    ): Response<ApiResponse<PlanningCatalogResponseDto>>

    /**
     * Returns a bare list, not an ApiResponse envelope.
     */
    @GET("planning/available-chapters")
    suspend fun getAvailableChapters(): Response<List<AvailableChapterDto>>

    /**
     * The caller's requestId becomes the Idempotency-Key header.
     */
    @POST("planning/generate")
    suspend fun generateFromWizard(
        @Body request: GenerateFromWizardRequestDto,
        @Header("Idempotency-Key") requestId: String
    ): Response<ApiResponse<GenerateFromWizardResponseDto>>

    @PUT("planning/preferences")
    suspend fun updatePlanningPreferences(@Body request: UpdatePlanningPreferencesRequestDto): Response<PlanningPreferencesResponseDto>

    /**
     * Reads a different path from getGenerationStatusByRequestId: this one appends /status and
     * returns an unwrapped DTO.
     */
    @GET("planning/generation/{requestId}/status")
    suspend fun getWizardStatus(@Path("requestId") requestId: String): Response<WizardStatusResponseDto>

    @GET("planning/generation/{requestId}")
    suspend fun getGenerationStatusByRequestId(@Path("requestId") requestId: String): Response<ApiResponse<GenerationStatusResponseDto>>

    @GET("planning/capabilities")
    suspend fun getPlanningCapabilities(): Response<PlanningCapabilitiesResponseDto>

    @GET("weekly-plans/current")
    suspend fun getCurrentPlan(): Response<CurrentPlanResponseDto>

    @GET("weekly-plans/{planId}")
    suspend fun getPlanById(@Path("planId") planId: String): Response<ApiResponse<PublishedPlanResponseDto>>

    @GET("plan-edit/history")
    suspend fun getPlanEditHistory(): Response<PlanEditHistoryResponseDto>

    /**
     * At one path, POST opens the draft session, GET reads it and DELETE discards it; the commands
     * and finalize calls below act on it.
     */
    @POST("plan-edit/draft-session")
    suspend fun openPlanDraftSession(): Response<ApiResponse<PlanDraftSessionDto>>

    @GET("plan-edit/draft-session")
    suspend fun getPlanDraftSession(): Response<ApiResponse<PlanDraftSessionDto>>

    @DELETE("plan-edit/draft-session")
    suspend fun discardPlanDraftSession(): Response<Unit>

    @POST("plan-edit/draft-session/commands")
    suspend fun executePlanDraftCommand(@Body request: PlanDraftCommandRequestDto): Response<ApiResponse<PlanDraftCommandResponseDto>>

    @POST("plan-edit/draft-session/finalize")
    suspend fun finalizePlanDraftSession(@Body request: PlanEditFinalizeRequestDto): Response<PlanEditFinalizeResponseDto>

    @POST("plan-edit/curriculum/resolve")
    suspend fun resolveCurriculumReference(@Body request: CurriculumResolveRequestDto): Response<ApiResponse<CurriculumResolveResponseDto>>

    @POST("plan-edit/ai/session")
    suspend fun openPlanAiEditSession(): Response<PlanAiEditSessionResponseDto>

    /**
     * turnId is sent as the Idempotency-Key header.
     */
    @POST("plan-edit/ai/messages")
    suspend fun sendPlanAiEditMessage(
        @Body request: PlanAiEditMessageDto,
        @Header("Idempotency-Key") turnId: String
    ): Response<PlanAiEditResponseDto>

    @POST("plan-edit/ai/interactions/{interactionId}/answer")
    suspend fun answerPlanAiInteraction(
        @Path("interactionId") interactionId: String,
        @Body request: PlanAiEditInteractionAnswerDto
    ): Response<PlanAiEditResponseDto>

    @POST("plan-edit/ai/interactions/{interactionId}/cancel")
    suspend fun cancelAiInteraction(@Path("interactionId") interactionId: String): Response<Unit>

    @POST("plan-edit/ai/proposals/{proposalId}/confirm")
    suspend fun confirmAiProposal(
        @Path("proposalId") proposalId: String,
        @Body request: PlanAiEditConfirmDto
    ): Response<PlanAiEditResponseDto>

    @POST("plan-edit/ai/proposals/{proposalId}/reject")
    suspend fun rejectAiProposal(@Path("proposalId") proposalId: String): Response<Unit>

    @POST("plan-edit/ai/revert")
    suspend fun revertPlanEdit(@Body request: PlanRevertRequestDto): Response<PlanAiEditResponseDto>

    /**
     * All three filters are optional and are left out when null.
     */
    @GET("learning-cycles")
    suspend fun getLearningCommitments(
        @Query("status") status: String? = null,
        @Query("from") from: String? = null,
        @Query("to") to: String? = null
    ): Response<List<LearningCycleGroupDto>>

    @POST("learning-cycles/{cycleId}/cancel")
    suspend fun cancelLearningCycle(@Path("cycleId") cycleId: String): Response<LearningCycleGroupDto>

    /**
     * generateExam and getAvailableQuestionCounts post the same request DTO to different paths.
     */
    @POST("exams/generate")
    suspend fun generateExam(@Body request: GenerateExamRequestDto): Response<GenerateExamResponseDto>

    @POST("exams/available-counts")
    suspend fun getAvailableQuestionCounts(@Body request: GenerateExamRequestDto): Response<AvailableQuestionCountsDto>

    @GET("curriculum/tree")
    suspend fun getCurriculumTree(
        @Query("grade") grade: String? = null,
        @Query("fieldOfStudy") fieldOfStudy: String? = null
    ): Response<CurriculumTreeResponseDto>

    @POST("exam-sessions")
    suspend fun saveExamSession(@Body request: SaveExamSessionRequestDto): Response<SaveExamSessionResponseDto>

    @GET("exam-sessions/me")
    suspend fun getMyExamSessions(): Response<MyExamSessionsResponseDto>

    @GET("exam-sessions/{sessionId}")
    suspend fun getExamSessionDetails(@Path("sessionId") sessionId: String): Response<ExamSessionDetailsResponseDto>

    @GET("exam-sessions/{sessionId}/report")
    suspend fun getExamReport(@Path("sessionId") sessionId: String): Response<ExamReportResponseDto>

    @POST("questions/explain")
    suspend fun explainQuestion(@Body request: QuestionExplanationRequest): Response<QuestionExplanationResponse>

    @POST("questions/{questionId}/attempts")
    suspend fun submitQuestionAttempt(
        @Path("questionId") questionId: String,
        @Body request: SubmitQuestionAttemptRequestDto
    ): Response<QuestionAttemptResponseDto>

    @POST("questions/{id}/reports")
    suspend fun reportQuestion(
        @Path("id") id: String,
        @Body request: ReportQuestionRequestDto
    ): Response<ReportQuestionResponseDto>

    @GET("questions/reports/me")
    suspend fun getMyQuestionReports(): Response<ApiResponse<List<UserQuestionReportDto>>>

    /**
     * A non-null list repeats the parameter once per element, as in topicIds=a&topicIds=b; a null
     * or empty list sends none.
     */
    @GET("question-bookmarks")
    suspend fun getMyBookmarks(@Query("topicIds") topicIds: List<String>? = null): Response<List<String>>

    @POST("question-bookmarks/batch")
    suspend fun syncBookmarksBatch(@Body request: SyncBookmarksBatchRequestDto): Response<SyncBookmarksBatchResponseDto>

    @GET("league/cycles/current")
    suspend fun getCurrentCycleStatus(): Response<CurrentCycleStatusResponseDto>

    /**
     * Paging starts at page 1 with 20 items by default, and the group search and support-ticket
     * lists use the same defaults.
     */
    @GET("league/cycles/current/leaderboard")
    suspend fun getCycleLeaderboard(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20
    ): Response<CycleLeaderboardResponseDto>

    @GET("league/cycles/history")
    suspend fun getUserCycleHistory(): Response<List<UserCycleHistoryDto>>

    @GET("league/members/{userId}/activity")
    suspend fun getLeagueMemberActivity(@Path("userId") targetUserId: String): Response<MemberActivityResponseDto>

    @POST("league/members/{userId}/feedback")
    suspend fun sendPeerFeedback(
        @Path("userId") targetUserId: String,
        @Body request: SendPeerFeedbackRequestDto
    ): Response<Unit>

    @GET("groups/me")
    suspend fun getMyGroup(): Response<MyGroupResponseDto>

    @POST("groups")
    suspend fun createGroup(@Body request: CreateGroupDto): Response<GroupResponseDto>

    @PATCH("groups/{groupId}")
    suspend fun updateGroup(
        @Path("groupId") groupId: String,
        @Body request: UpdateGroupDto
    ): Response<GroupResponseDto>

    @DELETE("groups/{groupId}")
    suspend fun deleteGroup(@Path("groupId") groupId: String): Response<Unit>

    @POST("groups/me/leave")
    suspend fun leaveGroup(): Response<Unit>

    @GET("groups/search")
    suspend fun searchGroups(
        @Query("q") query: String,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20
    ): Response<GroupSearchResponseDto>

    /**
     * The image is sent as a multipart form, and the caller builds the Part, including its form
     * field name.
     */
    @Multipart
    @POST("groups/{groupId}/profile-image")
    suspend fun uploadGroupProfileImage(
        @Path("groupId") groupId: String,
        @Part file: MultipartBody.Part
    ): Response<GroupResponseDto>

    @POST("groups/{groupId}/join-requests")
    suspend fun requestJoin(@Path("groupId") groupId: String): Response<ApiResponse<JoinRequestDto>>

    @GET("groups/{groupId}/join-requests")
    suspend fun getJoinRequests(@Path("groupId") groupId: String): Response<ApiResponse<List<JoinRequestDto>>>

    @POST("groups/join-requests/{requestId}/approve")
    suspend fun approveJoinRequest(@Path("requestId") requestId: String): Response<Unit>

    @POST("groups/join-requests/{requestId}/reject")
    suspend fun rejectJoinRequest(@Path("requestId") requestId: String): Response<Unit>

    @DELETE("groups/{groupId}/members/{userId}")
    suspend fun removeMember(
        @Path("groupId") groupId: String,
        @Path("userId") userId: String
    ): Response<Unit>

    @PATCH("groups/{groupId}/members/{userId}/role")
    suspend fun updateMemberRole(
        @Path("groupId") groupId: String,
        @Path("userId") userId: String,
        @Body request: UpdateMemberRoleDto
    ): Response<Unit>

    @GET("groups/{groupId}/badges")
    suspend fun getBadges(@Path("groupId") groupId: String): Response<BadgeListResponseDto>

    @GET("groups/{groupId}/battles/current")
    suspend fun getCurrentBattle(@Path("groupId") groupId: String): Response<BattleResponseDto>

    @POST("groups/{groupId}/battles/matchmaking")
    suspend fun startMatchmaking(@Path("groupId") groupId: String): Response<BattleResponseDto>

    @POST("groups/{groupId}/battles/invitations")
    suspend fun inviteBattle(
        @Path("groupId") groupId: String,
        @Body request: InviteBattleDto
    ): Response<ApiResponse<BattleInvitationDto>>

    @POST("groups/battles/invitations/{invitationId}/respond")
    suspend fun respondBattleInvitation(
        @Path("invitationId") invitationId: String,
        @Body request: RespondBattleInvitationDto
    ): Response<Unit>

    @POST("groups/{groupId}/challenges")
    suspend fun createChallenge(
        @Path("groupId") groupId: String,
        @Body request: CreateChallengeDto
    ): Response<ChallengeDetailResponseDto>

    @GET("groups/{groupId}/challenges/{challengeId}")
    suspend fun getChallengeDetail(
        @Path("groupId") groupId: String,
        @Path("challengeId") challengeId: String
    ): Response<ChallengeDetailResponseDto>

    @DELETE("groups/{groupId}/challenges/{challengeId}/members/{userId}")
    suspend fun removeFailedChallengeMember(
        @Path("groupId") groupId: String,
        @Path("challengeId") challengeId: String,
        @Path("userId") userId: String
    ): Response<Unit>

    @GET("ai-chats")
    suspend fun getAiChats(): Response<AiChatListResponseDto>

    @POST("ai-chats")
    suspend fun createAiChat(@Body request: CreateAiChatRequest): Response<AiChatSessionDto>

    @GET("ai-chats/{chatId}/messages")
    suspend fun getAiChatMessages(@Path("chatId") chatId: String): Response<AiChatMessageListResponseDto>

    @DELETE("ai-chats/{chatId}")
    suspend fun deleteAiChat(@Path("chatId") chatId: String): Response<Unit>

    @GET("personal-development/categories")
    suspend fun getPersonalDevCategories(): Response<PersonalDevCategoryListResponseDto>

    @GET("personal-development/contents")
    suspend fun getPersonalDevContents(
        @Query("categoryId") categoryId: String? = null,
        @Query("mediaType") mediaType: String? = null,
        @Query("isDailyRecommendation") isDailyRecommendation: Boolean? = null,
        @Query("sortBy") sortBy: String? = null,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20
    ): Response<PersonalDevContentListResponseDto>

    @GET("personal-development/contents/{id}")
    suspend fun getPersonalDevContentDetails(@Path("id") id: String): Response<PersonalDevContentDetailResponseDto>

    @GET("personal-development/contents/{id}/stream")
    suspend fun getPersonalDevStreamUrl(@Path("id") id: String): Response<PersonalDevStreamResponseDto>

    @POST("personal-development/contents/{id}/like")
    suspend fun likePersonalDevContent(@Path("id") id: String): Response<PersonalDevLikeResponseDto>

    @PUT("personal-development/contents/{id}/progress")
    suspend fun updatePersonalDevProgress(
        @Path("id") id: String,
        @Body request: UpdateContentProgressRequestDto
    ): Response<PersonalDevProgressResponseDto>

    @GET("subscriptions/me")
    suspend fun getMySubscription(): Response<ApiResponse<SubscriptionStatusResponseDto>>

    @GET("subscriptions/me/history")
    suspend fun getMySubscriptionHistory(): Response<ApiResponse<List<UserSubscriptionHistoryDto>>>

    @GET("subscriptions/plans")
    suspend fun getSubscriptionPlans(): Response<ApiResponse<SubscriptionPlanListResponseDto>>

    /**
     * feature and operationKey fill path segments, so both are required and are URL-encoded by
     * Retrofit.
     */
    @GET("subscriptions/operations/{feature}/{operationKey}")
    suspend fun getOperationStatus(
        @Path("feature") feature: String,
        @Path("operationKey") operationKey: String
    ): Response<ApiResponse<OperationStatusDto>>

    @GET("support-tickets")
    suspend fun getSupportTickets(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20
    ): Response<ApiResponse<SupportTicketListResponseDto>>

    @GET("support-tickets/{ticketId}")
    suspend fun getSupportTicketDetails(@Path("ticketId") ticketId: String): Response<ApiResponse<SupportTicketDto>>

    /**
     * Each text field is sent as its own named part. Retrofit skips a null attachment, so a ticket
     * can be created without a file, and replySupportTicket follows the same pattern.
     */
    @Multipart
    @POST("support-tickets")
    suspend fun createSupportTicket(
        @Part("title") title: RequestBody,
        @Part("category") category: RequestBody,
        @Part("priority") priority: RequestBody,
        @Part("message") message: RequestBody,
        @Part attachment: MultipartBody.Part? = null
    ): Response<ApiResponse<SupportTicketDto>>

    @Multipart
    @POST("support-tickets/{ticketId}/messages")
    suspend fun replySupportTicket(
        @Path("ticketId") ticketId: String,
        @Part("message") message: RequestBody,
        @Part attachment: MultipartBody.Part? = null
    ): Response<ApiResponse<SupportTicketDto>>
}
