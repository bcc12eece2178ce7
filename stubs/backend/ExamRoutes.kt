// Part of the stand-in for the app's backend (runs and tests on this machine): the exam question
// bank (a small fixed set of computed questions, the data a real backend keeps in its database)
// and its curriculum tree, exam generation and the available counts behind it, each user's saved
// exam sessions with their details and report cards, question attempts, bookmarks and question
// reports, the AI explanation (answered plainly from the question, its solution and the student's
// words: no model runs here), and the analyzer's period, report and insight, computed from the
// sessions this server holds.
package stubs.backend

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import kotlin.math.roundToInt

/**
 * Keeps one exam state per BackendStub instance in a weak map, created on first use, and the
 * session, attempt and bookmark helpers read or change that state under a lock on it. Questions
 * come only from the bank built in memory at load time, and their ids and option ids are
 * name-based UUIDs of fixed keys, so they are the same on every run. Generate and count requests
 * first narrow the bank by the user's attempt filter, then by book, chapter and topic. A saved
 * session keeps the posted body as sent and reads its counts from it. Report cards and analyzer
 * periods and reports are worked out from those bodies and the bank on each request, with days
 * counted in the Asia/Tehran zone. An insight is built only on force-rebuild and is flagged stale
 * once a session newer than its build time exists.
 */
private val EXAM_ZONE: ZoneId = ZoneId.of("Asia/Tehran")
private val LEVELS = listOf("EASY", "MEDIUM", "HARD", "VERY_HARD")

private class BankQuestion(
    val id: String,
    val bookId: String,
    val bookName: String,
    val grade: String,
    val chapterId: String,
    val chapterName: String,
    val topicId: String,
    val topicName: String,
    val level: String,
    val text: String,
    val options: List<String>,
    val correctIndex: Int,
    val solution: String,
) {
    val optionIds: List<String> = options.indices.map { stableId("$id-o$it") }
}

private fun stableId(key: String): String = UUID.nameUUIDFromBytes(key.toByteArray()).toString()

/**
 * Builds one question whose answer is [answer]; the wrong options are near misses, and the right
 * one sits at a position that changes with [n].
 */
private fun question(
    book: Triple<String, String, String>,
    chapter: Pair<String, String>,
    topic: String,
    level: String,
    n: Int,
    text: String,
    answer: Int,
    step: Int,
    solution: String,
): BankQuestion {
    val wrong = listOf(answer + step, answer - step, answer + 2 * step)
    val correctIndex = n % 4
    val options = wrong.toMutableList().apply { add(correctIndex, answer) }.map { it.toString() }
    val chapterId = "${book.first}-${chapter.first}"
    return BankQuestion(
        stableId("$chapterId-q$n"), book.first, book.second, book.third, chapterId, chapter.second,
        "$chapterId-t1", topic, level, text, options, correctIndex, solution,
    )
}

private val MATH = Triple("math10", "ریاضی ۱", "دهم")
private val PHYSICS = Triple("phys10", "فیزیک ۱", "دهم")

private val examBank: List<BankQuestion> = buildList {
    // Arithmetic sequences: 2 easy and 3 medium.
    listOf("EASY", "EASY", "MEDIUM", "MEDIUM", "MEDIUM").forEachIndexed { i, level ->
        val a = 2 + i
        val d = 3 + i
        val n = 5 + 2 * i
        add(question(MATH, "c1" to "فصل ۱: مجموعه، الگو و دنباله", "دنباله حسابی", level, i,
            "جمله $n‌ام دنباله حسابی با جمله اول $a و قدرنسبت $d کدام است؟", a + (n - 1) * d, d,
            "جمله n‌ام برابر a + (n-1)d است: $a + ${n - 1}×$d = ${a + (n - 1) * d}"))
    }
    // Products of integers: one question of each level, and one more medium and hard.
    listOf("EASY", "MEDIUM", "MEDIUM", "HARD", "HARD", "VERY_HARD").forEachIndexed { i, level ->
        val x = 7 + 3 * i
        val y = 4 + 5 * i
        add(question(MATH, "c2" to "فصل ۲: توان و ضرب", "ضرب اعداد", level, i,
            "حاصل $x × $y کدام است؟", x * y, x, "$x × $y = ${x * y}"))
    }
    // Unit conversion: 3 easy, 2 medium, 1 hard.
    listOf("EASY", "EASY", "EASY", "MEDIUM", "MEDIUM", "HARD").forEachIndexed { i, level ->
        val km = 2 + i
        add(question(PHYSICS, "c1" to "فصل ۱: فیزیک و اندازه‌گیری", "تبدیل یکا", level, i,
            "$km کیلومتر چند متر است؟", km * 1000, 100, "هر کیلومتر ۱۰۰۰ متر است: $km × ۱۰۰۰ = ${km * 1000}"))
    }
}

