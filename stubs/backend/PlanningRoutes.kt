// Part of the stand-in for the app's backend (runs and tests on this machine): smart planning. It
// suggests study hours, proposes topics from a small curriculum, previews a selection, generates a
// weekly plan by spreading the chosen topics over the confirmed daily hours, serves the published
// plan (its sessions become the user's study tasks on their dates, see StudyPlanRoutes.kt), and
// keeps draft sessions (commands, history, finalize) and the AI edit chat, which answers plainly
// from the message text. The planning mode is the user's own (StubUser.planningMode), which the
// student profile reads too. State is in memory and per user; nothing is an AI.
package stubs.backend

import java.time.LocalDate
import java.time.LocalDateTime
import java.util.UUID

private const val DEFAULT_DAILY_MINUTES = 120
private const val DAY_START_MINUTE = 8 * 60
private const val WEEK_DAYS = 7

/** One topic of the stand-in's curriculum. */
private class PlannerTopic(
    val id: String,
    val name: String,
    val order: Int,
    val chapterId: String,
    val chapterName: String,
    val chapterOrder: Int,
    val bookId: String,
    val bookName: String,
    val minutes: Int,
)

private const val GRADE = "پایه دوازدهم"

/** The curriculum the planner chooses from: book, chapter and its topics, each with its minutes. */
private val CURRICULUM: List<PlannerTopic> = listOf(
    Triple("math", "ریاضی", listOf("تابع" to listOf("دامنه و برد", "ترکیب توابع"), "مشتق" to listOf("تعریف مشتق", "قواعد مشتق‌گیری"))),
    Triple("phys", "فیزیک", listOf("حرکت" to listOf("حرکت یکنواخت", "حرکت شتاب‌دار"))),
    Triple("chem", "شیمی", listOf("استوکیومتری" to listOf("مول و جرم مولی", "واکنش‌های شیمیایی"))),
).flatMap { (bookKey, bookName, chapters) ->
    chapters.flatMapIndexed { c, (chapterName, topics) ->
        topics.mapIndexed { t, topicName ->
            PlannerTopic(
                id = "topic-$bookKey-${c + 1}-${t + 1}", name = topicName, order = t + 1,
                chapterId = "chapter-$bookKey-${c + 1}", chapterName = "فصل ${c + 1}: $chapterName", chapterOrder = c + 1,
                bookId = "book-$bookKey", bookName = bookName, minutes = 150,
            )
        }
    }
}

private fun stubTopic(id: String?): PlannerTopic? = CURRICULUM.firstOrNull { it.id == id }

/** One planned block of study: a part of a topic on a day. */
private data class PlannerItem(val key: String, val topicId: String, val minutes: Int, val activityType: String = "STUDY")

private data class PlannerDay(val date: String, val availableMinutes: Int, val items: MutableList<PlannerItem>) {
    fun copyDeep() = copy(items = items.toMutableList())
}

private class PlannerPlan(val id: String, val version: Int, val requestId: String?, val days: List<PlannerDay>)

private class PlannerGeneration(
    val requestId: String,
    val days: List<PlannerDay>,
    var polls: Int = 0,
    var planId: String? = null,
)

private class PlannerProposal(val id: String, val baseRevision: Int, val message: String, val changes: List<Map<String, Any?>>, val affectedDates: List<String>, val apply: (PlannerDraft) -> Unit)

private class PlannerInteraction(val id: String, val question: String, val options: List<Pair<String, String>>)

private class PlannerRevision(val id: String, val kind: String, val summary: String, val createdAt: String, val planId: String, val before: List<PlannerDay>?)

private class PlannerDraft(val sessionId: String, val draftId: String, val basePlanId: String, var days: MutableList<PlannerDay>) {
    var revision = 0
    val appliedRequests = mutableSetOf<String>()
    var proposal: PlannerProposal? = null
    var interaction: PlannerInteraction? = null
}

/** Everything the planner keeps for one user. */
private class PlanningAccount(val userId: String) {
    var confirmedMinutes: Map<String, Int> = emptyMap()
    var proposalVersion: String? = null
    var inputFingerprint: String? = null
    val previews = mutableMapOf<String, List<String>>()
    val generations = mutableMapOf<String, PlannerGeneration>()
    var lastGeneration: String? = null
    val plans = mutableMapOf<String, PlannerPlan>()
    var currentPlanId: String? = null
    var draft: PlannerDraft? = null
    val revisions = mutableListOf<PlannerRevision>()
}

private fun planOk(body: Any?): StubResponse = jsonResponse(mapOf("statusCode" to 200, "body" to body))

