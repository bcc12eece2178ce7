// Part of the stand-in for the app's backend (runs and tests on this machine): the study task
// catalog (a small fixed curriculum of books, chapters and topics, the data a real backend keeps in
// its database), each user's study tasks (manual ones, and the sessions of a published weekly plan,
// see PlanningRoutes.kt) and their day lists, manual study time entries with the day summary, and
// learning cycles. Tasks, entries and cycles exist only as the app's requests create and change
// them; completing a learning task of a topic opens a learning cycle for it (a review due the next
// day, an assessment a week later).
package stubs.backend

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID

private val TEHRAN: ZoneId = ZoneId.of("Asia/Tehran")
private const val CURRICULUM_VERSION = "stub-curriculum-1"

private class CatalogTopic(val id: String, val name: String)
private class CatalogChapter(val id: String, val name: String, val topics: List<CatalogTopic>)
private class CatalogBook(val id: String, val name: String, val grade: String, val fieldOfStudy: List<String>, val chapters: List<CatalogChapter>)

private fun book(id: String, name: String, grade: String, fields: List<String>, vararg chapters: Pair<String, List<String>>) =
    CatalogBook(id, name, grade, fields, chapters.mapIndexed { c, (chapterName, topics) ->
        CatalogChapter("$id-c${c + 1}", chapterName, topics.mapIndexed { t, topic -> CatalogTopic("$id-c${c + 1}-t${t + 1}", topic) })
    })

private val curriculum = listOf(
    book("bio12", "زیست‌شناسی ۳", "GRADE_12", listOf("EXPERIMENTAL_SCIENCES"),
        "مولکول‌های اطلاعاتی" to listOf("نوکلئیک اسیدها", "همانندسازی دنا"),
        "جریان اطلاعات در یاخته" to listOf("رونویسی", "ترجمه")),
    book("math12", "ریاضی ۳", "GRADE_12", listOf("MATHEMATICS_PHYSICS"),
        "تابع" to listOf("توابع چندجمله‌ای", "تابع وارون"),
        "مشتق" to listOf("آهنگ تغییر", "قواعد مشتق‌گیری")),
    book("lit12", "فارسی ۳", "GRADE_12", listOf("COMMON"),
        "ادبیات تعلیمی" to listOf("شکر نعمت", "مست و هشیار")),
    book("bio11", "زیست‌شناسی ۲", "GRADE_11", listOf("EXPERIMENTAL_SCIENCES"),
        "تنظیم عصبی" to listOf("یاخته‌های بافت عصبی", "ساختار دستگاه عصبی")),
    book("chem10", "شیمی ۱", "GRADE_10", listOf("EXPERIMENTAL_SCIENCES", "MATHEMATICS_PHYSICS"),
        "کیهان زادگاه الفبای هستی" to listOf("عدد اتمی و ایزوتوپ", "آرایش الکترونی")),
)

/** The user's grade as onboarding saves it (TWELFTH, or 12) under the catalog's keys (GRADE_12). */
private fun catalogGrade(grade: String?): String? = when (grade?.uppercase()) {
    "TENTH", "10" -> "GRADE_10"
    "ELEVENTH", "11" -> "GRADE_11"
    "TWELFTH", "12" -> "GRADE_12"
    else -> grade
}

private fun topicRef(topicId: String): Map<String, Any?>? {
    for (b in curriculum) for (c in b.chapters) for (t in c.topics) if (t.id == topicId) {
        return mapOf("id" to t.id, "name" to t.name, "chapter" to mapOf("id" to c.id, "name" to c.name, "book" to mapOf("id" to b.id, "name" to b.name)))
    }
    return null
}

class StubStudyTask(val id: String, val ownerId: String, val requestId: String) {
    var title: String = ""
    var topicIds: List<String> = emptyList()
    var scheduledOn: String = ""
    var taskType: String? = null
    var periodCount: Int = 1
    var minutesPerPeriod: Int = 0
    var plannedTestCount: Int? = null
    var startTime: String? = null
    var endTime: String? = null
    var breakMinutes: Int = 15
    var status: String = "ACTIVE"
    var revision: Long = 1
    var actualTestCount: Int? = null
    var correctTestCount: Int? = null
    var incorrectTestCount: Int? = null
    var timerSeconds: Int = 0
    var earnedPoints: Int = 0
    var finishedAt: String? = null
    /** A plan item's: the published plan it came from and its topics in the planner's curriculum. */
    var planId: String? = null
    var topics: List<Map<String, Any?>>? = null
}