private class StubAttempt(val questionId: String, val correct: Boolean)

private class StubExamSession(
    val id: String,
    val userId: String,
    val body: Map<String, Any?>,
    val createdAt: Instant,
) {
    fun count(name: String): Int = body.int(name) ?: 0
    val questionCount get() = count("questionCount")
    val correct get() = count("correctCount")
    val incorrect get() = count("incorrectCount")
    val unanswered get() = count("unansweredCount")
    val timeSpentSeconds get() = count("timeSpentSeconds")
    val scorePercentage: Double get() = (body["scorePercentage"] as? Number)?.toDouble() ?: 0.0
    val day: LocalDate get() = createdAt.atZone(EXAM_ZONE).toLocalDate()

    @Suppress("UNCHECKED_CAST")
    val answers: List<Map<String, Any?>> get() = (body["questions"] as? List<Map<String, Any?>>).orEmpty()
}

/**
 * Each user's exam state on this server: sessions, attempts, bookmarks and the last built insight.
 */
private class ExamStubState {
    val sessions = mutableListOf<StubExamSession>()
    val attempts = mutableMapOf<String, MutableList<StubAttempt>>()
    val bookmarks = mutableMapOf<String, MutableSet<String>>()
    val insights = mutableMapOf<String, Pair<Instant, Map<String, Any?>>>()
}

private val examStates = java.util.WeakHashMap<BackendStub, ExamStubState>()

private val BackendStub.exams: ExamStubState
    get() = synchronized(examStates) { examStates.getOrPut(this) { ExamStubState() } }

private fun BackendStub.sessionsOf(userId: String): List<StubExamSession> =
    synchronized(exams) { exams.sessions.filter { it.userId == userId } }

private fun BackendStub.attemptsOf(userId: String): List<StubAttempt> =
    synchronized(exams) { exams.attempts[userId]?.toList().orEmpty() }

private fun BackendStub.bookmarksOf(userId: String): MutableSet<String> =
    synchronized(exams) { exams.bookmarks.getOrPut(userId) { mutableSetOf() } }

private fun questionJson(q: BankQuestion): Map<String, Any?> = mapOf(
    "id" to q.id,
    "question" to q.text,
    "type" to "TEST",
    "level" to q.level,
    "questionCategory" to "مفهومی",
    "source" to "بانک سوالات",
    "options" to q.options.mapIndexed { i, value ->
        mapOf("id" to q.optionIds[i], "position" to i + 1, "value" to value, "isCorrect" to (i == q.correctIndex))
    },
    "explanation" to mapOf("stepByStepSolution" to q.solution),
    "book" to mapOf("id" to q.bookId, "name" to q.bookName),
    "chapter" to mapOf("id" to q.chapterId, "name" to q.chapterName),
    "topic" to mapOf("id" to q.topicId, "name" to q.topicName),
)

@Suppress("UNCHECKED_CAST")
private fun Map<String, Any?>.strings(name: String): List<String> =
    (this[name] as? List<Any?>).orEmpty().mapNotNull { (it as? String)?.takeIf(String::isNotBlank) }

/**
 * The questions of the scope a generate or count request names (books, chapters and topics by id
 * or name; an absent list does not narrow), among those its attempt filter lets through.
 */