private fun Map<String, Any?>.planList(name: String): List<Map<String, Any?>> =
    (this[name] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()

private fun Map<String, Any?>.planObj(name: String): Map<String, Any?>? =
    @Suppress("UNCHECKED_CAST") (this[name] as? Map<String, Any?>)

private fun hhmm(minute: Int): String = "%02d:%02d".format((minute / 60) % 24, minute % 60)

/** Start and end of each item of [day], laid one after another from the start of the day. */
private fun timesOf(day: PlannerDay): List<Pair<String, String>> {
    var clock = DAY_START_MINUTE
    return day.items.map { item ->
        val start = clock
        clock += item.minutes
        hhmm(start) to hhmm(clock)
    }
}

private fun weekDates(): List<String> = (0 until WEEK_DAYS).map { LocalDate.now().plusDays(it.toLong()).toString() }

/** Topic ids a selection covers: topics directly, chapters and books through their topics. */
private fun selectedTopicIds(selection: Map<String, Any?>?): List<String> =
    selection?.planList("selectedTargets").orEmpty().flatMap { target ->
        val id = target.string("id")
        when (target.string("itemType")) {
            "TOPIC" -> listOfNotNull(stubTopic(id)?.id)
            "CHAPTER" -> CURRICULUM.filter { it.chapterId == id }.map { it.id }
            else -> CURRICULUM.filter { it.bookId == id }.map { it.id }
        }
    }.distinct()

/** Minutes each topic takes: its own, or the sum of the phase minutes the request overrides. */
private fun topicMinutes(topicIds: List<String>, adjustments: Map<String, Any?>?): Map<String, Int> {
    val overrides = adjustments?.planList("topicOverrides").orEmpty().associateBy { it.string("topicId") }
    val deferred = (adjustments?.get("deferredTopicIds") as? List<*>).orEmpty().toSet()
    return topicIds.filterNot { it in deferred }.associateWith { id ->
        overrides[id]?.let { o -> listOf("studyMinutes", "practiceMinutes", "assessmentMinutes", "reviewMinutes").sumOf { o.int(it) ?: 0 } }
            ?.takeIf { it > 0 } ?: stubTopic(id)!!.minutes
    }
}

private fun confirmedMinutes(body: Map<String, Any?>): Map<String, Int> =
    body.planList("confirmedHours").associate { (it.string("date") ?: "") to (it.int("availableMinutes") ?: 0) }

/** Spreads the topics over the days in order, each day filled up to its confirmed minutes. */
private fun spread(minutes: Map<String, Int>, capacity: Map<String, Int>): List<PlannerDay> {
    val days = capacity.entries.sortedBy { it.key }.map { PlannerDay(it.key, it.value, mutableListOf()) }
    val queue = ArrayDeque(minutes.entries.map { it.key to it.value })
    for (day in days) {
        var free = day.availableMinutes
        while (free > 0 && queue.isNotEmpty()) {
            val (topicId, left) = queue.removeFirst()
            val part = minOf(left, free)
            day.items += PlannerItem("item-${UUID.randomUUID()}", topicId, part)
            free -= part
            if (left > part) queue.addFirst(topicId to left - part)
        }
    }
    return days
}

private fun planDayJson(day: PlannerDay, sequence: Int): Map<String, Any?> {
    val planned = day.items.sumOf { it.minutes }
    val times = timesOf(day)
    return mapOf(
        "id" to "day_${day.date}", "sequence" to sequence, "date" to day.date,
        "availableMinutes" to day.availableMinutes, "plannedMinutes" to planned,
        "remainingMinutes" to (day.availableMinutes - planned).coerceAtLeast(0),
        "dayRole" to if (day.items.isEmpty()) "MIXED" else "STUDY",
        "items" to day.items.mapIndexed { i, item ->
            val t = stubTopic(item.topicId)!!
            mapOf(
                "id" to item.key, "candidateKey" to item.key, "dayId" to "day_${day.date}",
                "topicId" to t.id, "topicTitle" to t.name, "chapterId" to t.chapterId, "chapterName" to t.chapterName,
                "bookId" to t.bookId, "bookName" to t.bookName, "activityType" to item.activityType,
                "sequence" to (i + 1).toDouble(), "plannedMinutes" to item.minutes, "restAfterMinutes" to 0,
                "startTime" to times[i].first, "endTime" to times[i].second, "source" to "PLANNER", "hasExecution" to false,
            )
        },
    )
}

private fun planJson(plan: PlannerPlan, userId: String): Map<String, Any?> = mapOf(
    "id" to plan.id, "userId" to userId, "requestId" to plan.requestId, "status" to "PUBLISHED", "version" to plan.version,
    "startsOn" to plan.days.first().date, "endsOn" to plan.days.last().date,
    "days" to plan.days.mapIndexed { i, day -> planDayJson(day, i + 1) },
    "totalCapacityMinutes" to plan.days.sumOf { it.availableMinutes },
    "totalPlannedMinutes" to plan.days.sumOf { d -> d.items.sumOf { it.minutes } },
)

private fun draftJson(draft: PlannerDraft): Map<String, Any?> {
    val capacity = draft.days.sumOf { it.availableMinutes }
    val planned = draft.days.sumOf { d -> d.items.sumOf { it.minutes } }
    return mapOf(
        "id" to draft.draftId, "status" to "ACTIVE", "revision" to draft.revision, "basePlanVersionId" to draft.basePlanId,
        "isDirty" to (draft.revision > 0),
        "output" to mapOf(
            "contractVersion" to "PLANNING_OUTPUT_V1", "policyVersion" to "stub-1",
            "startsOn" to draft.days.first().date, "endsOn" to draft.days.last().date,
            "totalCapacityMinutes" to capacity, "totalPlannedMinutes" to planned,
            "totalRemainingMinutes" to (capacity - planned).coerceAtLeast(0),
            "unscheduled" to emptyList<Any>(), "warnings" to emptyList<Any>(),
            "days" to draft.days.mapIndexed { index, day ->
                val dayPlanned = day.items.sumOf { it.minutes }
                val times = timesOf(day)
                mapOf(
                    "date" to day.date, "sequence" to index + 1, "availableMinutes" to day.availableMinutes,
                    "plannedMinutes" to dayPlanned, "remainingMinutes" to (day.availableMinutes - dayPlanned).coerceAtLeast(0),
                    "totalRestMinutes" to 0, "restBlocks" to emptyList<Any>(), "blockedIntervals" to emptyList<Any>(),
                    "items" to day.items.mapIndexed { i, item ->
                        val t = stubTopic(item.topicId)!!
                        mapOf(
                            "candidateKey" to item.key, "date" to day.date, "sequence" to i + 1, "topicId" to t.id,
                            "bookId" to t.bookId, "activityType" to item.activityType, "source" to "PLANNER",
                            "standardMinutes" to t.minutes, "plannedMinutes" to item.minutes, "normalMinMinutes" to 15,
                            "maxMinutes" to 240, "intensity" to "NORMAL", "required" to false, "reasonCodes" to emptyList<String>(),
                            "explanation" to "", "startTime" to times[i].first, "endTime" to times[i].second,
                            "metadata" to mapOf("topicName" to t.name, "bookName" to t.bookName, "chapterName" to t.chapterName),
                        )
                    },
                )
            },
        ),
    )
}

private fun sessionJson(draft: PlannerDraft): Map<String, Any?> = mapOf(
    "sessionId" to draft.sessionId, "sessionStatus" to "ACTIVE", "sessionBasePlanVersionId" to draft.basePlanId,
    "headPlanVersionId" to draft.basePlanId, "editableDates" to draft.days.map { it.date }.filter { it >= LocalDate.now().toString() },
    "draft" to draftJson(draft),
)

/**
 * The plan's sessions become the user's study tasks on their dates, a session's id as the task's,
 * so a session kept through a draft keeps its task and runs; the earlier plan's sessions left out
 * are cancelled unless done.
 */
private fun BackendStub.planTasks(userId: String, plan: PlannerPlan) {
    val state = studyPlan
    synchronized(state) {
        val keys = plan.days.flatMap { d -> d.items.map { it.key } }.toSet()
        state.tasks.values.filter { it.ownerId == userId && it.planId != null && it.id !in keys && it.status == "ACTIVE" }.forEach {
            it.status = "CANCELLED"
            state.touchDay(userId, it.scheduledOn)
        }
        for (day in plan.days) {
            val times = timesOf(day)
            day.items.forEachIndexed { i, item ->
                val t = stubTopic(item.topicId)!!
                val task = state.tasks.getOrPut(item.key) { StubStudyTask(item.key, userId, item.key) }
                if (task.scheduledOn.isNotBlank()) state.touchDay(userId, task.scheduledOn)
                task.planId = plan.id
                task.title = t.name
                task.topics = listOf(mapOf("id" to t.id, "name" to t.name, "chapter" to mapOf("id" to t.chapterId, "name" to t.chapterName, "book" to mapOf("id" to t.bookId, "name" to t.bookName))))
                task.scheduledOn = day.date
                task.minutesPerPeriod = item.minutes
                task.startTime = times[i].first
                task.endTime = times[i].second
                task.revision += 1
                state.touchDay(userId, day.date)
            }
        }
    }
}

private fun topicJson(t: PlannerTopic, selected: Boolean): Map<String, Any?> = mapOf(
    "topicId" to t.id, "topicTitle" to t.name, "topicOrder" to t.order, "bookId" to t.bookId, "bookName" to t.bookName,
    "bookCoefficient" to 1, "chapterId" to t.chapterId, "chapterTitle" to t.chapterName, "chapterOrder" to t.chapterOrder,
    "allocatedMinutes" to t.minutes, "requiredMinutes" to t.minutes, "selected" to selected,
    "activityBreakdown" to mapOf("initialLearningMinutes" to t.minutes * 2 / 5, "practiceMinutes" to t.minutes * 3 / 10, "reviewMinutes" to t.minutes / 5, "examMinutes" to t.minutes / 10),
)

private fun chaptersJson(): List<Map<String, Any?>> = CURRICULUM.groupBy { it.chapterId }.values.map { topics ->
    val t = topics.first()
    mapOf(
        "id" to t.chapterId, "name" to t.chapterName, "bookId" to t.bookId, "bookName" to t.bookName, "bookCoefficient" to 1,
        "grade" to GRADE, "order" to t.chapterOrder, "topics" to topics.map { mapOf("id" to it.id, "name" to it.name, "order" to it.order) },
    )
}

private fun targetJson(itemType: String, id: String) = mapOf("itemType" to itemType, "id" to id)

private fun catalogItemJson(t: PlannerTopic) = mapOf(
    "target" to targetJson("TOPIC", t.id), "title" to t.name, "source" to "CURRICULUM_CATALOG",
    "book" to mapOf("id" to t.bookId, "name" to t.bookName, "grade" to GRADE, "fields" to emptyList<String>()),
    "chapter" to mapOf("id" to t.chapterId, "name" to t.chapterName),
)

private fun curriculumTargetJson(t: PlannerTopic) = mapOf(
    "itemType" to "TOPIC", "id" to t.id, "title" to t.name, "bookId" to t.bookId, "bookTitle" to t.bookName,
    "chapterId" to t.chapterId, "chapterTitle" to t.chapterName, "chapterOrder" to t.chapterOrder, "topicOrder" to t.order,
)

private fun changeJson(op: String, t: PlannerTopic, date: String?) = mapOf(
    "op" to op, "targetFa" to t.name, "descriptionFa" to "${t.bookName}: ${t.name}", "date" to date,
)

private fun proposalJson(p: PlannerProposal, draft: PlannerDraft) = mapOf(
    "proposalId" to p.id, "draftId" to draft.draftId, "baseDraftRevision" to p.baseRevision, "assistantMessage" to p.message,
    "directChanges" to p.changes, "derivedChanges" to emptyList<Any>(), "rejectedChanges" to emptyList<Any>(),
    "affectedDates" to p.affectedDates,
)

private fun interactionJson(i: PlannerInteraction) = mapOf(
    "type" to "SINGLE_CHOICE", "interactionId" to i.id, "question" to i.question, "required" to true,
    "options" to i.options.map { (id, label) -> mapOf("id" to id, "label" to label) },
)

internal fun BackendStub.planningRoutes() {
    val accounts = mutableMapOf<String, PlanningAccount>()

    fun <T> withAccount(request: StubRequest, block: (PlanningAccount, StubUser) -> T): T {
        val user = requireUser(request)
        val account = synchronized(accounts) { accounts.getOrPut(user.id) { PlanningAccount(user.id) } }
        return synchronized(account) { block(account, user) }
    }

    fun currentPlan(account: PlanningAccount): PlannerPlan? = account.currentPlanId?.let { account.plans[it] }

    fun publish(account: PlanningAccount, days: List<PlannerDay>, requestId: String?): PlannerPlan {
        val plan = PlannerPlan("plan-${UUID.randomUUID()}", account.plans.size + 1, requestId, days.map { it.copyDeep() })
        account.plans[plan.id] = plan
        account.currentPlanId = plan.id
        planTasks(account.userId, plan)
        return plan
    }

    fun requireDraft(account: PlanningAccount): PlannerDraft =
        account.draft ?: throw StubError(404, "PLAN_EDIT_SESSION_NOT_FOUND", "No active draft session", "نشست ویرایش فعالی وجود ندارد")

    /** Records a change of the draft in the history; [before] lets it be reverted later. */
    fun record(account: PlanningAccount, draft: PlannerDraft, kind: String, summary: String, before: List<PlannerDay>) {
        draft.revision++
        account.revisions += PlannerRevision("rev-${UUID.randomUUID()}", kind, summary, LocalDateTime.now().toString(), draft.basePlanId, before)
    }

    route("GET", "planning/study-hours") { request ->
        withAccount(request) { account, _ ->
            val days = weekDates().map { date ->
                val minutes = account.confirmedMinutes[date] ?: DEFAULT_DAILY_MINUTES
                mapOf("date" to date, "availableMinutes" to minutes, "suggestedMinutes" to minutes, "suggestionSource" to if (date in account.confirmedMinutes) "CONFIRMED" else "DEFAULT")
            }
            planOk(mapOf("days" to days, "mode" to (request.query["mode"] ?: "EXAM_BASED"), "startsOn" to days.first()["date"], "endsOn" to days.last()["date"],
                "totalWeeklyMinutes" to days.sumOf { it["availableMinutes"] as Int }, "isDefault" to account.confirmedMinutes.isEmpty()))
        }
    }

    route("PUT", "planning/preferences") { request ->
        withAccount(request) { account, user ->
            synchronized(user) { user.planningMode = request.json().string("planningMode") ?: user.planningMode }
            planOk(mapOf("userId" to user.id, "planningMode" to user.planningMode))
        }
    }

    // The proposal lists every topic not yet in the current plan; the first open topic of each
    // book is selected by default.
    route("POST", "planning/topics-proposal") { request ->
        withAccount(request) { account, _ ->
            val body = request.json()
            account.confirmedMinutes = confirmedMinutes(body)
            val planned = currentPlan(account)?.days.orEmpty().flatMap { d -> d.items.map { it.topicId } }.toSet()
            val open = CURRICULUM.filterNot { it.id in planned }
            val defaults = open.groupBy { it.bookId }.values.map { it.first() }
            account.proposalVersion = "proposal-${UUID.randomUUID()}"
            account.inputFingerprint = "input-${body.hashCode()}"
            val available = account.confirmedMinutes.values.sum()
            planOk(mapOf(
                "mode" to (body.string("mode") ?: "EXAM_BASED"), "budgetStatus" to if (defaults.sumOf { it.minutes } > available) "OVER_BUDGET" else "ON_BUDGET",
                "totalAvailableMinutes" to available, "totalSelectedMinutes" to defaults.sumOf { it.minutes }, "totalRequiredMinutes" to open.sumOf { it.minutes },
                "proposedTopics" to open.map { topicJson(it, it in defaults) }, "topUpSuggestions" to emptyList<Any>(),
                "availableChapters" to chaptersJson(), "defaultSelectedTargets" to defaults.map { targetJson("TOPIC", it.id) },
                "advisories" to emptyList<Any>(), "recommendationGroups" to emptyList<Any>(),
                "proposalVersion" to account.proposalVersion, "inputFingerprint" to account.inputFingerprint,
                "recommendationVersion" to account.proposalVersion, "selectionBasis" to "PROPOSAL",
            ))
        }
    }

    route("POST", "planning/selection-preview") { request ->
        withAccount(request) { account, _ ->
            val body = request.json()
            val selection = body.planObj("selection")
            if (selection?.string("proposalVersion") != account.proposalVersion) {
                throw StubError(409, "PLANNING_PROPOSAL_STALE", "Proposal version is not the latest", "پیشنهادها تغییر کرده‌اند")
            }
            val topics = selectedTopicIds(selection)
            val estimated = topicMinutes(topics, body.planObj("budgetAdjustments")).values.sum()
            val available = confirmedMinutes(body).values.sum()
            val fingerprint = "selection-${UUID.randomUUID()}"
            account.previews[fingerprint] = topics
            val targets = selection?.get("selectedTargets") ?: emptyList<Any>()
            planOk(mapOf(
                "previewVersion" to "preview-1", "proposalVersion" to account.proposalVersion, "inputFingerprint" to account.inputFingerprint,
                "selectionFingerprint" to fingerprint, "totalAvailableMinutes" to available, "currentWeekEstimatedMinutes" to estimated,
                "futureCycleEstimatedMinutes" to 0, "totalCycleEstimatedMinutes" to estimated, "shortfallMinutes" to (estimated - available).coerceAtLeast(0),
                "budgetStatus" to if (estimated > available) "CURRENT_WEEK_ESTIMATED_SHORTFALL" else "WITHIN_CURRENT_WEEK_ESTIMATE",
                "scheduleFeasibilityEvaluated" to true,
                "selectionSnapshot" to mapOf(
                    "authorizationVersion" to "1", "selectionContractVersion" to "1", "proposalVersion" to account.proposalVersion,
                    "proposalInputFingerprint" to account.inputFingerprint, "selectionFingerprint" to fingerprint,
                    "mode" to (body.string("mode") ?: "EXAM_BASED"), "legacyAdapter" to false, "legacyRiskAcknowledgementBypass" to false,
                    "selectedTargets" to targets, "acceptedPrerequisiteTargets" to emptyList<Any>(), "rejectedPrerequisiteTargets" to emptyList<Any>(),
                    "acknowledgedPrerequisiteRiskTargets" to emptyList<Any>(), "allowedTopicIds" to topics,
                    "topicOrigins" to topics.map { mapOf("topicId" to it, "origin" to "SELECTED") },
                ),
            ))
        }
    }

    route("GET", "planning/catalog") { request ->
        requireUser(request)
        val query = request.query["query"].orEmpty()
        val matches = CURRICULUM.filter { query.isBlank() || it.name.contains(query) || it.bookName.contains(query) || it.chapterName.contains(query) }
        val offset = request.query["cursor"]?.toIntOrNull() ?: 0
        val limit = request.query["limit"]?.toIntOrNull() ?: 20
        val page = matches.drop(offset).take(limit)
        planOk(mapOf("items" to page.map { catalogItemJson(it) }, "nextCursor" to (offset + limit).takeIf { it < matches.size }?.toString()))
    }

    route("GET", "planning/available-chapters") { request ->
        requireUser(request)
        jsonResponse(chaptersJson())
    }

    // The plan is built when the status is first asked after the request was queued; it is
    // refused when the selected topics need more than the confirmed hours.
    route("POST", "planning/generate") { request ->
        withAccount(request) { account, user ->
            val body = request.json()
            val requestId = body.string("requestId") ?: request.headers["idempotency-key"]
                ?: throw StubError(400, "REQUEST_ID_REQUIRED", "requestId is required")
            account.generations[requestId]?.let { return@withAccount planOk(mapOf("requestId" to requestId, "status" to "QUEUED")) }
            val topics = account.previews[body.string("selectionFingerprint")]
                ?: throw StubError(409, "PLANNING_SELECTION_STALE", "Selection was not previewed", "انتخاب‌ها دوباره بررسی شوند")
            val minutes = topicMinutes(topics, body.planObj("budgetAdjustments"))
            val capacity = confirmedMinutes(body)
            val required = minutes.values.sum()
            val available = capacity.values.sum()
            if (required > available) {
                return@withAccount jsonResponse(mapOf(
                    "statusCode" to 422, "code" to "SELECTION_EXCEEDS_CAPACITY",
                    "message" to "مجموع زمان مباحث انتخابی بیشتر از ساعات مطالعه هفته است.",
                    "requiredMinutes" to required, "availableMinutes" to available, "deficitMinutes" to required - available,
                    "suggestedDailyMinutes" to (required + capacity.size - 1) / capacity.size.coerceAtLeast(1),
                    "droppableTopics" to minutes.entries.reversed().map { (id, m) -> mapOf("topicId" to id, "topicTitle" to stubTopic(id)!!.name, "requiredMinutes" to m) },
                ), 422)
            }
            synchronized(user) { user.planningMode = body.string("planningMode") ?: user.planningMode }
            account.generations[requestId] = PlannerGeneration(requestId, spread(minutes, capacity))
            account.lastGeneration = requestId
            planOk(mapOf("requestId" to requestId, "status" to "QUEUED", "progressState" to "QUEUED"))
        }
    }

    fun generationStatus(account: PlanningAccount, requestId: String): Map<String, Any?>? {
        val generation = account.generations[requestId.ifBlank { account.lastGeneration.orEmpty() }] ?: return null
        generation.polls++
        if (generation.polls >= 2 && generation.planId == null) {
            generation.planId = publish(account, generation.days, generation.requestId).id
        }
        val ready = generation.planId != null
        return mapOf(
            "requestId" to generation.requestId, "status" to if (ready) "READY" else "BUILDING",
            "progressState" to if (ready) "READY" else "ENGINE_PROCESSING", "planId" to generation.planId,
            "progress" to mapOf("currentIteration" to generation.polls, "maxIterations" to 2),
        )
    }

    route("GET", "planning/generation/{requestId}/status") { request ->
        withAccount(request) { account, _ ->
            val status = generationStatus(account, request.param("requestId"))
                ?: mapOf("status" to "NOT_FOUND", "planId" to account.currentPlanId)
            jsonResponse(status + mapOf(
                "isGenerating" to (status["status"] == "BUILDING"),
                "hasActivePlan" to (account.currentPlanId != null),
            ))
        }
    }

    route("GET", "planning/generation/{requestId}") { request ->
        withAccount(request) { account, _ ->
            planOk(generationStatus(account, request.param("requestId"))
                ?: throw StubError(404, "GENERATION_NOT_FOUND", "No such generation request", "درخواست ساخت برنامه یافت نشد"))
        }
    }

    route("GET", "planning/capabilities") { request ->
        requireUser(request)
        planOk(mapOf("contract" to "weekly-draft-v1", "enabled" to true, "candidateKeyReadV1" to true, "dayRevisionV1" to true, "studyTimeV1" to true))
    }

    route("GET", "weekly-plans/current") { request ->
        withAccount(request) { account, user -> planOk(currentPlan(account)?.let { planJson(it, user.id) }) }
    }

    route("GET", "weekly-plans/{planId}") { request ->
        withAccount(request) { account, user ->
            val plan = account.plans[request.param("planId")]
                ?: throw StubError(404, "PLAN_NOT_FOUND", "No such plan", "برنامه یافت نشد")
            planOk(planJson(plan, user.id))
        }
    }

    route("GET", "plan-edit/history") { request ->
        withAccount(request) { account, _ ->
            val draft = account.draft
            planOk(mapOf("revisions" to account.revisions.map { r ->
                mapOf(
                    "revisionId" to r.id, "kind" to r.kind, "createdAt" to r.createdAt, "summaryFa" to r.summary, "appliedCount" to 1,
                    "rejectedCount" to 0, "planId" to r.planId, "headPlanVersionId" to r.planId,
                    "isReversible" to (r.before != null && draft != null && r.planId == draft.basePlanId),
                )
            }))
        }
    }

    route("POST", "plan-edit/draft-session") { request ->
        withAccount(request) { account, _ ->
            val plan = currentPlan(account)
                ?: throw StubError(404, "NO_CURRENT_PUBLISHED_PLAN", "No published plan", "برنامه منتشرشده‌ای وجود ندارد")
            val draft = account.draft?.takeIf { it.basePlanId == plan.id }
                ?: PlannerDraft("session-${UUID.randomUUID()}", "draft-${UUID.randomUUID()}", plan.id, plan.days.map { it.copyDeep() }.toMutableList())
            account.draft = draft
            planOk(sessionJson(draft))
        }
    }

    route("GET", "plan-edit/draft-session") { request ->
        withAccount(request) { account, _ -> planOk(sessionJson(requireDraft(account))) }
    }

    route("DELETE", "plan-edit/draft-session") { request ->
        withAccount(request) { account, _ ->
            requireDraft(account)
            account.draft = null
            noContent()
        }
    }

    route("POST", "plan-edit/draft-session/commands") { request ->
        withAccount(request) { account, _ ->
            val draft = requireDraft(account)
            val body = request.json()
            val requestId = body.string("requestId") ?: throw StubError(400, "REQUEST_ID_REQUIRED", "requestId is required")
            val command = body.planObj("command") ?: throw StubError(400, "COMMAND_REQUIRED", "command is required")
            val previous = draft.revision
            if (requestId !in draft.appliedRequests) {
                if (body.int("expectedRevision") != draft.revision) {
                    throw StubError(409, "PLAN_DRAFT_STALE", "Draft revision changed", "پیش‌نویس تغییر کرده است")
                }
                val before = draft.days.map { it.copyDeep() }
                val summary = applyCommand(draft, command)
                draft.appliedRequests += requestId
                record(account, draft, "MANUAL_EDIT", summary, before)
            }
            planOk(sessionJson(draft) + ("mutation" to mapOf(
                "requestId" to requestId, "commandType" to command.string("type"), "previousRevision" to previous,
                "currentRevision" to draft.revision, "replayed" to (previous == draft.revision),
            )))
        }
    }

    route("POST", "plan-edit/draft-session/finalize") { request ->
        withAccount(request) { account, user ->
            val draft = requireDraft(account)
            val body = request.json()
            if (body.string("sessionId") != draft.sessionId) {
                throw StubError(404, "PLAN_EDIT_SESSION_NOT_FOUND", "Session is not active", "نشست ویرایش دیگر فعال نیست")
            }
            if (body.int("expectedRevision") != draft.revision) {
                throw StubError(409, "PLAN_DRAFT_STALE", "Draft revision changed", "پیش‌نویس تغییر کرده است")
            }
            val changed = draft.revision > 0
            val plan = if (changed) publish(account, draft.days, null) else account.plans.getValue(draft.basePlanId)
            account.revisions += PlannerRevision("rev-${UUID.randomUUID()}", "FINALIZE", "ثبت نهایی تغییرات", LocalDateTime.now().toString(), plan.id, null)
            account.draft = null
            jsonResponse(mapOf(
                "finalization" to mapOf(
                    "requestId" to body.string("requestId"), "sessionId" to draft.sessionId, "draftId" to draft.draftId,
                    "draftRevision" to draft.revision, "sessionStatus" to "CLOSED", "draftStatus" to "COMMITTED",
                    "sourcePlanVersionId" to draft.basePlanId, "publishedPlanVersionId" to plan.id, "publishedChanged" to changed,
                    "finalizeRevisionId" to account.revisions.last().id, "committedAt" to LocalDateTime.now().toString(), "replayed" to false,
                ),
                "plan" to planJson(plan, user.id),
            ))
        }
    }

    route("POST", "plan-edit/curriculum/resolve") { request ->
        withAccount(request) { account, _ ->
            val body = request.json()
            val reference = body.string("reference")?.trim().orEmpty()
            val inDraft = account.draft?.days.orEmpty().flatMap { d -> d.items.map { it.topicId } }.toSet()
            val matches = CURRICULUM.filter { reference.isNotBlank() && (it.name.contains(reference) || reference.contains(it.name)) }
                .filter { body.string("intent") != "REMOVE" || it.id in inDraft }
                .take(body.int("limit") ?: 8)
            planOk(when (matches.size) {
                0 -> mapOf("status" to "NOT_FOUND", "reference" to reference, "reasonCode" to "NO_MATCH")
                1 -> mapOf("status" to "RESOLVED", "reference" to reference, "resolved" to curriculumTargetJson(matches.single()))
                else -> mapOf("status" to "AMBIGUOUS", "reference" to reference, "candidates" to matches.map { curriculumTargetJson(it) })
            })
        }
    }

    fun aiSessionJson(account: PlanningAccount): Map<String, Any?> {
        val draft = requireDraft(account)
        return mapOf(
            "sessionId" to draft.sessionId, "planId" to draft.basePlanId, "basePlanVersionId" to draft.basePlanId,
            "headPlanVersionId" to draft.basePlanId, "editableDates" to draft.days.map { it.date },
            "capabilities" to mapOf("aiChat" to true, "manualEdit" to true, "undo" to true, "restore" to true),
            "pendingInteraction" to draft.interaction?.let { interactionJson(it) },
            "pendingProposal" to draft.proposal?.let { proposalJson(it, draft) },
        )
    }

    /** A proposal that removes every block of [t] from the draft. */
    fun removalProposal(draft: PlannerDraft, t: PlannerTopic): Map<String, Any?> {
        val dates = draft.days.filter { d -> d.items.any { it.topicId == t.id } }.map { it.date }
        val proposal = PlannerProposal(
            "proposal-${UUID.randomUUID()}", draft.revision, "جلسه‌های «${t.name}» از برنامه حذف شود؟",
            dates.map { changeJson("REMOVE_ITEM", t, it) }, dates,
        ) { d -> d.days.forEach { day -> day.items.removeAll { it.topicId == t.id } } }
        draft.proposal = proposal
        draft.interaction = null
        return mapOf("status" to "CONFIRMATION_REQUIRED", "planChanged" to false, "assistantMessage" to proposal.message, "proposal" to proposalJson(proposal, draft))
    }

    // Plain reading of the message: a request to remove a topic named in it becomes a proposal
    // (or a question when no topic is named); anything else is answered with the draft's totals.
    route("POST", "plan-edit/ai/session") { request ->
        withAccount(request) { account, _ -> jsonResponse(aiSessionJson(account)) }
    }

    route("POST", "plan-edit/ai/messages") { request ->
        withAccount(request) { account, _ ->
            val draft = requireDraft(account)
            val message = request.json().string("message").orEmpty()
            val planned = draft.days.flatMap { it.items }.map { stubTopic(it.topicId)!! }.distinctBy { it.id }
            val named = planned.firstOrNull { message.contains(it.name) }
            jsonResponse(when {
                message.contains("حذف") && named != null -> removalProposal(draft, named)
                message.contains("حذف") && planned.isNotEmpty() -> {
                    val interaction = PlannerInteraction("interaction-${UUID.randomUUID()}", "کدام مبحث حذف شود؟", planned.map { it.id to it.name })
                    draft.interaction = interaction
                    mapOf("status" to "CLARIFICATION_REQUIRED", "planChanged" to false, "assistantMessage" to interaction.question, "interaction" to interactionJson(interaction))
                }
                else -> mapOf(
                    "status" to "EXPLAIN", "planChanged" to false,
                    "assistantMessage" to "برنامه شما ${draft.days.sumOf { it.items.size }} جلسه مطالعه با ${draft.days.sumOf { d -> d.items.sumOf { it.minutes } }} دقیقه در ${draft.days.count { it.items.isNotEmpty() }} روز دارد.",
                )
            })
        }
    }

    route("POST", "plan-edit/ai/interactions/{interactionId}/answer") { request ->
        withAccount(request) { account, _ ->
            val draft = requireDraft(account)
            val interaction = draft.interaction?.takeIf { it.id == request.param("interactionId") }
                ?: throw StubError(409, "AI_INTERACTION_STALE", "Interaction is no longer open", "این پرسش دیگر فعال نیست")
            val chosen = stubTopic(request.json().string("selectedOptionId")?.takeIf { id -> interaction.options.any { it.first == id } })
                ?: throw StubError(400, "OPTION_INVALID", "Unknown option", "گزینه نامعتبر است")
            jsonResponse(removalProposal(draft, chosen))
        }
    }

    route("POST", "plan-edit/ai/interactions/{interactionId}/cancel") { request ->
        withAccount(request) { account, _ ->
            val draft = requireDraft(account)
            if (draft.interaction?.id != request.param("interactionId")) {
                throw StubError(409, "AI_INTERACTION_STALE", "Interaction is no longer open", "این پرسش دیگر فعال نیست")
            }
            draft.interaction = null
            noContent()
        }
    }

    route("POST", "plan-edit/ai/proposals/{proposalId}/confirm") { request ->
        withAccount(request) { account, _ ->
            val draft = requireDraft(account)
            val proposal = draft.proposal?.takeIf { it.id == request.param("proposalId") }
                ?: throw StubError(409, "PLAN_EDIT_PROPOSAL_STALE", "Proposal is no longer open", "این پیشنهاد دیگر معتبر نیست")
            if (request.json().int("expectedRevision") != draft.revision || proposal.baseRevision != draft.revision) {
                throw StubError(409, "PLAN_EDIT_PROPOSAL_STALE", "Draft revision changed", "پیش‌نویس تغییر کرده است")
            }
            val before = draft.days.map { it.copyDeep() }
            proposal.apply(draft)
            draft.proposal = null
            record(account, draft, "AI_EDIT", proposal.message, before)
            jsonResponse(mapOf(
                "status" to "APPLIED_TO_DRAFT", "draftChanged" to true, "planChanged" to false,
                "assistantMessage" to "تغییرات در پیش‌نویس اعمال شد.", "affectedDates" to proposal.affectedDates, "draft" to draftJson(draft),
            ))
        }
    }

    route("POST", "plan-edit/ai/proposals/{proposalId}/reject") { request ->
        withAccount(request) { account, _ ->
            val draft = requireDraft(account)
            if (draft.proposal?.id != request.param("proposalId")) {
                throw StubError(409, "PLAN_EDIT_PROPOSAL_STALE", "Proposal is no longer open", "این پیشنهاد دیگر معتبر نیست")
            }
            draft.proposal = null
            noContent()
        }
    }

    // Reverting a revision proposes the draft as it was before that revision.
    route("POST", "plan-edit/ai/revert") { request ->
        withAccount(request) { account, _ ->
            val draft = requireDraft(account)
            val target = request.json().string("targetRevisionId")
            val revision = account.revisions.lastOrNull { it.id == target && it.before != null && it.planId == draft.basePlanId }
                ?: throw StubError(404, "REVISION_NOT_FOUND", "No reversible revision", "این تغییر قابل بازگردانی نیست")
            val restored = revision.before!!.map { it.copyDeep() }
            val proposal = PlannerProposal(
                "proposal-${UUID.randomUUID()}", draft.revision, "بازگردانی «${revision.summary}»؟", emptyList(), restored.map { it.date },
            ) { d -> d.days = restored.map { it.copyDeep() }.toMutableList() }
            draft.proposal = proposal
            jsonResponse(mapOf("status" to "CONFIRMATION_REQUIRED", "planChanged" to false, "assistantMessage" to proposal.message, "proposal" to proposalJson(proposal, draft)))
        }
    }
}

/** Applies one draft command; returns the summary kept in the history. */
private fun applyCommand(draft: PlannerDraft, command: Map<String, Any?>): String {
    fun findItem(key: String?): Pair<PlannerDay, PlannerItem> =
        draft.days.firstNotNullOfOrNull { day -> day.items.firstOrNull { it.key == key }?.let { day to it } }
            ?: throw StubError(404, "PLAN_DRAFT_ITEM_NOT_FOUND", "No such item in the draft", "این مورد در پیش‌نویس نیست")
    fun dayOf(date: String?): PlannerDay = draft.days.firstOrNull { it.date == date }
        ?: throw StubError(422, "PLAN_DRAFT_DATE_NOT_EDITABLE", "Date is not in the draft", "این روز در پیش‌نویس نیست")
    return when (command.string("type")) {
        "MOVE_ITEM" -> {
            val (from, item) = findItem(command.string("candidateKey"))
            val to = dayOf(command.string("targetDate"))
            from.items.remove(item)
            to.items.add(((command.int("targetSequence") ?: (to.items.size + 1)) - 1).coerceIn(0, to.items.size), item)
            "جابه‌جایی «${stubTopic(item.topicId)!!.name}» به ${to.date}"
        }
        "UPDATE_DURATION" -> {
            val (day, item) = findItem(command.string("candidateKey"))
            val minutes = command.int("plannedMinutes")?.takeIf { it > 0 }
                ?: throw StubError(422, "PLAN_DRAFT_DURATION_INVALID", "plannedMinutes must be positive", "مدت نامعتبر است")
            day.items[day.items.indexOf(item)] = item.copy(minutes = minutes)
            "تغییر مدت «${stubTopic(item.topicId)!!.name}»"
        }
        "REORDER_DAY" -> {
            val day = dayOf(command.string("date"))
            val order = (command["orderedCandidateKeys"] as? List<*>).orEmpty()
            if (order.toSet() != day.items.map { it.key }.toSet()) {
                throw StubError(422, "PLAN_DRAFT_REORDER_INVALID", "Order must list the day's items", "ترتیب نامعتبر است")
            }
            day.items.sortBy { order.indexOf(it.key) }
            "تغییر ترتیب ${day.date}"
        }
        "REMOVE_ITEM" -> {
            val (day, item) = findItem(command.string("candidateKey"))
            day.items.remove(item)
            "حذف «${stubTopic(item.topicId)!!.name}»"
        }
        "ADD_STUDY_ITEM", "REMOVE_STUDY_ITEM" -> {
            val target = command.planObj("target")
            val topics = selectedTopicIds(mapOf("selectedTargets" to listOfNotNull(target))).map { stubTopic(it)!! }
            if (topics.isEmpty()) throw StubError(404, "CURRICULUM_TARGET_NOT_FOUND", "Unknown target", "مبحث یافت نشد")
            if (command.string("type") == "REMOVE_STUDY_ITEM") {
                draft.days.forEach { day -> day.items.removeAll { item -> topics.any { it.id == item.topicId } } }
                "حذف ${topics.joinToString("، ") { it.name }}"
            } else {
                val today = LocalDate.now().toString()
                topics.forEach { t ->
                    val day = draft.days.filter { it.date >= today }
                        .maxByOrNull { d -> d.availableMinutes - d.items.sumOf { it.minutes } } ?: draft.days.last()
                    day.items += PlannerItem("item-${UUID.randomUUID()}", t.id, t.minutes)
                }
                "افزودن ${topics.joinToString("، ") { it.name }}"
            }
        }
        else -> throw StubError(400, "PLAN_DRAFT_COMMAND_UNKNOWN", "Unknown command", "دستور نامعتبر است")
    }
}