class StubTimeEntry(val id: String, val ownerId: String, val requestId: String, val manualTaskId: String?, val planItemId: String?) {
    var startAt: String = ""
    var endAt: String = ""
    var note: String? = null
    var status: String = "ACTIVE"
    var revision: Long = 1
    val createdAt: String = Instant.now().toString()
    var updatedAt: String = createdAt
    val creditedSeconds: Int
        get() = if (status == "ACTIVE") (Instant.parse(endAt).epochSecond - Instant.parse(startAt).epochSecond).toInt() else 0
}

class StubCommitment(val id: String, val type: String, val activityType: String, val dueOn: LocalDate) {
    var status: String = "OPEN"
    var cancelledAt: String? = null
    var completedAt: String? = null
    val createdAt: String = Instant.now().toString()
    var updatedAt: String = createdAt
}

class StubLearningCycle(val id: String, val ownerId: String, val topicId: String, val bookId: String, val anchorOn: LocalDate, val anchorCompletedAt: String) {
    val commitments = mutableListOf<StubCommitment>()
}

/**
 * The study plan's state on this server: tasks, time entries and learning cycles by owner, each
 * day's revision, and the responses already given to idempotency keys.
 */
class StudyPlanStubState {
    val tasks = mutableMapOf<String, StubStudyTask>()
    val entries = mutableMapOf<String, StubTimeEntry>()
    val cycles = mutableListOf<StubLearningCycle>()
    val dayRevisions = mutableMapOf<Pair<String, String>, Pair<Long, String>>()
    val idempotent = mutableMapOf<String, StubResponse>()

    fun touchDay(ownerId: String, date: String) {
        val previous = dayRevisions[ownerId to date]?.first ?: 0L
        dayRevisions[ownerId to date] = (previous + 1) to Instant.now().toString()
    }
}

private val studyPlanStates = java.util.WeakHashMap<BackendStub, StudyPlanStubState>()

val BackendStub.studyPlan: StudyPlanStubState
    get() = synchronized(studyPlanStates) { studyPlanStates.getOrPut(this) { StudyPlanStubState() } }

private fun tehranDate(iso: String): String = Instant.parse(iso).atZone(TEHRAN).toLocalDate().toString()

/**
 * A task as StudyTaskDto: manual time entries and the focus timer's runs of the task make up its
 * execution.
 */
private fun BackendStub.taskJson(task: StubTaskView): Map<String, Any?> {
    val t = task.task
    val manualSeconds = task.manualSeconds
    val runs = synchronized(focus) { focus.runs.filter { it.ownerId == t.ownerId && (it.manualTaskId ?: it.planItemId) == t.id } }
    val runSeconds = maxOf(t.timerSeconds, runs.sumOf { it.activeSeconds })
    val completed = t.status == "COMPLETED"
    val plannedSeconds = t.periodCount * t.minutesPerPeriod * 60
    val active = manualSeconds + runSeconds
    val execution = if (completed || runs.isNotEmpty() || manualSeconds > 0) {
        mapOf(
            "id" to "exec-${t.id}",
            "status" to if (completed) "COMPLETED" else runs.maxByOrNull { it.runSequence }?.status ?: "PAUSED",
            "eventSequence" to if (completed) t.periodCount else runs.count { it.status == "COMPLETED" },
            "activeSeconds" to active,
            "completionPercent" to if (completed) 100 else if (plannedSeconds > 0) minOf(100, active * 100 / plannedSeconds) else 0,
            "finishedAt" to t.finishedAt,
            "timerSeconds" to runSeconds,
            "manualSeconds" to manualSeconds,
            "timeSourceMode" to when {
                runSeconds > 0 && manualSeconds > 0 -> "HYBRID"
                runSeconds > 0 -> "TIMER_ONLY"
                manualSeconds > 0 -> "MANUAL_ONLY"
                else -> "NONE"
            },
        )
    } else null
    return mapOf(
        "id" to t.id,
        "requestId" to t.requestId,
        "sourceType" to if (t.planId == null) "MANUAL" else "PLAN_ITEM",
        "planId" to t.planId,
        "title" to t.title,
        "topics" to (t.topics ?: t.topicIds.mapNotNull { topicRef(it) }),
        "scheduledOn" to t.scheduledOn,
        "taskType" to t.taskType,
        "periodCount" to t.periodCount,
        "minutesPerPeriod" to t.minutesPerPeriod,
        "plannedMinutes" to t.periodCount * t.minutesPerPeriod,
        "status" to t.status,
        "execution" to execution,
        "earnedPoints" to t.earnedPoints,
        "plannedTestCount" to t.plannedTestCount,
        "actualTestCount" to t.actualTestCount,
        "correctTestCount" to t.correctTestCount,
        "incorrectTestCount" to t.incorrectTestCount,
        "syncState" to "SYNCED",
        "startTime" to t.startTime,
        "endTime" to t.endTime,
        "revision" to t.revision,
        "breakMinutes" to t.breakMinutes,
    )
}