private fun BackendStub.scope(userId: String, body: Map<String, Any?>): List<BankQuestion> {
    if (body.string("type") == "ESSAY") return emptyList()
    val bookIds = body.strings("bookIds")
    val bookNames = body.strings("bookNames")
    val chapterIds = body.strings("chapterIds")
    val chapterNames = body.strings("chapterNames")
    val topicIds = body.strings("topicIds")
    val topicNames = body.strings("topicNames")
    return filterByHistory(userId, body.string("attemptFilter")).filter { q ->
        (bookIds.isEmpty() && bookNames.isEmpty() || q.bookId in bookIds || bookNames.any { q.bookName.startsWith(it) }) &&
            (chapterIds.isEmpty() && chapterNames.isEmpty() || q.chapterId in chapterIds || chapterNames.any { q.chapterName.endsWith(it) }) &&
            (topicIds.isEmpty() && topicNames.isEmpty() || q.topicId in topicIds || q.topicName in topicNames)
    }
}

private fun BackendStub.filterByHistory(userId: String, filter: String?): List<BankQuestion> {
    val attempts = attemptsOf(userId)
    return when (filter) {
        "UNANSWERED_ONLY" -> examBank.filter { q -> attempts.none { it.questionId == q.id } }
        "REPEATED_ONLY" -> examBank.filter { q -> attempts.any { it.questionId == q.id } }
        "INCORRECT_ONLY" -> examBank.filter { q -> attempts.lastOrNull { it.questionId == q.id }?.correct == false }
        "BOOKMARKED_ONLY" -> bookmarksOf(userId).toSet().let { marked -> examBank.filter { it.id in marked } }
        else -> examBank
    }
}

private fun counts(questions: List<BankQuestion>): Map<String, Int> = mapOf(
    "easy" to questions.count { it.level == "EASY" },
    "medium" to questions.count { it.level == "MEDIUM" },
    "hard" to questions.count { it.level == "HARD" },
    "veryHard" to questions.count { it.level == "VERY_HARD" },
    "total" to questions.size,
)

/**
 * Draws up to the requested count of each level from [pool], at random.
 */
private fun draw(pool: List<BankQuestion>, request: Map<String, Any?>): List<BankQuestion> {
    val perLevel = listOf("easyCount", "mediumCount", "hardCount", "veryHardCount").map { request.int(it) ?: 0 }
    if (perLevel.sum() == 0) return pool.shuffled().take(request.int("totalCount") ?: pool.size)
    return LEVELS.zip(perLevel).flatMap { (level, n) -> pool.filter { it.level == level }.shuffled().take(n) }
}

private fun percent(part: Int, whole: Int): Int = if (whole > 0) part * 100 / whole else 0

private fun sessionSummaryJson(s: StubExamSession): Map<String, Any?> = mapOf(
    "id" to s.id,
    "title" to s.body.string("title"),
    "subject" to s.body.string("subject"),
    "topic" to s.body.string("topic"),
    "examType" to s.body.string("examType"),
    "questionCount" to s.questionCount,
    "correctCount" to s.correct,
    "incorrectCount" to s.incorrect,
    "unansweredCount" to s.unanswered,
    "scorePercentage" to s.scorePercentage,
    "durationMinutes" to s.count("durationMinutes"),
    "timeSpentSeconds" to s.timeSpentSeconds,
    "chapterBreakdown" to s.body["chapterBreakdown"],
    "createdAt" to s.createdAt.toString(),
)

private fun BackendStub.userSession(request: StubRequest): StubExamSession {
    val user = requireUser(request)
    val id = request.param("sessionId")
    return sessionsOf(user.id).firstOrNull { it.id == id }
        ?: throw StubError(404, "EXAM_SESSION_NOT_FOUND", "No exam session $id", "آزمون موردنظر یافت نشد")
}

/**
 * The report card of [session]: per book and topic, from its answers and the bank.
 */
