/*
 * Keeps a list of finished exam records in MockExamData.examsHistoryList and mirrors it in
 * SharedPreferences as one JSON array string. init opens the preferences once and loads them.
 * After that, add, remove, rename and update edit the in-memory list and then rewrite the whole
 * array through saveHistory. Each record carries a cachedAt timestamp, and records older than
 * CACHE_TTL_MS are dropped on load, on save and on lookup. getOrFetchExamById and syncWithBackend
 * call ExamRepository on the IO dispatcher but touch the shared list only inside Main-dispatcher
 * blocks.
 */
package com.example.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.example.data.repository.ExamRepository
import com.example.domain.date.JalaliDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object ExamHistoryStore {

    private const val PREFS_NAME = "shetab_exam_history_prefs"
    private const val KEY_EXAMS = "saved_exams_history"
    /**
     * 7 × 24 × 60 × 60 = 604,800 as an Int, then × 1000L gives 604,800,000 ms as a Long, so the
     * product cannot overflow Int.
     */
    const val CACHE_TTL_MS = 7 * 24 * 60 * 60 * 1000L // 1 week cache

    /**
     * Stays null until init runs. loadIntoMemory and saveHistory check it and return quietly while
     * it is null, so list edits made before init change memory only.
     */
    private var sharedPreferences: SharedPreferences? = null

    /**
     * Only the first call opens the preferences and fills memory; later calls do nothing, so a
     * reload must go through loadIntoMemory directly. Taking applicationContext keeps the stored
     * reference from holding a shorter-lived context.
     */
    fun init(context: Context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            loadIntoMemory()
        }
    }

    /**
     * Uses strictly greater than, so an entry exactly CACHE_TTL_MS old is still fresh, matching
     * the <= filter in saveHistory. A cachedAt in the future gives a negative age and never
     * expires.
     */
    fun isExpired(cachedAt: Long): Boolean {
        return (System.currentTimeMillis() - cachedAt) > CACHE_TTL_MS
    }

    /**
     * Rebuilds the whole in-memory list from the stored JSON and swaps it in only after every
     * entry has parsed. Any exception, such as a missing required field, stops the load and leaves
     * the list as it was. If nothing is stored, the list is also left untouched.
     */
    fun loadIntoMemory() {
        val prefs = sharedPreferences ?: return
        val examsJson = prefs.getString(KEY_EXAMS, null)
        
        try {
            if (examsJson != null) {
                val jsonArray = JSONArray(examsJson)
                val loadedList = mutableListOf<MyExamHistoryItem>()

                var shouldPersistCleanup = false
                // Builds the strings "1" through "12" so they can be compared with the stored
                // string ids.
                val invalidIds = (1..12).map { it.toString() }.toSet()
                val nowMs = System.currentTimeMillis()

                for (i in 0 until jsonArray.length()) {
                    val obj = jsonArray.getJSONObject(i)
                    val id = obj.getString("id")
                    
                    // Skip mock entries (ids 1..12) dated in 1403
                    val dateStr = obj.optString("date", "")
                    // An id in this set with any other date is kept. These skips do not set
                    // shouldPersistCleanup, so the entries stay in storage and are skipped again
                    // on every load.
                    if (id in invalidIds && dateStr.startsWith("۱۴۰۳/")) {
                        continue // Skip this item and do not add to loadedList
                    }

                    // An entry with no cachedAt gets the current time and counts as fresh. That
                    // time is written back only if some other change triggers a save.
                    val cachedAt = obj.optLong("cachedAt", nowMs)
                    if (nowMs - cachedAt > CACHE_TTL_MS) {
                        // Cache expired - drop silently on load
                        shouldPersistCleanup = true
                        continue
                    }
                    
                    var examDate = obj.optString("date", "")
                    // One exact stored date string is swapped for another. The flag makes the
                    // replacement persist at the end of the load.
                    if (examDate == "14 دی") {
                        examDate = "23 مهر"
                        shouldPersistCleanup = true
                    }
                    // getString and getInt throw when these fields are missing or not convertible,
                    // and the outer catch then abandons the whole load.
                    val subject = obj.getString("subject")
                    val topic = obj.getString("topic")
                    val questionCount = obj.getInt("questionCount")
                    val correctCount = obj.getInt("correctCount")
                    val incorrectCount = obj.getInt("incorrectCount")
                    val durationMinutes = obj.getInt("durationMinutes")
                    val scorePercentage = obj.getInt("scorePercentage")
                    val examType = obj.optString("examType", "تستی")
                    val difficulty = obj.optString("difficulty", "متوسط")
                    val source = obj.optString("source", "آزمون\u200cهای استاندارد")

                    // Parse selected user answers
                    val selectedAnswers = mutableMapOf<Int, Int>()
                    val answersJson = obj.optJSONObject("selectedAnswers")
                    if (answersJson != null) {
                        val ansKeys = answersJson.keys()
                        while (ansKeys.hasNext()) {
                            // Keys are question numbers written as strings, and non-numeric keys
                            // are dropped. A value that is not an integer makes getInt throw,
                            // which aborts the load.
                            val keyStr = ansKeys.next()
                            val valInt = answersJson.getInt(keyStr)
                            val keyInt = keyStr.toIntOrNull()
                            if (keyInt != null) {
                                selectedAnswers[keyInt] = valInt
                            }
                        }
                    }

                    // Parse questions deeply
                    val questions = mutableListOf<ExamQuestion>()
                    val questionsJson = obj.optJSONArray("questions")
                    if (questionsJson != null) {
                        for (j in 0 until questionsJson.length()) {
                            val qObj = questionsJson.getJSONObject(j)
                            val optionsJson = qObj.optJSONArray("options")
                            val options = mutableListOf<String>()
                            if (optionsJson != null) {
                                for (k in 0 until optionsJson.length()) {
                                    options.add(optionsJson.getString(k))
                                }
                            }
                            
                            var expObj: ExamQuestionExplanation? = null
                            val expJson = qObj.optJSONObject("explanationObj")
                            if (expJson != null) {
                                expObj = ExamQuestionExplanation(
                                    understandingTheQuestion = expJson.optString("understandingTheQuestion", ""),
                                    conceptReview = expJson.optString("conceptReview", ""),
                                    stepByStepSolution = expJson.optString("stepByStepSolution", ""),
                                    whyOthersAreWrong = expJson.optString("whyOthersAreWrong", "")
                                )
                            }

                            // Parse images wrapper
                            val imagesJson = qObj.optJSONObject("images")
                            val qImages = mutableListOf<String>()
                            val aImages = mutableListOf<String>()
                            if (imagesJson != null) {
                                val qArray = imagesJson.optJSONArray("q")
                                if (qArray != null) {
                                    for (k in 0 until qArray.length()) qImages.add(qArray.getString(k))
                                }
                                val aArray = imagesJson.optJSONArray("a")
                                if (aArray != null) {
                                    for (k in 0 until aArray.length()) aImages.add(aArray.getString(k))
                                }
                            }

                            // grade, field, source, isFavorite, favoriteGroups and lastSeenAt are
                            // not stored, so they get fixed values here. questionImages is always
                            // empty, and image paths live only inside images. book and chapter
                            // fall back to the parent record's subject and topic. order falls back
                            // to the 1-based position: for example, the third element without
                            // "order" gets 3.
                            questions.add(
                                ExamQuestion(
                                    order = qObj.optInt("order", j + 1),
                                    grade = "دهم",
                                    field = "ریاضی فیزیک",
                                    book = qObj.optString("book", obj.getString("subject")),
                                    chapter = qObj.optString("chapter", obj.getString("topic")),
                                    topic = qObj.optString("topic", "مفهومی"),
                                    level = qObj.optString("level", "متوسط"),
                                    type = qObj.optString("type", "تستی"),
                                    question = qObj.optString("question", ""),
                                    options = options,
                                    answer = qObj.optInt("answer", 1),
                                    explanation = qObj.optString("explanation", ""),
                                    questionImages = emptyList(),
                                    hasImage = qImages.isNotEmpty(),
                                    imageDescription = qObj.optString("topic", ""),
                                    source = "بانک سوالات شتاب",
                                    isFavorite = false,
                                    favoriteGroups = emptyList(),
                                    lastSeenAt = "",
                                    images = ExamQuestionImages(
                                        questionImages = qImages,
                                        answerImages = aImages,
                                        q = qImages.firstOrNull(),
                                        a = aImages.firstOrNull()
                                    ),
                                    explanationObj = expObj,
                                    flashCard = run {
                                        // Accepts either key spelling and, inside it, either
                                        // front/back or question/answer. A card whose two sides
                                        // are both blank becomes null.
                                        val fcJson = qObj.optJSONObject("flashCard") ?: qObj.optJSONObject("flash_card")
                                        if (fcJson != null) {
                                            var front = fcJson.optString("front", "")
                                            if (front.isBlank()) front = fcJson.optString("question", "")
                                            
                                            var back = fcJson.optString("back", "")
                                            if (back.isBlank()) back = fcJson.optString("answer", "")
                                            
                                            if (front.isNotBlank() || back.isNotBlank()) {
                                                ExamQuestionFlashCard(front, back)
                                            } else {
                                                null
                                            }
                                        } else {
                                            null
                                        }
                                    },
                                    backendId = qObj.optString("backendId", null)
                                )
                            )
                        }
                    }

                    loadedList.add(
                        MyExamHistoryItem(
                            id = id,
                            subject = subject,
                            topic = topic,
                            questionCount = questionCount,
                            correctCount = correctCount,
                            incorrectCount = incorrectCount,
                            durationMinutes = durationMinutes,
                            date = examDate,
                            scorePercentage = scorePercentage,
                            questions = questions,
                            selectedAnswers = selectedAnswers,
                            examType = examType,
                            difficulty = difficulty,
                            source = source,
                            cachedAt = cachedAt
                        )
                    )
                }

                // Clears and refills the shared list in place, so code holding a reference to that
                // list sees the new contents.
                MockExamData.examsHistoryList.clear()
                MockExamData.examsHistoryList.addAll(loadedList)

                // Writes back only when an expired entry was dropped or the date was rewritten.
                // saveHistory then filters expiry again with its own clock reading.
                if (shouldPersistCleanup) {
                    saveHistory(loadedList)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Serialises the given items into one JSON array and replaces the stored string. Expired items
     * are left out of the write, but the passed list is not changed, so they stay in memory until
     * a later load or lookup removes them. apply() commits to disk asynchronously.
     */
    fun saveHistory(items: List<MyExamHistoryItem>) {
        val prefs = sharedPreferences ?: return
        try {
            val jsonArray = JSONArray()
            val nowMs = System.currentTimeMillis()
            // Drop cache-expired items before persisting
            val freshItems = items.filter { (nowMs - it.cachedAt) <= CACHE_TTL_MS }
            for (item in freshItems) {
                val obj = JSONObject()
                obj.put("id", item.id)
                obj.put("subject", item.subject)
                obj.put("topic", item.topic)
                obj.put("questionCount", item.questionCount)
                obj.put("correctCount", item.correctCount)
                obj.put("incorrectCount", item.incorrectCount)
                obj.put("durationMinutes", item.durationMinutes)
                obj.put("date", item.date)
                obj.put("scorePercentage", item.scorePercentage)
                obj.put("examType", item.examType)
                obj.put("difficulty", item.difficulty)
                obj.put("source", item.source)
                obj.put("cachedAt", item.cachedAt)

                // Save selected answers map
                if (item.selectedAnswers.isNotEmpty()) {
                    val ansJson = JSONObject()
                    for ((k, v) in item.selectedAnswers) {
                        ansJson.put(k.toString(), v)
                    }
                    obj.put("selectedAnswers", ansJson)
                }

                // Save questions list
                if (item.questions.isNotEmpty()) {
                    val qArray = JSONArray()
                    for (q in item.questions) {
                        val qObj = JSONObject()
                        qObj.put("order", q.order)
                        qObj.put("book", q.book)
                        qObj.put("chapter", q.chapter)
                        qObj.put("topic", q.topic)
                        qObj.put("level", q.level)
                        qObj.put("type", q.type)
                        qObj.put("question", q.question)
                        qObj.put("answer", q.answer)
                        qObj.put("explanation", q.explanation)

                        // Save options list
                        val optArray = JSONArray()
                        for (opt in q.options) {
                            optArray.put(opt)
                        }
                        qObj.put("options", optArray)

                        // Save explanation if present
                        q.explanationObj?.let { expObj ->
                            val expJson = JSONObject()
                            expJson.put("understandingTheQuestion", expObj.understandingTheQuestion)
                            expJson.put("conceptReview", expObj.conceptReview)
                            expJson.put("stepByStepSolution", expObj.stepByStepSolution)
                            expJson.put("whyOthersAreWrong", expObj.whyOthersAreWrong)
                            qObj.put("explanationObj", expJson)
                        }

                        // Save images if present
                        q.images?.let { imgObj ->
                            val imgJson = JSONObject()
                            val qImgArray = JSONArray()
                            for (img in imgObj.questionImages) {
                                qImgArray.put(img)
                            }
                            imgJson.put("q", qImgArray)
                            val aImgArray = JSONArray()
                            for (img in imgObj.answerImages) {
                                aImgArray.put(img)
                            }
                            imgJson.put("a", aImgArray)
                            qObj.put("images", imgJson)
                        }

                        // Save flash card if present
                        q.flashCard?.let { fc ->
                            val fcJson = JSONObject().apply {
                                put("front", fc.front)
                                put("back", fc.back)
                            }
                            qObj.put("flashCard", fcJson)
                            // Writes the same object under both key spellings that loadIntoMemory
                            // accepts.
                            qObj.put("flash_card", fcJson)
                        }

                        // A null backendId is stored as "", so after a reload it reads back as ""
                        // rather than null.
                        qObj.put("backendId", q.backendId ?: "")

                        qArray.put(qObj)
                    }
                    obj.put("questions", qArray)
                }

                jsonArray.put(obj)
            }

            prefs.edit().putString(KEY_EXAMS, jsonArray.toString()).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A record with an existing id is replaced at its current position. A new id goes to the
     * front, so the newest additions come first. The full list is then persisted.
     */
    fun addExam(item: MyExamHistoryItem) {
        val index = MockExamData.examsHistoryList.indexOfFirst { it.id == item.id }
        if (index >= 0) {
            MockExamData.examsHistoryList[index] = item
        } else {
            MockExamData.examsHistoryList.add(0, item)
        }
        saveHistory(MockExamData.examsHistoryList)
    }

    /**
     * An unknown id changes nothing and skips the write.
     */
    fun removeExam(id: String) {
        val item = MockExamData.examsHistoryList.find { it.id == id }
        if (item != null) {
            MockExamData.examsHistoryList.remove(item)
            saveHistory(MockExamData.examsHistoryList)
        }
    }

    /**
     * Blank or whitespace-only titles are ignored. The trimmed title is stored in subject, which
     * is the field the title lives in.
     */
    fun renameExam(id: String, newTitle: String) {
        val trimmedTitle = newTitle.trim()
        if (trimmedTitle.isBlank()) return

        val index = MockExamData.examsHistoryList.indexOfFirst { it.id == id }
        if (index >= 0) {
            val item = MockExamData.examsHistoryList[index]
            MockExamData.examsHistoryList[index] = item.copy(subject = trimmedTitle)
            saveHistory(MockExamData.examsHistoryList)
        }
    }

    /**
     * An in-memory hit is returned directly only when it is fresh and has questions. An expired
     * hit is removed, persisted and returned as null. A hit with an empty question list falls
     * through to a reload and a second lookup. If the second lookup finds the record with no
     * questions, it is returned anyway.
     */
    fun getExamById(id: String): MyExamHistoryItem? {
        // Find within memory
        val item = MockExamData.examsHistoryList.firstOrNull { it.id == id }
        if (item != null) {
            // Check TTL — stale entries count as cache miss
            if (isExpired(item.cachedAt)) {
                MockExamData.examsHistoryList.remove(item)
                saveHistory(MockExamData.examsHistoryList)
                return null
            }
            if (item.questions.isNotEmpty()) {
                return item
            }
        }
        
        // Reload from storage and look again
        loadIntoMemory()
        val refreshedItem = MockExamData.examsHistoryList.firstOrNull { it.id == id }

        if (refreshedItem != null && isExpired(refreshedItem.cachedAt)) {
            MockExamData.examsHistoryList.remove(refreshedItem)
            saveHistory(MockExamData.examsHistoryList)
            return null
        }
        
        return refreshedItem
    }

    /**
     * Retrieves a finished exam by ID — cache-first, backend fallback.
     *
     * Resolution order:
     * 1. Local cache (SharedPreferences) — includes auto TTL check
     * 2. Backend API via [ExamRepository.getExamSessionDetails]
     *
     * On a backend hit the result is inserted into the cache.
     */
    suspend fun getOrFetchExamById(
        id: String,
        repo: ExamRepository = ExamRepository()
    ): MyExamHistoryItem? = withContext(Dispatchers.IO) {
        // 1. Check cache first
        val cached = withContext(Dispatchers.Main) { getExamById(id) }
        // getExamById has already removed expired records, so this test mainly catches a record
        // that came back without questions. For example, a summary-only record from
        // syncWithBackend goes on to the backend fetch.
        if (cached != null && !isExpired(cached.cachedAt) && cached.questions.isNotEmpty()) {
            return@withContext cached
        }

        // 2. Fallback to backend
        val fetched = repo.getExamSessionDetails(id) ?: return@withContext cached // return the cached item when the backend has none

        // 3. Cache the backend result
        withContext(Dispatchers.Main) {
            // Runs on Main like the other list edits. Through addExam, the fetched record replaces
            // any cached one with the same id and is persisted with whatever cachedAt it carries.
            addExam(fetched)
        }
        fetched
    }

    /**
     * Syncs the user's past exams from the backend and inserts/updates them in ExamHistoryStore.
     */
    suspend fun syncWithBackend(repo: ExamRepository = ExamRepository()): Unit = withContext(Dispatchers.IO) {
        // Any exception, from the network call or from the merge, is logged and swallowed, so the
        // caller sees a normal return either way.
        try {
            val backendSessions = repo.getMyExamSessions()
            // An empty result leaves local data alone. Local records that are missing from the
            // backend are never removed here.
            if (backendSessions.isEmpty()) return@withContext

            withContext(Dispatchers.Main) {
                val currentList = MockExamData.examsHistoryList
                for (session in backendSessions) {
                    // Find existing exam
                    val index = currentList.indexOfFirst { it.id == session.id }
                    
                    // Extract dates
                    val date = session.createdAt?.takeIf { it.isNotBlank() }?.let { JalaliDate.fromIso(it) } ?: JalaliDate.now()
                    // Builds "day monthName": for example, day 5 gives "5 " followed by the month
                    // name. A missing or blank createdAt falls back to today's date.
                    val dateStr = "${date.day} ${date.monthName}"
                    
                    // New sessions are appended at the end rather than the front as in addExam.
                    // They carry no questions or answers, so a later getOrFetchExamById goes to
                    // the backend for details.
                    if (index >= 0) {
                        // Exam exists; refresh it only if its cache is stale
                        val existing = currentList[index]
                        // A fresh local copy is left unchanged, so backend edits only show once it
                        // is more than a week old. The refresh keeps questions and
                        // selectedAnswers, resets cachedAt, and truncates the score with toInt.
                        if (isExpired(existing.cachedAt)) {
                            currentList[index] = existing.copy(
                                subject = session.title ?: session.subject ?: existing.subject,
                                topic = session.topic ?: existing.topic,
                                questionCount = session.questionCount,
                                correctCount = session.correctCount,
                                incorrectCount = session.incorrectCount,
                                durationMinutes = session.durationMinutes,
                                date = dateStr,
                                scorePercentage = session.scorePercentage.toInt(),
                                examType = session.examType ?: existing.examType,
                                cachedAt = System.currentTimeMillis()
                            )
                        }
                    } else {
                        // Insert new session
                        currentList.add(
                            MyExamHistoryItem(
                                id = session.id,
                                subject = session.title ?: session.subject ?: "آزمون شخصی",
                                topic = session.topic ?: "مبحث دلخواه",
                                questionCount = session.questionCount,
                                correctCount = session.correctCount,
                                incorrectCount = session.incorrectCount,
                                durationMinutes = session.durationMinutes,
                                date = dateStr,
                                scorePercentage = session.scorePercentage.toInt(),
                                examType = session.examType ?: "تستی",
                                cachedAt = System.currentTimeMillis()
                            )
                        )
                    }
                }
                // Persists once after the whole merge, even when no record changed.
                saveHistory(currentList)
            }
        } catch (e: Exception) {
            Log.e("ExamHistoryStore", "Error syncing with backend", e)
        }
    }

    fun updateExam(
        id: String,
        correctCount: Int,
        incorrectCount: Int,
        scorePercentage: Int,
        selectedAnswers: Map<Int, Int>? = null,
        questions: List<ExamQuestion>? = null
    ) {
        // An unknown id does nothing. A null selectedAnswers keeps the old map, while an empty map
        // replaces it. questions keeps the old list when it is null or empty. cachedAt is reset
        // either way.
        val index = MockExamData.examsHistoryList.indexOfFirst { it.id == id }
        if (index != -1) {
            val item = MockExamData.examsHistoryList[index]
            val newSelectedAnswers = selectedAnswers ?: item.selectedAnswers
            val newQuestions = if (questions != null && questions.isNotEmpty()) questions else item.questions
            
            val updated = item.copy(
                correctCount = correctCount,
                incorrectCount = incorrectCount,
                scorePercentage = scorePercentage,
                questions = newQuestions,
                selectedAnswers = newSelectedAnswers,
                cachedAt = System.currentTimeMillis() // reset TTL window on active interaction
            )
            MockExamData.examsHistoryList[index] = updated
            saveHistory(MockExamData.examsHistoryList)
        }
    }
}