private class StubTaskView(val task: StubStudyTask, val manualSeconds: Int)

private fun StudyPlanStubState.view(task: StubStudyTask) =
    StubTaskView(task, entries.values.filter { it.ownerId == task.ownerId && it.manualTaskId == task.id }.sumOf { it.creditedSeconds })

private fun entryJson(entry: StubTimeEntry): Map<String, Any?> = mapOf(
    "id" to entry.id,
    "requestId" to entry.requestId,
    "source" to "MANUAL_ENTRY",
    "manualTaskId" to entry.manualTaskId,
    "planItemId" to entry.planItemId,
    "startAt" to entry.startAt,
    "endAt" to entry.endAt,
    "note" to entry.note,
    "status" to entry.status,
    "revision" to entry.revision,
    "creditedSeconds" to entry.creditedSeconds,
    "createdAt" to entry.createdAt,
    "updatedAt" to entry.updatedAt,
)

private fun dueState(dueOn: LocalDate, today: LocalDate): String = when {
    dueOn.isBefore(today) -> "OVERDUE"
    dueOn == today -> "DUE"
    else -> "UPCOMING"
}

private fun cycleJson(cycle: StubLearningCycle): Map<String, Any?> {
    val today = LocalDate.now(TEHRAN)
    val open = cycle.commitments.filter { it.status == "OPEN" }
    val cycleKey = "${cycle.topicId}:${cycle.anchorOn}"
    return mapOf(
        "cycleId" to cycle.id,
        "cycleKey" to cycleKey,
        "topicId" to cycle.topicId,
        "bookId" to cycle.bookId,
        "anchorOn" to cycle.anchorOn.toString(),
        "anchorCompletedAt" to cycle.anchorCompletedAt,
        // The cycle is as pressing as its most pressing open commitment.
        "dueState" to (open.minByOrNull { it.dueOn }?.let { dueState(it.dueOn, today) } ?: "UNKNOWN"),
        "commitments" to cycle.commitments.map { c ->
            mapOf(
                "id" to c.id, "cycleId" to cycle.id, "cycleKey" to cycleKey, "userId" to cycle.ownerId,
                "topicId" to cycle.topicId, "bookId" to cycle.bookId, "commitmentType" to c.type,
                "activityType" to c.activityType, "status" to c.status, "anchorOn" to cycle.anchorOn.toString(),
                "anchorCompletedAt" to cycle.anchorCompletedAt, "dueOn" to c.dueOn.toString(),
                "dueState" to if (c.status == "OPEN") dueState(c.dueOn, today) else "UNKNOWN",
                "lifecyclePolicyVersion" to "stub-1", "completedAt" to c.completedAt, "cancelledAt" to c.cancelledAt,
                "cancelReason" to c.cancelledAt?.let { "USER_CANCELLED" }, "createdAt" to c.createdAt, "updatedAt" to c.updatedAt,
            )
        },
    )
}

/**
 * Answers a repeated Idempotency-Key with the first answer, so a retried mutation is applied once.
 */
private fun BackendStub.once(request: StubRequest, userId: String, block: () -> StubResponse): StubResponse {
    val key = request.headers["idempotency-key"]?.let { "$userId:${request.path}:$it" } ?: return block()
    val state = studyPlan
    synchronized(state) { state.idempotent[key]?.let { return it } }
    return block().also { synchronized(state) { state.idempotent[key] = it } }
}