private fun BackendStub.examReport(session: StubExamSession): Map<String, Any?> {
    val answers = session.answers.mapNotNull { a -> examBank.firstOrNull { it.id == a["questionId"] }?.let { it to a } }
    val earlier = sessionsOf(session.userId).filter { it.createdAt < session.createdAt }
    val previous = earlier.maxByOrNull { it.createdAt }
    val attempted = attemptsOf(session.userId).map { it.questionId }.toSet()
    fun correct(a: Map<String, Any?>, q: BankQuestion) = a["selectedOptionId"] == q.optionIds[q.correctIndex]
    fun answered(a: Map<String, Any?>) = a["selectedOptionId"] != null
    val subjects = answers.groupBy { it.first.bookId }.map { (bookId, group) ->
        val right = group.count { (q, a) -> correct(a, q) }
        val wrong = group.count { (q, a) -> answered(a) && !correct(a, q) }
        val score = percent(right, group.size)
        val history = earlier.flatMap { it.answers }.mapNotNull { a -> examBank.firstOrNull { it.id == a["questionId"] && it.bookId == bookId }?.let { it to a } }
        val historical = percent(history.count { (q, a) -> correct(a, q) }, history.size)
        mapOf(
            "bookId" to bookId,
            "bookName" to group.first().first.bookName,
            "totalQuestions" to group.size,
            "correctCount" to right,
            "incorrectCount" to wrong,
            "unansweredCount" to group.size - right - wrong,
            "scorePercentage" to score,
            "averageTimePerQuestionSeconds" to group.sumOf { (it.second["timeSpentSeconds"] as? Number)?.toInt() ?: 0 } / group.size,
            "historicalAveragePercentage" to historical,
            "changePercentage" to if (history.isEmpty()) 0 else score - historical,
        )
    }
    val topics = answers.groupBy { it.first.topicId }.map { (topicId, group) ->
        val inBank = examBank.filter { it.topicId == topicId }
        val done = inBank.count { it.id in attempted }
        mapOf(
            "topicId" to topicId,
            "topicName" to group.first().first.topicName,
            "bookName" to group.first().first.bookName,
            "examAccuracyPercentage" to percent(group.count { (q, a) -> correct(a, q) }, group.size),
            "totalAnsweredFromBank" to done,
            "totalQuestionsInBank" to inBank.size,
            "remainingQuestionsInBank" to inBank.size - done,
        )
    }
    val remaining = examBank.groupBy { it.bookName }.map { (book, questions) ->
        val done = questions.count { it.id in attempted }
        mapOf("subjectName" to book, "remainingCount" to questions.size - done, "totalBankCount" to questions.size, "coveragePercentage" to percent(done, questions.size))
    }
    val total = session.questionCount
    val avg = if (total > 0) session.timeSpentSeconds / total else 0
    val prevAvg = previous?.let { if (it.questionCount > 0) it.timeSpentSeconds / it.questionCount else 0 } ?: 0
    val weakest = subjects.minByOrNull { it["scorePercentage"] as Int }
    val summaryText = buildString {
        append("در این آزمون به ${session.correct} سوال از $total سوال پاسخ درست دادید (${session.scorePercentage.roundToInt()}٪).")
        if (weakest != null && (weakest["scorePercentage"] as Int) < 100) append(" بیشترین فرصت پیشرفت در درس ${weakest["bookName"]} است.")
        if (session.unanswered > 0) append(" ${session.unanswered} سوال بی‌پاسخ ماند.")
    }
    return mapOf(
        "sessionId" to session.id,
        "title" to (session.body.string("title") ?: ""),
        "createdAt" to session.createdAt.toString(),
        "summary" to mapOf(
            "totalQuestions" to total,
            "correctCount" to session.correct,
            "incorrectCount" to session.incorrect,
            "unansweredCount" to session.unanswered,
            "scorePercentage" to session.scorePercentage,
            "totalTimeSpentSeconds" to session.timeSpentSeconds,
            "averageTimePerQuestionSeconds" to avg,
            "allowedDurationMinutes" to session.count("durationMinutes"),
            "allowedDurationSeconds" to session.count("durationMinutes") * 60,
            "timeComparison" to mapOf(
                "hasPreviousExam" to (previous != null),
                "totalTimeDiffSeconds" to session.timeSpentSeconds - (previous?.timeSpentSeconds ?: 0),
                "totalTimeChangePercentage" to (previous?.timeSpentSeconds?.takeIf { it > 0 }?.let { (session.timeSpentSeconds - it) * 100 / it } ?: 0),
                "isFaster" to (previous != null && session.timeSpentSeconds < previous.timeSpentSeconds),
                "avgTimePerQuestionSeconds" to avg,
                "avgTimeDiffSeconds" to avg - prevAvg,
                "avgTimeChangePercentage" to (if (prevAvg > 0) (avg - prevAvg) * 100 / prevAvg else 0),
                "isAvgFaster" to (previous != null && avg < prevAvg),
            ),
        ),
        "subjectPerformances" to subjects,
        "topicStatuses" to topics,
        "remainingBySubject" to remaining,
        "counselorSummary" to summaryText,
    )
}

