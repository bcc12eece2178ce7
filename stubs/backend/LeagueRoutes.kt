// Part of the stand-in for the app's backend (runs and tests on this machine): the competitive
// league. The cycle is the current week (Saturday to Saturday, Tehran time) and every user is in
// one cohort; members rank by the study time this server has recorded in the cycle (manual time
// entries and focus timer runs), one point a minute. Peer feedback is kept as sent.
package stubs.backend

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

private val LEAGUE_ZONE: ZoneId = ZoneId.of("Asia/Tehran")

/** Every user's tier; the home progression answers it too (HomeRoutes.kt). */
internal val LEAGUE_TIER = mapOf("id" to "tier-gold", "nameFa" to "لیگ طلایی", "nameEn" to "Gold", "colorHex" to "#F59E0B", "iconKey" to "gold")

private val FEEDBACK_OPTIONS = listOf(
    "CLAP" to "تشویق", "FIRE" to "آتشین", "CHAMPION" to "قهرمان", "KEEP_GOING" to "ادامه بده", "STAY_STRONG" to "قوی بمان",
)

class StubPeerFeedback(val fromUserId: String, val toUserId: String, val code: String, val sentAt: String)

class LeagueStubState {
    val feedback = mutableListOf<StubPeerFeedback>()
}

private val leagueStates = java.util.WeakHashMap<BackendStub, LeagueStubState>()

val BackendStub.league: LeagueStubState
    get() = synchronized(leagueStates) { leagueStates.getOrPut(this) { LeagueStubState() } }

/** One week's cycle: its Saturday start in Tehran. */
private class StubCycle(val start: LocalDate) {
    val startsAt: Instant = start.atStartOfDay(LEAGUE_ZONE).toInstant()
    val endsAt: Instant = start.plusDays(7).atStartOfDay(LEAGUE_ZONE).toInstant()
    val number: Int = (start.dayOfYear - 1) / 7 + 1
    val id: String = "cycle-$start"

    fun json(status: String): Map<String, Any?> =
        mapOf("id" to id, "cycleNumber" to number, "startsAt" to startsAt.toString(), "endsAt" to endsAt.toString(), "status" to status)
}

private fun currentCycle(): StubCycle =
    StubCycle(LocalDate.now(LEAGUE_ZONE).with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY)))

/** Timer and manual seconds of [userId] recorded in [from, to). */
private fun BackendStub.studySeconds(userId: String, from: Instant, to: Instant): Pair<Long, Long> {
    fun inWindow(iso: String) = Instant.parse(iso).let { !it.isBefore(from) && it.isBefore(to) }
    val manual = synchronized(studyPlan) {
        studyPlan.entries.values.filter { it.ownerId == userId && it.status == "ACTIVE" && inWindow(it.startAt) }.sumOf { it.creditedSeconds.toLong() }
    }
    val timer = synchronized(focus) {
        focus.runs.filter { it.ownerId == userId && it.activeSeconds > 0 && inWindow(it.updatedAt) }.sumOf { it.activeSeconds.toLong() }
    }
    return timer to manual
}

private class StubRanked(val user: StubUser, val timer: Long, val manual: Long, val rank: Int, val zone: String) {
    val total: Long get() = timer + manual
    val points: Int get() = (total / 60).toInt()
}

/** Every user ranked by study time in [cycle], most first; the top fifth promotes, the bottom fifth of five or more demotes. */
private fun BackendStub.ranking(cycle: StubCycle): List<StubRanked> {
    val rows = state.allUsers().map { it to studySeconds(it.id, cycle.startsAt, cycle.endsAt) }
        .sortedWith(compareByDescending<Pair<StubUser, Pair<Long, Long>>> { it.second.first + it.second.second }.thenBy { it.first.id })
    val n = rows.size
    val promote = maxOf(1, n / 5)
    val demote = if (n >= 5) n / 5 else 0
    return rows.mapIndexed { i, (user, seconds) ->
        val zone = when {
            i < promote -> "PROMOTION"
            i >= n - demote -> "DEMOTION"
            else -> "SAFE"
        }
        StubRanked(user, seconds.first, seconds.second, i + 1, zone)
    }
}

private fun BackendStub.memberJson(row: StubRanked): Map<String, Any?> = mapOf(
    "userId" to row.user.id,
    "fullName" to (row.user.fullName ?: "کاربر"),
    "profileImageUrl" to row.user.profileImageUrl,
    "points" to row.points,
    "rank" to row.rank,
    "zone" to row.zone,
    "isStudying" to focus.isStudying(row.user.id),
    "studySeconds" to row.total,
    "timerStudySeconds" to row.timer,
    "manualStudySeconds" to row.manual,
)

private fun BackendStub.activityWindow(userId: String, from: Instant, to: Instant): Map<String, Any?> {
    val (timer, manual) = studySeconds(userId, from, to)
    return mapOf("studySeconds" to timer + manual, "testCount" to 0, "timerStudySeconds" to timer, "manualStudySeconds" to manual)
}