private fun StudyPlanStubState.ownTask(userId: String, taskId: String): StubStudyTask =
    tasks[taskId]?.takeIf { it.ownerId == userId && it.status != "CANCELLED" }
        ?: throw StubError(404, "TASK_NOT_FOUND", "No such task", "تسک یافت نشد")

private fun StudyPlanStubState.ownEntry(userId: String, entryId: String): StubTimeEntry =
    entries[entryId]?.takeIf { it.ownerId == userId }
        ?: throw StubError(404, "TIME_ENTRY_NOT_FOUND", "No such time entry", "زمان ثبت‌شده یافت نشد")

@Suppress("UNCHECKED_CAST")
private fun StubStudyTask.apply(body: Map<String, Any?>) {
    body.string("title")?.let { title = it }
    ((body["topicIds"] as? List<String>)?.takeIf { it.isNotEmpty() } ?: body.string("topicId")?.let { listOf(it) })?.let { ids ->
        if (ids.any { topicRef(it) == null }) throw StubError(400, "TOPIC_NOT_FOUND", "Unknown topic", "مبحث انتخاب‌شده یافت نشد")
        topicIds = ids
    }
    body.string("scheduledOn")?.let { scheduledOn = LocalDate.parse(it).toString() }
    body.string("taskType")?.let { taskType = it }
    body.int("periodCount")?.let { periodCount = it }
    body.int("minutesPerPeriod")?.let { minutesPerPeriod = it }
    body.int("plannedTestCount")?.let { plannedTestCount = it }
    body.string("startTime")?.let { startTime = it }
    body.string("endTime")?.let { endTime = it }
    body.int("breakMinutes")?.let { breakMinutes = it }
    if (periodCount < 1 || minutesPerPeriod < 1) {
        throw StubError(400, "INVALID_DURATION", "periodCount and minutesPerPeriod must be positive", "مدت جلسه نامعتبر است")
    }
}