private fun rangeDays(range: String?): Long = when (range) {
    "DAY" -> 1
    "MONTH" -> 30
    "QUARTER" -> 90
    else -> 7
}

/**
 * Totals of the sessions saved between [from] and [to] (inclusive).
 */
private fun totals(sessions: List<StubExamSession>, from: LocalDate, to: LocalDate): Map<String, Any?> {
    val inRange = sessions.filter { it.day in from..to }
    val attempted = inRange.sumOf { it.correct + it.incorrect }
    return mapOf(
        "totalSeconds" to inRange.sumOf { it.timeSpentSeconds }.toLong(),
        "timerSeconds" to 0L,
        "manualSeconds" to 0L,
        "sessions" to inRange.size,
        "activeDays" to inRange.map { it.day }.distinct().size,
        "attempted" to attempted,
        "correct" to inRange.sumOf { it.correct },
        "incorrect" to inRange.sumOf { it.incorrect },
        "unanswered" to inRange.sumOf { it.unanswered },
        "accuracy" to if (attempted > 0) inRange.sumOf { it.correct }.toDouble() / attempted else null,
    )
}

/**
 * The AI insight as a rebuild leaves it: a plain summary of the sessions, each book as a
 * strength or a weakness by its accuracy, and a recommendation per weak book.
 */
private fun insightOf(sessions: List<StubExamSession>): Map<String, Any?> {
    val answered = sessions.flatMap { it.answers }.mapNotNull { a -> examBank.firstOrNull { it.id == a["questionId"] }?.let { it to a } }
    val byBook = answered.groupBy { it.first.bookName }.mapValues { (_, group) ->
        percent(group.count { (q, a) -> a["selectedOptionId"] == q.optionIds[q.correctIndex] }, group.size)
    }
    val correct = sessions.sumOf { it.correct }
    val attempted = sessions.sumOf { it.correct + it.incorrect }
    return mapOf(
        "overallSummary" to "در ${sessions.size} آزمون به $correct سوال از $attempted سوال پاسخ‌داده‌شده درست پاسخ دادید (دقت ${percent(correct, attempted)}٪).",
        "strengths" to byBook.filterValues { it >= 60 }.map { (book, pct) -> mapOf("topicName" to book, "percentage" to pct, "reason" to "دقت $pct٪ در آزمون‌ها") },
        "weaknesses" to byBook.filterValues { it < 60 }.map { (book, pct) -> mapOf("topicName" to book, "percentage" to pct, "reason" to "دقت $pct٪ در آزمون‌ها", "suggestedAction" to "مرور درسنامه و حل تست‌های نادرست $book") },
        "recommendations" to byBook.filterValues { it < 60 }.keys.map { book -> mapOf("text" to "برای $book زمان مرور بیشتری در برنامه بگذارید.", "action" to "ADJUST_STUDY_PLAN") },
    )
}

/**
 * Every saved session as the sessions list answers it, and each user's bookmarks, for checks from
 * outside the routes.
 */
fun BackendStub.examSessions(): List<Map<String, Any?>> = synchronized(exams) { exams.sessions.map(::sessionSummaryJson) }