internal fun BackendStub.leagueRoutes() {
    route("GET", "league/cycles/current") { request ->
        val user = requireUser(request)
        val cycle = currentCycle()
        val ranking = ranking(cycle)
        val me = ranking.first { it.user.id == user.id }
        jsonResponse(
            mapOf(
                "enabled" to true,
                "cycle" to cycle.json("ACTIVE"),
                "tier" to LEAGUE_TIER,
                "cohortNumber" to 1,
                "memberCount" to ranking.size,
                "periodPoints" to me.points,
                "rank" to me.rank,
                "zone" to me.zone,
            )
        )
    }

    route("GET", "league/cycles/current/leaderboard") { request ->
        val user = requireUser(request)
        val page = request.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val limit = request.query["limit"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val cycle = currentCycle()
        val ranking = ranking(cycle)
        jsonResponse(
            mapOf(
                "enabled" to true,
                "cycle" to cycle.json("ACTIVE"),
                "tier" to LEAGUE_TIER,
                "cohortNumber" to 1,
                "total" to ranking.size,
                "page" to page,
                "limit" to limit,
                "data" to ranking.drop((page - 1) * limit).take(limit).map { memberJson(it) },
                "me" to ranking.firstOrNull { it.user.id == user.id }?.let { memberJson(it) },
            )
        )
    }

    route("GET", "league/cycles/history") { request ->
        val user = requireUser(request)
        val current = currentCycle()
        // The last eight finished cycles in which the user studied, newest first.
        val history = (1L..8L).map { StubCycle(current.start.minusWeeks(it)) }.mapNotNull { cycle ->
            val row = ranking(cycle).first { it.user.id == user.id }
            if (row.total == 0L) return@mapNotNull null
            mapOf(
                "cycleId" to cycle.id,
                "cycleNumber" to cycle.number,
                "startsAt" to cycle.startsAt.toString(),
                "endsAt" to cycle.endsAt.toString(),
                "cycleStatus" to "FINISHED",
                "tierId" to LEAGUE_TIER["id"],
                "tierNameFa" to LEAGUE_TIER["nameFa"],
                "tierNameEn" to LEAGUE_TIER["nameEn"],
                "tierColorHex" to LEAGUE_TIER["colorHex"],
                "tierIconKey" to LEAGUE_TIER["iconKey"],
                "points" to row.points,
                "finalRank" to row.rank,
                "outcome" to when (row.zone) { "PROMOTION" -> "PROMOTED"; "DEMOTION" -> "DEMOTED"; else -> "STAYED" },
            )
        }
        jsonResponse(history)
    }

    route("GET", "league/members/{userId}/activity") { request ->
        val user = requireUser(request)
        val target = state.allUsers().firstOrNull { it.id == request.param("userId") }
            ?: throw StubError(404, "MEMBER_NOT_FOUND", "No such league member", "عضو موردنظر یافت نشد")
        val now = Instant.now()
        val todayStart = LocalDate.now(LEAGUE_ZONE).atStartOfDay(LEAGUE_ZONE).toInstant()
        val received = synchronized(league) { league.feedback.count { it.toUserId == target.id } }
        jsonResponse(
            mapOf(
                "userId" to target.id,
                "fullName" to (target.fullName ?: "کاربر"),
                "profileImageUrl" to target.profileImageUrl,
                "isStudying" to focus.isStudying(target.id),
                "balance" to received,
                "league" to mapOf("id" to LEAGUE_TIER["id"], "nameFa" to LEAGUE_TIER["nameFa"], "colorHex" to LEAGUE_TIER["colorHex"]),
                "today" to activityWindow(target.id, todayStart, now.plusSeconds(1)),
                "last7Days" to activityWindow(target.id, now.minusSeconds(7 * 86400L), now.plusSeconds(1)),
                "last30Days" to activityWindow(target.id, now.minusSeconds(30 * 86400L), now.plusSeconds(1)),
                "allTime" to activityWindow(target.id, Instant.EPOCH, now.plusSeconds(1)),
                // Nobody sends feedback to themselves.
                "feedbackOptions" to if (target.id == user.id) emptyList() else FEEDBACK_OPTIONS.map { (code, label) -> mapOf("code" to code, "labelFa" to label) },
            )
        )
    }

    route("POST", "league/members/{userId}/feedback") { request ->
        val user = requireUser(request)
        val targetId = request.param("userId")
        val code = request.json().string("code")
        if (state.allUsers().none { it.id == targetId }) throw StubError(404, "MEMBER_NOT_FOUND", "No such league member", "عضو موردنظر یافت نشد")
        if (targetId == user.id) throw StubError(400, "SELF_FEEDBACK", "Feedback to oneself is not allowed", "نمی‌توانی به خودت بازخورد بدهی")
        if (FEEDBACK_OPTIONS.none { it.first == code }) throw StubError(400, "INVALID_FEEDBACK_CODE", "Unknown feedback code", "بازخورد نامعتبر است")
        synchronized(league) { league.feedback += StubPeerFeedback(user.id, targetId, code!!, Instant.now().toString()) }
        jsonResponse(mapOf("success" to true), 201)
    }
}