internal fun BackendStub.studyPlanRoutes() {
    route("GET", "study-tasks/catalog") { request ->
        val user = requireUser(request)
        val books = curriculum.map { b ->
            mapOf(
                "id" to b.id, "name" to b.name, "grade" to b.grade, "fieldOfStudy" to b.fieldOfStudy,
                "chapters" to b.chapters.map { c ->
                    mapOf("id" to c.id, "name" to c.name, "topics" to c.topics.mapIndexed { i, t -> mapOf("id" to t.id, "name" to t.name, "order" to i + 1) })
                },
            )
        }
        val profile = mapOf("grade" to catalogGrade(user.grade), "fieldOfStudy" to user.fieldOfStudy)
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("books" to books, "academicProfile" to profile, "curriculumVersionCode" to CURRICULUM_VERSION)))
    }

    route("GET", "study-tasks/catalog/version") { request ->
        val user = requireUser(request)
        val profile = mapOf("grade" to catalogGrade(user.grade), "fieldOfStudy" to user.fieldOfStudy)
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("curriculumVersionCode" to CURRICULUM_VERSION, "academicProfile" to profile)))
    }

    route("GET", "study-tasks/daily") { request ->
        val user = requireUser(request)
        val date = request.query["date"]?.let { runCatching { LocalDate.parse(it).toString() }.getOrNull() }
            ?: throw StubError(400, "INVALID_DATE", "date must be yyyy-MM-dd", "تاریخ نامعتبر است")
        val state = studyPlan
        synchronized(state) {
            val items = state.tasks.values.filter { it.ownerId == user.id && it.scheduledOn == date && it.status != "CANCELLED" }
            val completed = items.count { it.status == "COMPLETED" }
            val (revision, updatedAt) = state.dayRevisions[user.id to date] ?: (0L to null)
            jsonResponse(
                mapOf(
                    "statusCode" to 200,
                    "body" to mapOf(
                        "date" to date,
                        "items" to items.map { taskJson(state.view(it)) },
                        "summary" to mapOf(
                            "totalCount" to items.size, "completedCount" to completed, "pendingCount" to items.size - completed,
                            "progressPct" to if (items.isEmpty()) 0 else completed * 100 / items.size,
                        ),
                        "manualVersion" to revision, "versionUpdatedAt" to updatedAt, "dayRevision" to revision,
                    ),
                )
            )
        }
    }

    route("GET", "study-tasks/daily/version") { request ->
        val user = requireUser(request)
        val date = request.query["date"].orEmpty()
        val state = studyPlan
        val (revision, updatedAt) = synchronized(state) { state.dayRevisions[user.id to date] } ?: (0L to null)
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("date" to date, "updatedAt" to updatedAt, "manualVersion" to revision, "dayRevision" to revision)))
    }

    route("POST", "manual-study-tasks") { request ->
        val user = requireUser(request)
        val body = request.json()
        val requestId = body.string("requestId") ?: throw StubError(400, "REQUEST_ID_REQUIRED", "requestId is required", "درخواست نامعتبر است")
        val state = studyPlan
        synchronized(state) {
            // A repeated create (same id or request id) answers with the task already made.
            val existing = state.tasks.values.firstOrNull { it.ownerId == user.id && (it.requestId == requestId || it.id == body.string("id")) }
            val task = existing ?: StubStudyTask(body.string("id") ?: UUID.randomUUID().toString(), user.id, requestId).also {
                it.apply(body)
                if (it.scheduledOn.isBlank()) throw StubError(400, "INVALID_DATE", "scheduledOn is required", "تاریخ نامعتبر است")
                state.tasks[it.id] = it
                state.touchDay(user.id, it.scheduledOn)
            }
            jsonResponse(mapOf("statusCode" to if (existing == null) 201 else 200, "body" to taskJson(state.view(task))), if (existing == null) 201 else 200)
        }
    }

    route("GET", "manual-study-tasks/{taskId}") { request ->
        val user = requireUser(request)
        val state = studyPlan
        synchronized(state) { jsonResponse(mapOf("statusCode" to 200, "body" to taskJson(state.view(state.ownTask(user.id, request.param("taskId")))))) }
    }

    route("PATCH", "manual-study-tasks/{taskId}") { request ->
        val user = requireUser(request)
        once(request, user.id) {
            val state = studyPlan
            synchronized(state) {
                val task = state.ownTask(user.id, request.param("taskId"))
                if (task.status == "COMPLETED") throw StubError(409, "TASK_COMPLETED", "A completed task cannot change", "تسک انجام‌شده قابل ویرایش نیست")
                val previousDate = task.scheduledOn
                task.apply(request.json())
                task.revision += 1
                state.touchDay(user.id, previousDate)
                state.touchDay(user.id, task.scheduledOn)
                jsonResponse(mapOf("statusCode" to 200, "body" to taskJson(state.view(task))))
            }
        }
    }

    route("POST", "manual-study-tasks/{taskId}/complete") { request ->
        val user = requireUser(request)
        once(request, user.id) {
            val body = request.json()
            val state = studyPlan
            synchronized(state) {
                val task = state.ownTask(user.id, request.param("taskId"))
                if (task.status != "COMPLETED") {
                    task.status = "COMPLETED"
                    task.finishedAt = Instant.now().toString()
                    body.int("actualTestCount")?.let { task.actualTestCount = it }
                    body.int("correctTestCount")?.let { task.correctTestCount = it }
                    body.int("incorrectTestCount")?.let { task.incorrectTestCount = it }
                    body.int("timerSeconds")?.let { task.timerSeconds = it }
                    // One point for every five planned minutes, and one for each correct test.
                    task.earnedPoints = task.periodCount * task.minutesPerPeriod / 5 + (task.correctTestCount ?: 0)
                    task.revision += 1
                    state.touchDay(user.id, task.scheduledOn)
                    if (task.taskType == null || task.taskType == "TRAINING") openCycles(state, task)
                }
                jsonResponse(mapOf("statusCode" to 200, "body" to taskJson(state.view(task))))
            }
        }
    }

    route("POST", "manual-study-tasks/{taskId}/cancel") { request ->
        val user = requireUser(request)
        once(request, user.id) {
            val state = studyPlan
            synchronized(state) {
                val task = state.ownTask(user.id, request.param("taskId"))
                if (task.status == "COMPLETED") throw StubError(409, "TASK_COMPLETED", "A completed task cannot be cancelled", "تسک انجام‌شده قابل حذف نیست")
                task.status = "CANCELLED"
                task.revision += 1
                state.touchDay(user.id, task.scheduledOn)
                // A body, not 204: the app's sync counts a 2xx without one as a failure.
                jsonResponse(mapOf("statusCode" to 200, "body" to taskJson(state.view(task))))
            }
        }
    }

    route("POST", "study-time-entries") { request ->
        val user = requireUser(request)
        val body = request.json()
        val state = studyPlan
        synchronized(state) {
            val requestId = body.string("requestId") ?: throw StubError(400, "REQUEST_ID_REQUIRED", "requestId is required", "درخواست نامعتبر است")
            state.entries.values.firstOrNull { it.ownerId == user.id && it.requestId == requestId }?.let {
                return@route jsonResponse(mapOf("statusCode" to 200, "body" to entryJson(it)))
            }
            val manualTaskId = body.string("manualTaskId")
            val planItemId = body.string("planItemId")
            if ((manualTaskId == null) == (planItemId == null)) {
                throw StubError(400, "INVALID_TARGET", "Exactly one of manualTaskId and planItemId is required", "هدف زمان ثبت‌شده نامعتبر است")
            }
            manualTaskId?.let { state.ownTask(user.id, it) }
            val entry = StubTimeEntry(body.string("id") ?: UUID.randomUUID().toString(), user.id, requestId, manualTaskId, planItemId)
            entry.setTimes(state, body)
            state.entries[entry.id] = entry
            manualTaskId?.let { state.touchDay(user.id, state.tasks.getValue(it).scheduledOn) }
            jsonResponse(mapOf("statusCode" to 201, "body" to entryJson(entry)), 201)
        }
    }

    route("PATCH", "study-time-entries/{entryId}") { request ->
        val user = requireUser(request)
        once(request, user.id) {
            val state = studyPlan
            synchronized(state) {
                val entry = state.ownEntry(user.id, request.param("entryId"))
                if (entry.status != "ACTIVE") throw StubError(409, "TIME_ENTRY_VOIDED", "A voided entry cannot change", "زمان باطل‌شده قابل ویرایش نیست")
                entry.setTimes(state, request.json())
                entry.revision += 1
                entry.updatedAt = Instant.now().toString()
                jsonResponse(mapOf("statusCode" to 200, "body" to entryJson(entry)))
            }
        }
    }

    route("POST", "study-time-entries/{entryId}/void") { request ->
        val user = requireUser(request)
        once(request, user.id) {
            val state = studyPlan
            synchronized(state) {
                val entry = state.ownEntry(user.id, request.param("entryId"))
                if (entry.status == "ACTIVE") {
                    entry.status = "VOID"
                    entry.note = request.json().string("reason") ?: entry.note
                    entry.revision += 1
                    entry.updatedAt = Instant.now().toString()
                }
                jsonResponse(mapOf("statusCode" to 200, "body" to entryJson(entry)))
            }
        }
    }

    route("GET", "study-time-entries/summary") { request ->
        val user = requireUser(request)
        val from = request.query["from"]?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        val to = request.query["to"]?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        if (from == null || to == null || to.isBefore(from)) throw StubError(400, "INVALID_RANGE", "from and to must be dates, from first", "بازه تاریخ نامعتبر است")
        val state = studyPlan
        val entries = synchronized(state) { state.entries.values.filter { it.ownerId == user.id && it.status == "ACTIVE" }.map { tehranDate(it.startAt) to it.creditedSeconds } }
        val runs = synchronized(focus) { focus.runs.filter { it.ownerId == user.id && it.activeSeconds > 0 }.map { tehranDate(it.updatedAt) to it.activeSeconds } }
        val days = generateSequence(from) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }.map { it.toString() }.map { day ->
            val manual = entries.filter { it.first == day }
            val timer = runs.filter { it.first == day }
            mapOf(
                "date" to day,
                "totalSeconds" to manual.sumOf { it.second } + timer.sumOf { it.second },
                "timerSeconds" to timer.sumOf { it.second },
                "manualSeconds" to manual.sumOf { it.second },
                "sessions" to manual.size + timer.size,
            )
        }.toList()
        jsonResponse(mapOf("timezone" to TEHRAN.id, "from" to from.toString(), "to" to to.toString(), "totalSeconds" to days.sumOf { it["totalSeconds"] as Int }, "days" to days))
    }

    route("GET", "learning-cycles") { request ->
        val user = requireUser(request)
        val status = request.query["status"]
        val state = studyPlan
        val cycles = synchronized(state) {
            state.cycles.filter { c -> c.ownerId == user.id && (status == null || c.commitments.any { it.status == status }) }.map { cycleJson(it) }
        }
        jsonResponse(cycles)
    }

    route("POST", "learning-cycles/{cycleId}/cancel") { request ->
        val user = requireUser(request)
        val state = studyPlan
        synchronized(state) {
            val cycle = state.cycles.firstOrNull { it.id == request.param("cycleId") && it.ownerId == user.id }
                ?: throw StubError(404, "LEARNING_CYCLE_NOT_FOUND", "No such learning cycle", "چرخه یادگیری یافت نشد")
            val now = Instant.now().toString()
            cycle.commitments.filter { it.status == "OPEN" }.forEach {
                it.status = "CANCELLED"
                it.cancelledAt = now
                it.updatedAt = now
            }
            jsonResponse(cycleJson(cycle))
        }
    }
}

