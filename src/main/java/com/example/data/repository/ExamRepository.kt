/*
 * Fetches generated exams, question-count previews, session history, session details and reports
 * from the backend, and submits answers and session summaries, all on the injected dispatcher.
 * Network failures are mostly turned into values the UI can show: error results, default DTOs,
 * empty lists or failed Results. The curriculum tree has a three-level cache: a process-wide
 * in-memory map, then a Room row keyed by the same string, then the network. A stale Room row is
 * revalidated against the server's curriculum version. On network failure, whatever cached copy
 * exists is returned.
 */
package com.example.data.repository

import com.example.data.ExamQuestion
import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.dto.AvailableQuestionCountsDto
import com.example.network.dto.CurriculumBookDto
import com.example.network.dto.ExamChapterBreakdownDto
import com.example.network.dto.ExamReportBodyDto
import com.example.network.dto.ExamSessionSummaryDto
import com.example.network.dto.GenerateExamRequestDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Repository for the on-demand exam generation feature.
 *
 * Requests generated exams from the backend, converts the response into
 * domain [ExamQuestion] objects, and submits student responses.
 *
 * Also handles curriculum tree caching via Room (CatalogCacheEntity)
 * so the full book/chapter list doesn't need to be refetched every launch.
 *
 * All network + JSON-parsing work runs on [ioDispatcher].
 */