fun BackendStub.bookmarkedQuestions(userId: String): Set<String> = synchronized(exams) { bookmarksOf(userId).toSet() }

internal fun BackendStub.examRoutes() {
    route("GET", "curriculum/tree") { request ->
        requireUser(request)
        val grade = request.query["grade"]?.takeIf { it.isNotBlank() }
        val books = examBank.groupBy { it.bookId }.values
            .filter { grade == null || it.first().grade == grade }
            .map { questions ->
                mapOf(
                    "id" to questions.first().bookId,
                    "name" to questions.first().bookName,
                    "grade" to questions.first().grade,
                    "chapters" to questions.groupBy { it.chapterId }.values.map { chapter ->
                        mapOf(
                            "id" to chapter.first().chapterId,
                            "name" to chapter.first().chapterName,
                            "topics" to chapter.distinctBy { it.topicId }.map { mapOf("id" to it.topicId, "name" to it.topicName) },
                        )
                    },
                )
            }
        jsonResponse(mapOf("statusCode" to 200, "body" to books))
    }

    route("POST", "exams/available-counts") { request ->
        val user = requireUser(request)
        jsonResponse(counts(scope(user.id, request.json())))
    }

    route("POST", "exams/generate") { request ->
        val user = requireUser(request)
        val body = request.json()
        @Suppress("UNCHECKED_CAST")
        val sections = (body["sections"] as? List<Map<String, Any?>>).orEmpty()
        val pool = scope(user.id, body - listOf("bookIds", "bookNames", "chapterIds", "chapterNames", "topicIds", "topicNames").takeIf { sections.isNotEmpty() }.orEmpty())
        val drawn = if (sections.isEmpty()) draw(pool, body) else sections.flatMap { section ->
            val sectionPool = pool.filter { q ->
                (section.string("bookId")?.let { it == q.bookId } ?: (section.string("bookName")?.let { q.bookName.startsWith(it) } ?: true)) &&
                    (section.string("chapterId")?.let { it == q.chapterId } ?: (section.string("chapterName")?.let { q.chapterName.endsWith(it) } ?: true)) &&
                    (section.strings("topicIds").let { it.isEmpty() || q.topicId in it })
            }
            draw(sectionPool, section)
        }
        val questions = drawn.distinctBy { it.id }.let { list -> body.int("totalCount")?.let { list.take(it) } ?: list }
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("count" to questions.size, "questions" to questions.map(::questionJson))))
    }

    route("POST", "exam-sessions") { request ->
        val user = requireUser(request)
        val body = request.json()
        if (body.string("title") == null || body.int("questionCount") == null) {
            throw StubError(400, "INVALID_EXAM_SESSION", "title and questionCount are required", "اطلاعات آزمون ناقص است")
        }
        val session = StubExamSession(UUID.randomUUID().toString(), user.id, body, Instant.now())
        synchronized(exams) { exams.sessions += session }
        jsonResponse(mapOf("statusCode" to 201, "body" to mapOf("id" to session.id, "createdAt" to session.createdAt.toString())), 201)
    }

    route("GET", "exam-sessions/me") { request ->
        val user = requireUser(request)
        jsonResponse(mapOf("statusCode" to 200, "body" to sessionsOf(user.id).sortedByDescending { it.createdAt }.map(::sessionSummaryJson)))
    }

    route("GET", "exam-sessions/{sessionId}") { request ->
        val session = userSession(request)
        val questions = session.answers.map { a ->
            a + ("question" to examBank.firstOrNull { it.id == a["questionId"] }?.let(::questionJson))
        }
        jsonResponse(mapOf("statusCode" to 200, "body" to sessionSummaryJson(session) + ("questions" to questions)))
    }

    route("GET", "exam-sessions/{sessionId}/report") { request ->
        jsonResponse(mapOf("statusCode" to 200, "body" to examReport(userSession(request))))
    }

    route("POST", "questions/{questionId}/attempts") { request ->
        val user = requireUser(request)
        val question = examBank.firstOrNull { it.id == request.param("questionId") }
            ?: throw StubError(404, "QUESTION_NOT_FOUND", "No question ${request.param("questionId")}", "سوال یافت نشد")
        val selected = request.json().string("selectedOptionId")
        synchronized(exams) {
            exams.attempts.getOrPut(user.id) { mutableListOf() } += StubAttempt(question.id, selected == question.optionIds[question.correctIndex])
        }
        jsonResponse(mapOf("status" to "RECORDED", "statusCode" to 201), 201)
    }

    route("POST", "questions/{id}/reports") { request ->
        val user = requireUser(request)
        val body = request.json()
        val reason = body.string("reason") ?: throw StubError(400, "REASON_REQUIRED", "reason is required", "دلیل گزارش را بنویسید")
        val questionId = request.param("id")
        val report = recordQuestionReport(
            user, questionId, reason, body.string("questionText"),
            examBank.firstOrNull { it.id == questionId }?.bookName, body.string("contextType"),
        )
        jsonResponse(mapOf("id" to report["id"], "questionId" to questionId, "status" to "PENDING", "message" to "گزارش ثبت شد"), 201)
    }

    route("GET", "question-bookmarks") { request ->
        val user = requireUser(request)
        val topicIds = request.query["topicIds"]?.split(',')?.filter { it.isNotBlank() }.orEmpty()
        val marked = synchronized(exams) { bookmarksOf(user.id).toList() }
        jsonResponse(marked.filter { id -> topicIds.isEmpty() || examBank.any { it.id == id && it.topicId in topicIds } })
    }

    route("POST", "question-bookmarks/batch") { request ->
        val user = requireUser(request)
        @Suppress("UNCHECKED_CAST")
        val items = (request.json()["items"] as? List<Map<String, Any?>>)
            ?: throw StubError(400, "ITEMS_REQUIRED", "items is required")
        val marked = synchronized(exams) {
            bookmarksOf(user.id).apply {
                items.forEach { item ->
                    val id = item.string("questionId") ?: return@forEach
                    if (item["isBookmarked"] == true) add(id) else remove(id)
                }
            }.toList()
        }
        jsonResponse(mapOf("success" to true, "syncedCount" to items.size, "bookmarkedIds" to marked))
    }

    route("POST", "questions/explain") { request ->
        requireUser(request)
        val started = System.currentTimeMillis()
        val body = request.json()
        val questionText = body.string("questionText")
            ?: throw StubError(400, "QUESTION_REQUIRED", "questionText is required", "متن سوال ارسال نشده است")
        val solution = body.string("answerExplanation")
        val explanation = buildString {
            append("پرسش شما: «${body.string("userPrompt") ?: ""}»\n\n")
            append("صورت سوال: $questionText\n\n")
            append(if (solution != null) "راه‌حل: $solution" else "برای این سوال پاسخ تشریحی ثبت نشده است؛ صورت سوال را گام‌به‌گام بازنویسی کنید.")
        }
        jsonResponse(mapOf("explanation" to explanation, "durationMs" to System.currentTimeMillis() - started))
    }

    route("GET", "analyzer/me/periods") { request ->
        val user = requireUser(request)
        val sessions = sessionsOf(user.id)
        val today = LocalDate.now(EXAM_ZONE)
        val start = today.minusDays(13)
        val current = totals(sessions, start, today)
        val before = totals(sessions, start.minusDays(14), start.minusDays(1))
        val accuracy = current["accuracy"] as Double?
        val previousAccuracy = before["accuracy"] as Double?
        val delta = if (accuracy != null && previousAccuracy != null) accuracy - previousAccuracy else null
        val period = mapOf(
            "id" to stableId("${user.id}-$start"),
            "userId" to user.id,
            "periodType" to "BIWEEKLY",
            "startDate" to start.toString(),
            "endDate" to today.toString(),
            "studyMetrics" to mapOf(
                "totalMinutes" to ((current["totalSeconds"] as Long) / 60).toInt(),
                "sessions" to current["sessions"],
                "activeDays" to current["activeDays"],
            ),
            "testMetrics" to mapOf(
                "attempted" to current["attempted"],
                "correct" to current["correct"],
                "incorrect" to current["incorrect"],
                "unanswered" to current["unanswered"],
                "accuracy" to accuracy,
            ),
            "comparison" to mapOf("accuracy" to mapOf("current" to accuracy, "previous" to previousAccuracy, "delta" to delta)),
            "signals" to if (delta != null && delta < -0.1) listOf(mapOf("type" to "ACCURACY_DROP", "severity" to "WARNING")) else emptyList(),
        )
        jsonResponse(mapOf("statusCode" to 200, "body" to if (sessions.isEmpty()) emptyList() else listOf(period)))
    }

    route("GET", "analyzer/me/report") { request ->
        val user = requireUser(request)
        val sessions = sessionsOf(user.id)
        val range = request.query["range"]?.takeIf { it.isNotBlank() } ?: "WEEK"
        val days = rangeDays(range)
        val end = request.query["anchor"]?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: LocalDate.now(EXAM_ZONE)
        val start = end.minusDays(days - 1)
        val previous = totals(sessions, start.minusDays(days), start.minusDays(1))
        val current = totals(sessions, start, end)
        val dayList = (0 until days).map { start.plusDays(it) }.map { day -> mapOf("date" to day.toString()) + totals(sessions, day, day) - "accuracy" - "activeDays" }
        val buckets = (0 until 6).map { b ->
            mapOf(
                "startHour" to b * 4,
                "endHour" to b * 4 + 4,
                "totalSeconds" to sessions.filter { it.day in start..end && it.createdAt.atZone(EXAM_ZONE).hour / 4 == b }.sumOf { it.timeSpentSeconds }.toLong(),
            )
        }
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf(
            "schemaVersion" to 1,
            "range" to range,
            "timezone" to EXAM_ZONE.id,
            "startDate" to start.toString(),
            "endDate" to end.toString(),
            "asOf" to Instant.now().toString(),
            "totals" to current - "accuracy",
            "days" to dayList,
            "hourBuckets" to buckets,
            "previous" to mapOf(
                "totalSeconds" to previous["totalSeconds"],
                "attempted" to previous["attempted"],
                "accuracy" to previous["accuracy"],
                "studyDeltaSeconds" to (current["totalSeconds"] as Long) - (previous["totalSeconds"] as Long),
            ),
        )))
    }

    route("GET", "analyzer/me/latest") { request ->
        val user = requireUser(request)
        val built = synchronized(exams) { exams.insights[user.id] }
        val body = if (built == null) {
            mapOf("status" to "NOT_GENERATED", "message" to "هنوز تحلیلی برای شما ساخته نشده است؛ پس از چند آزمون، تحلیل را درخواست کنید.")
        } else {
            val stale = sessionsOf(user.id).any { it.createdAt > built.first }
            mapOf("status" to "READY", "generatedAt" to built.first.toString(), "insight" to built.second + ("isStale" to stale))
        }
        jsonResponse(mapOf("statusCode" to 200, "body" to body))
    }

    route("POST", "analyzer/me/force-rebuild") { request ->
        val user = requireUser(request)
        val sessions = sessionsOf(user.id)
        if (sessions.isEmpty()) {
            throw StubError(400, "NOT_ENOUGH_DATA", "No exam sessions to analyse", "برای تحلیل، دست‌کم یک آزمون ثبت کنید.")
        }
        synchronized(exams) { exams.insights[user.id] = Instant.now() to insightOf(sessions) }
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("enqueued" to false, "message" to "تحلیل با ${sessions.size} آزمون ثبت‌شده به‌روز شد.")))
    }

    route("POST", "analyzer/exams/{examId}/report") { request ->
        val user = requireUser(request)
        val session = sessionsOf(user.id).firstOrNull { it.id == request.param("examId") }
            ?: throw StubError(404, "EXAM_SESSION_NOT_FOUND", "No exam session ${request.param("examId")}", "آزمون موردنظر یافت نشد")
        val report = examReport(session)
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("enqueued" to false, "message" to report["counselorSummary"])))
    }
}