/**
 * A plan item's task after the app's execution events changed its runs: the completed run of its
 * last period completes it, and its day's revision moves on.
 */
internal fun BackendStub.planItemRunsChanged(userId: String, planItemId: String) {
    val done = synchronized(focus) {
        focus.runs.filter { it.ownerId == userId && it.planItemId == planItemId && it.status == "COMPLETED" }.maxOfOrNull { it.runSequence } ?: 0
    }
    val state = studyPlan
    synchronized(state) {
        val task = state.tasks[planItemId]?.takeIf { it.ownerId == userId && it.planId != null } ?: return
        if (task.status == "ACTIVE" && done >= task.periodCount) {
            task.status = "COMPLETED"
            task.finishedAt = Instant.now().toString()
        }
        task.revision += 1
        state.touchDay(userId, task.scheduledOn)
    }
}

/**
 * Reads startAt/endAt (and the note) into the entry: an interval of up to four hours, not in the
 * future and not overlapping another active entry of the same user.
 */
private fun StubTimeEntry.setTimes(state: StudyPlanStubState, body: Map<String, Any?>) {
    val start = body.string("startAt")?.let { runCatching { Instant.parse(it) }.getOrNull() }
    val end = body.string("endAt")?.let { runCatching { Instant.parse(it) }.getOrNull() }
    if (start == null || end == null) throw StubError(400, "INVALID_TIME", "startAt and endAt must be ISO instants", "فرمت زمان نامعتبر است")
    val seconds = end.epochSecond - start.epochSecond
    if (seconds <= 0 || seconds > 4 * 3600) throw StubError(400, "INVALID_DURATION", "The entry must last 1 second to 4 hours", "مدت زمان باید بین ۱ ثانیه تا ۴ ساعت باشد")
    if (end.isAfter(Instant.now().plusSeconds(300))) throw StubError(400, "FUTURE_TIME", "endAt is in the future", "زمان پایان نمی‌تواند در آینده باشد")
    val overlaps = state.entries.values.any {
        it.id != id && it.ownerId == ownerId && it.status == "ACTIVE" &&
            Instant.parse(it.startAt).isBefore(end) && start.isBefore(Instant.parse(it.endAt))
    }
    if (overlaps) throw StubError(409, "TIME_ENTRY_OVERLAP", "The entry overlaps another one", "این بازه با زمان ثبت‌شده دیگری هم‌پوشانی دارد")
    startAt = start.toString()
    endAt = end.toString()
    body.string("note")?.let { note = it }
}

/**
 * A completed learning task opens a cycle for each of its topics that has no open cycle yet.
 */
private fun openCycles(state: StudyPlanStubState, task: StubStudyTask) {
    val anchor = LocalDate.now(TEHRAN)
    for (topicId in task.topicIds) {
        val open = state.cycles.any { c -> c.ownerId == task.ownerId && c.topicId == topicId && c.commitments.any { it.status == "OPEN" } }
        if (open) continue
        val bookId = curriculum.first { b -> b.chapters.any { c -> c.topics.any { it.id == topicId } } }.id
        state.cycles += StubLearningCycle(UUID.randomUUID().toString(), task.ownerId, topicId, bookId, anchor, task.finishedAt!!).apply {
            commitments += StubCommitment(UUID.randomUUID().toString(), "REVIEW", "REVIEW", anchor.plusDays(1))
            commitments += StubCommitment(UUID.randomUUID().toString(), "ASSESSMENT", "TEST", anchor.plusDays(7))
        }
    }
}