class ExamRepository(
    internal val apiService: ApiService = ApiClient.apiService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val catalogDao: com.example.data.local.dao.CatalogDao? = null
) {
    /**
     * Requests exam generation and maps the returned questions into domain [ExamQuestion] items.
     */
    suspend fun generateExam(request: GenerateExamRequestDto): GenerateExamResult =
        withContext(ioDispatcher) {
            // Any exception thrown by the call or by question mapping becomes a single generic
            // connection error, so the caller only ever receives a GenerateExamResult and never an
            // exception.
            try {
                val response = apiService.generateExam(request)
                if (response.isSuccessful) {
                    // A missing body is treated like an empty question list, so both produce the
                    // "not found" error below instead of an empty Success.
                    val allQuestions = response.body()?.allQuestions ?: emptyList()
                    if (allQuestions.isNotEmpty()) {
                        // When the request carries no grade, a fixed default grade string is
                        // handed to every question's mapping instead.
                        val fallbackGrade = request.grade ?: "دهم"
                        // The list position is passed into each mapping, so the third returned
                        // question is converted with index 2; order follows the server response.
                        val domainQuestions = allQuestions.mapIndexed { index, q ->
                            q.toDomainModel(index, fallbackGrade)
                        }
                        GenerateExamResult.Success(domainQuestions)
                    } else {
                        GenerateExamResult.Error("سؤالی با مشخصات درخواستی در بانک آزمون یافت نشد.")
                    }
                } else {
                    // Only 401 gets its own login message; any other failed status, such as 500,
                    // is reported with the numeric code embedded in the text.
                    if (response.code() == 401) {
                        GenerateExamResult.Error("برای ساخت آزمون، لطفاً ابتدا وارد حساب کاربری شوید.")
                    } else {
                        GenerateExamResult.Error("خطا در دریافت سوالات از سرور (${response.code()})")
                    }
                }
            } catch (e: Exception) {
                GenerateExamResult.Error("خطای ارتباط با سرور: لطفاً اتصال اینترنت را بررسی کنید.")
            }
        }

    /**
     * Returns the number of questions available for the given filter selection.
     */
    suspend fun getAvailableQuestionCounts(request: GenerateExamRequestDto): AvailableQuestionCountsDto =
        withContext(ioDispatcher) {
            // This never throws to the caller: a failed status, a null body and an exception all
            // return a default-constructed AvailableQuestionCountsDto, and only the log tells them
            // apart.
            try {
                val response = apiService.getAvailableQuestionCounts(request)
                if (response.isSuccessful && response.body() != null) {
                    android.util.Log.d("ExamRepo", "getAvailableQuestionCounts success: total=${response.body()?.total}, easy=${response.body()?.easy}, med=${response.body()?.medium}")
                    response.body()!!
                } else {
                    // The error body is read as a string only for logging; the returned value is
                    // the same default DTO whatever the server sent.
                    android.util.Log.e("ExamRepo", "getAvailableQuestionCounts failed: code=${response.code()}, error=${response.errorBody()?.string()}")
                    AvailableQuestionCountsDto()
                }
            } catch (e: Exception) {
                android.util.Log.e("ExamRepo", "getAvailableQuestionCounts exception: ${e.message}", e)
                AvailableQuestionCountsDto()
            }
        }

    /**
     * Submits the student's answers.
     */
    suspend fun submitExamAttempts(
        questions: List<ExamQuestion>,
        selectedAnswers: Map<Int, Int>,
        durationSeconds: Int = 0
    ): Unit = withContext(ioDispatcher) {
        // Delegates on the IO dispatcher with named arguments, so the block's parameter order need
        // not match this method's.
        submitExamAttemptsBlock(
            questions = questions,
            durationSeconds = durationSeconds,
            selectedAnswers = selectedAnswers
        )
    }

    /**
     * Saves the final exam session summary.
     */
    suspend fun saveExamSession(
        clientSessionId: String? = null,
        major: String,
        subject: String,
        topic: String? = null,
        examType: String = "تستی",
        totalQuestions: Int,
        correctCount: Int,
        incorrectCount: Int,
        unansweredCount: Int,
        percentage: Double,
        durationMinutes: Int = 45,
        answeredQuestionsCount: Int = 0,
        chapterBreakdown: List<ExamChapterBreakdownDto>? = null,
        fullQuestions: List<ExamQuestion>,
        fullUserAnswers: Map<Int, Int>,
        fullQuestionTimes: Map<Int, Int>? = null
    ): String? = withContext(ioDispatcher) {
        // Arguments are passed by name under the block's own names, for example major as title,
        // totalQuestions as questionCount and percentage as scorePercentage. Keep this mapping
        // aligned if either signature changes.
        saveExamSessionBlock(
            clientSessionId = clientSessionId,
            title = major,
            subject = subject,
            topic = topic,
            examType = examType,
            questionCount = totalQuestions,
            correctCount = correctCount,
            incorrectCount = incorrectCount,
            unansweredCount = unansweredCount,
            scorePercentage = percentage,
            durationMinutes = durationMinutes,
            timeSpentSeconds = answeredQuestionsCount,
            chapterBreakdown = chapterBreakdown,
            questions = fullQuestions,
            selectedAnswers = fullUserAnswers,
            questionTimeSpent = fullQuestionTimes
        )
    }

    // SECTION: Exam Session retrievals
    /**
     * Fetches the history of exam sessions.
     */
    suspend fun getMyExamSessions(): List<ExamSessionSummaryDto> =
        withContext(ioDispatcher) {
            // A failed status or a null body silently yields an empty list, and only exceptions
            // are logged. An empty history and a failed fetch therefore look the same to callers.
            try {
                val response = apiService.getMyExamSessions()
                if (response.isSuccessful && response.body() != null) {
                    response.body()!!.items
                } else {
                    emptyList()
                }
            } catch (e: Exception) {
                android.util.Log.e("ExamRepo", "Error fetching my exam sessions", e)
                emptyList()
            }
        }

    /**
     * Fetches the full question-by-question details of an exam session.
     */
    suspend fun getExamSessionDetails(sessionId: String): com.example.data.MyExamHistoryItem? =
        withContext(ioDispatcher) {
            // Runs the detail lookup on the IO dispatcher; a null return is passed through
            // unchanged to the caller.
            getExamSessionDetailsBlock(
                sessionId = sessionId
            )
        }

    /**
     * Fetches the diagnostic report of an exam session.
     */
    suspend fun getExamReport(sessionId: String): Result<ExamReportBodyDto> =
        withContext(ioDispatcher) {
            // Three distinct failures are produced: EXAM_REPORT_EMPTY when the envelope has no
            // report, EXAM_REPORT_FETCH_FAILED with status and error body for a failed or bodiless
            // response, and the raw exception otherwise.
            try {
                val response = apiService.getExamReport(sessionId)
                if (response.isSuccessful && response.body() != null) {
                    val report = response.body()!!.report
                    if (report != null) {
                        Result.success(report)
                    } else {
                        Result.failure(Exception("EXAM_REPORT_EMPTY"))
                    }
                } else {
                    Result.failure(
                        Exception("EXAM_REPORT_FETCH_FAILED: ${response.code()} ${response.errorBody()?.string()}")
                    )
                }
            } catch (e: Exception) {
                android.util.Log.e("ExamRepo", "Error fetching exam report for $sessionId", e)
                Result.failure(e)
            }
        }

    /**
     * Builds the cache key for a grade / field-of-study combination; a blank grade maps to "ALL".
     */
    private fun examCurriculumCacheKey(grade: String?, fieldOfStudy: String? = null): String {
        // Both a null and a blank grade become ALL, and a blank field is dropped. With no grade or
        // field the key is EXAM_CURRICULUM_GRADE_ALL; with grade "11" and field "science" it is
        // EXAM_CURRICULUM_GRADE_11_science.
        val gradePart = if (grade.isNullOrBlank()) "ALL" else grade
        if (!fieldOfStudy.isNullOrBlank()) {
            return "EXAM_CURRICULUM_GRADE_${gradePart}_$fieldOfStudy"
        }
        return "EXAM_CURRICULUM_GRADE_$gradePart"
    }

    /**
     * Fetches the exam curriculum tree (books, names, robust keys).
     *
     * Persistent caching is handled via the Room CatalogCache table using a version-aware strategy:
     * 1. Returns in-memory cached books instantly if available (with distinct keys per filtering combo).
     * 2. Checks Room directly to load cached JSON. If valid and recent (within 24 hours), returns cached books.
     * 3. If cache is older than 24 hours, performs a version check against the server.
     *    If the server's curriculum version timestamp matches our cached version, refreshes the cache timestamp
     *    and returns cached books.
     * 4. Otherwise (version mismatch, missing cache or forceRefresh), re-fetches from the backend API, saves, and returns.
     * 5. If backend is offline or returns errors, falls back to any existing cached data.
     */
    suspend fun getCurriculumTree(
        grade: String? = null,
        fieldOfStudy: String? = null,
        forceRefresh: Boolean = false
    ): Result<List<com.example.network.dto.CurriculumBookDto>> = withContext(ioDispatcher) {
        // The same key addresses both the memory map and the Room row, so each grade/field
        // combination is cached independently.
        val cacheKey = examCurriculumCacheKey(grade, fieldOfStudy)

        // forceRefresh bypasses the memory map, the Room read and the version check, but not the
        // fallback. If the network fails, getFallbackCache may still return the memory copy.
        if (!forceRefresh) {
            examCurriculumMemoryCache[cacheKey]?.let { cached ->
                android.util.Log.d("ExamTree", "Returning ${cached.size} books from memory cache for key: '$cacheKey'")
                return@withContext Result.success(cached)
            }
        }

        // A single timestamp is used both to age the cached row and as the updatedAt of any row
        // written during this call.
        val now = System.currentTimeMillis()
        var cachedEntity: com.example.data.local.entity.CatalogCacheEntity? = null
        // These remain null unless the stale-cache version check succeeded. A freshly fetched row
        // then stores null versions, and because a blank server version never matches, the next
        // stale check on it cannot revalidate and will refetch.
        var serverVersionCode: String? = null
        var serverVersionUpdatedAt: String? = null

        if (!forceRefresh && catalogDao != null) {
            try {
                // A Room query failure is logged and treated as a cache miss rather than aborting
                // the load.
                cachedEntity = catalogDao.getCatalogDirect(cacheKey)
            } catch (e: Exception) {
                android.util.Log.e("ExamTree", "Error querying Room catalog cache for key '$cacheKey'", e)
            }

            if (cachedEntity != null) {
                // Corrupt JSON parses to null, which sends the flow on to the network.
                val parsedBooks = try {
                    bookListAdapter.fromJson(cachedEntity.catalogJson)
                } catch (e: Exception) {
                    android.util.Log.e("ExamTree", "Error parsing cached catalog JSON for key '$cacheKey'", e)
                    null
                }

                // An empty cached list counts as no cache, so an empty catalog is never served
                // from Room.
                if (parsedBooks != null && parsedBooks.isNotEmpty()) {
                    val ageMs = now - cachedEntity.updatedAt
                    // With a TTL of 86,400,000 ms, a row written 23 hours ago is returned
                    // directly. One written 25 hours ago goes on to the version check.
                    if (ageMs < FRESHNESS_TTL_MS) {
                        examCurriculumMemoryCache[cacheKey] = parsedBooks
                        android.util.Log.d("ExamTree", "Returning ${parsedBooks.size} books from fresh Room cache for key: '$cacheKey'")
                        return@withContext Result.success(parsedBooks)
                    }

                    // Cache is older than the TTL: reuse it only if the server's curriculum version is unchanged
                    try {
                        val versionResponse = apiService.getCatalogVersion()
                        if (versionResponse.isSuccessful) {
                            val versionBody = versionResponse.body()?.body
                            if (versionBody != null) {
                                serverVersionUpdatedAt = versionBody.curriculumVersionUpdatedAt
                                serverVersionCode = versionBody.curriculumVersionCode
                                // Only curriculumVersionUpdatedAt is compared; the version code is
                                // recorded for saving but never checked. A blank or missing server
                                // value never counts as a match.
                                if (!serverVersionUpdatedAt.isNullOrBlank() &&
                                    serverVersionUpdatedAt == cachedEntity.curriculumVersionUpdatedAt
                                ) {
                                    // Rewriting the row with a new updatedAt restarts the 24-hour
                                    // window, so the following day is served from Room without
                                    // another version request.
                                    catalogDao.insertCatalog(cachedEntity.copy(updatedAt = now))
                                    examCurriculumMemoryCache[cacheKey] = parsedBooks
                                    android.util.Log.d("ExamTree", "Curriculum version match ($serverVersionUpdatedAt). Returning cached ${parsedBooks.size} books.")
                                    return@withContext Result.success(parsedBooks)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Version check failed; fetch from the backend below
                    }
                }
            }
        }

        // This point is reached on forceRefresh, with no DAO, on a cache miss or unusable cache,
        // on a version mismatch, or when the version check fails.
        android.util.Log.d("ExamTree", "Fetching curriculum tree from backend: grade='$grade', field='$fieldOfStudy'")
        val maxAttempts = 2
        // Only IOExceptions are retried, once after 250 ms. An unsuccessful HTTP response returns
        // immediately without a second attempt.
        for (attempt in 1..maxAttempts) {
            try {
                val response = apiService.getCurriculumTree(grade, fieldOfStudy)
                if (response.isSuccessful && response.body() != null) {
                    val tree = response.body()!!.books
                    android.util.Log.d("ExamTree", "Fetched ${tree.size} books from server for key: '$cacheKey'")

                    // The memory map is updated before persisting, so a failure to save to Room is
                    // logged but still returns the fresh tree.
                    examCurriculumMemoryCache[cacheKey] = tree
                    if (catalogDao != null) {
                        try {
                            val jsonStr = bookListAdapter.toJson(tree)
                            // The row id is the cache key, and the server version fields captured
                            // earlier are stored with it; they are null when no version check ran.
                            val entity = com.example.data.local.entity.CatalogCacheEntity(
                                id = cacheKey,
                                curriculumVersionCode = serverVersionCode,
                                curriculumVersionUpdatedAt = serverVersionUpdatedAt,
                                catalogJson = jsonStr,
                                updatedAt = now
                            )
                            catalogDao.insertCatalog(entity)
                        } catch (e: Exception) {
                            android.util.Log.e("ExamTree", "Failed to save books to Room for key '$cacheKey'", e)
                        }
                    }

                    return@withContext Result.success(tree)
                } else {
                    // Reading the error body can itself throw, so it is guarded and logged as null
                    // in that case.
                    val errorBody = try { response.errorBody()?.string() } catch (e: Exception) { null }
                    android.util.Log.e("ExamTree", "Server error (${response.code()}) for key '$cacheKey': $errorBody")
                    // On an HTTP error any cached copy is returned as a Success, even one past its
                    // TTL, so callers cannot tell stale data from fresh.
                    val fallback = getFallbackCache(cacheKey, cachedEntity)
                    if (fallback != null) {
                        android.util.Log.w("ExamTree", "Falling back to cached ${fallback.size} books for '$cacheKey'")
                        return@withContext Result.success(fallback)
                    }
                    return@withContext Result.failure(Exception("خطا در دریافت کاتالوگ درسی (${response.code()})"))
                }
            } catch (e: Exception) {
                android.util.Log.e("ExamTree", "Attempt $attempt error fetching curriculum tree for '$cacheKey': ${e.javaClass.simpleName} - ${e.message}", e)
                // A non-IO exception, or an IOException on the second attempt, falls through to
                // the cache fallback and otherwise returns the exception as a failed Result.
                if (attempt < maxAttempts && e is java.io.IOException) {
                    delay(250L)
                    continue
                }
                val fallback = getFallbackCache(cacheKey, cachedEntity)
                if (fallback != null) {
                    android.util.Log.w("ExamTree", "Falling back to cached ${fallback.size} books for '$cacheKey'")
                    return@withContext Result.success(fallback)
                }
                return@withContext Result.failure(e)
            }
        }

        Result.failure(Exception("خطای ناشناخته در دریافت کاتالوگ درسی"))
    }

    /**
     * Lookup order is the memory map, then the entity already read in this call, then a fresh Room
     * read. The last case covers forceRefresh, where no entity was loaded. A parsed non-empty list
     * is also stored in memory for later calls.
     */
    private suspend fun getFallbackCache(cacheKey: String, existingEntity: com.example.data.local.entity.CatalogCacheEntity?): List<com.example.network.dto.CurriculumBookDto>? {
        val memCached = examCurriculumMemoryCache[cacheKey]
        if (memCached != null) return memCached

        val entityToParse = existingEntity ?: catalogDao?.getCatalogDirect(cacheKey)
        if (entityToParse != null) {
            val parsed = try {
                bookListAdapter.fromJson(entityToParse.catalogJson)
            } catch (e: Exception) {
                null
            }
            // As with the main path, an empty parsed list is not accepted as a fallback.
            if (parsed != null && parsed.isNotEmpty()) {
                examCurriculumMemoryCache[cacheKey] = parsed
                return parsed
            }
        }
        return null
    }

    /**
     * Produces "day monthName" of a Jalali date without a year, and falls back to today's date
     * when the input is null, blank or cannot be parsed, so this never throws.
     */
    internal fun formatIsoDateToPersian(isoString: String?): String {
        if (isoString.isNullOrBlank()) {
            val today = com.example.domain.date.JalaliDate.now()
            return "${today.day} ${today.monthName}"
        }
        return try {
            val date = com.example.domain.date.JalaliDate.fromIso(isoString)
            "${date.day} ${date.monthName}"
        } catch (e: Exception) {
            val today = com.example.domain.date.JalaliDate.now()
            "${today.day} ${today.monthName}"
        }
    }

    companion object {
        /**
         * Equals 86,400,000 milliseconds; the L suffix makes the multiplication a Long.
         */
        private const val FRESHNESS_TTL_MS = 24 * 60 * 60 * 1000L // 24 hours freshness window

        /**
         * Matches only the canonical 8-4-4-4-12 hyphenated hex form, in either letter case, and
         * the anchors reject surrounding text.
         */
        internal val UUID_REGEX = Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")

        /**
         * Living in the companion, this map is shared by every repository instance in the process.
         * Entries are only added or replaced here, never removed.
         */
        private val examCurriculumMemoryCache = ConcurrentHashMap<String, List<com.example.network.dto.CurriculumBookDto>>()

        /**
         * Built lazily on first use, so the Moshi instance exists only once a catalog is parsed or
         * saved.
         */
        private val moshi: Moshi by lazy {
            Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
        }

        private val bookListAdapter: JsonAdapter<List<CurriculumBookDto>> by lazy {
            val type = Types.newParameterizedType(List::class.java, CurriculumBookDto::class.java)
            // Types.newParameterizedType describes List<CurriculumBookDto>, so the adapter is
            // requested for that type.
            moshi.adapter<List<CurriculumBookDto>>(type)
        }
    }
}
