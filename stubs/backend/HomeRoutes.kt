// Part of the stand-in for the app's backend (runs and tests on this machine): the home screen's
// progression (daily check-in points and streak, the progress dashboard, the performance chart
// built from check-ins, recorded study time and completed tasks), the user's notifications, free
// consultation requests, question reports, the onboarding options, home banners and the app
// config. The app config's version codes come from this server's settings (system properties
// shetab.stub.minVersionCode / latestVersionCode / latestVersionName / directUrl), so a run can
// ask for an update. Everything else is in memory, built from the app's requests.
package stubs.backend

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID

private val HOME_ZONE: ZoneId = ZoneId.of("Asia/Tehran")
private const val CHECK_IN_POINTS = 10

class StubNotification(
    val id: String,
    val userId: String,
    val type: String,
    val titleFa: String,
    val bodyFa: String,
    val actionRoute: String?,
) {
    val createdAt: String = Instant.now().toString()
    var readAt: String? = null
}

/**
 * The home features' state on this server: each user's check-in days, notifications, free
 * consultation request and question reports.
 */
class HomeStubState {
    val checkIns = mutableMapOf<String, MutableSet<LocalDate>>()
    val notifications = mutableListOf<StubNotification>()
    val consultations = mutableMapOf<String, Map<String, Any?>>()
    val questionReports = mutableMapOf<String, MutableList<Map<String, Any?>>>()
}

private val homeStates = java.util.WeakHashMap<BackendStub, HomeStubState>()

val BackendStub.home: HomeStubState
    get() = synchronized(homeStates) { homeStates.getOrPut(this) { HomeStubState() } }

/**
 * Adds a notification for [user]; other features' routes call this for the events they handle.
 */
fun BackendStub.notify(user: StubUser, type: String, titleFa: String, bodyFa: String, actionRoute: String? = null): StubNotification =
    StubNotification(UUID.randomUUID().toString(), user.id, type, titleFa, bodyFa, actionRoute)
        .also { synchronized(home) { home.notifications += it } }

/**
 * Records a question report of [user] (the question report route calls this); the reports list
 * reads them back.
 */
fun BackendStub.recordQuestionReport(user: StubUser, questionId: String, reason: String, questionText: String?, bookName: String?, contextType: String?): Map<String, Any?> {
    val report = mapOf(
        "id" to UUID.randomUUID().toString(),
        "questionId" to questionId,
        "questionText" to questionText,
        "bookName" to bookName,
        "reason" to reason,
        "contextType" to contextType,
        "status" to "PENDING",
        "rewardDaysGranted" to 0,
        "createdAt" to Instant.now().toString(),
    )
    synchronized(home) { home.questionReports.getOrPut(user.id) { mutableListOf() } += report }
    return report
}

private fun today(): LocalDate = LocalDate.now(HOME_ZONE)

private fun dayOf(iso: String): LocalDate? = runCatching { Instant.parse(iso).atZone(HOME_ZONE).toLocalDate() }.getOrNull()

private fun BackendStub.pointsOn(userId: String, day: LocalDate): Double =
    if (synchronized(home) { home.checkIns[userId]?.contains(day) } == true) CHECK_IN_POINTS.toDouble() else 0.0

private fun BackendStub.totalPoints(userId: String): Long =
    synchronized(home) { home.checkIns[userId]?.size ?: 0 }.toLong() * CHECK_IN_POINTS

private fun BackendStub.streakDays(userId: String): Int {
    val days = synchronized(home) { home.checkIns[userId]?.toSet() }.orEmpty()
    var day = if (today() in days) today() else today().minusDays(1)
    var streak = 0
    while (day in days) {
        streak++
        day = day.minusDays(1)
    }
    return streak
}

/**
 * Seconds of study [userId] recorded by day: manual time entries and the focus timer's runs.
 */
private fun BackendStub.studySecondsByDay(userId: String): Map<LocalDate, Long> {
    val result = mutableMapOf<LocalDate, Long>()
    synchronized(studyPlan) {
        studyPlan.entries.values.filter { it.ownerId == userId }.forEach { entry ->
            dayOf(entry.startAt)?.let { result[it] = (result[it] ?: 0L) + entry.creditedSeconds }
        }
    }
    synchronized(focus) {
        focus.runs.filter { it.ownerId == userId }.forEach { run ->
            dayOf(run.updatedAt)?.let { result[it] = (result[it] ?: 0L) + run.activeSeconds }
        }
    }
    return result
}

/**
 * Tests planned in the tasks [userId] completed, by their day.
 */
private fun BackendStub.testCountByDay(userId: String): Map<LocalDate, Long> =
    synchronized(studyPlan) {
        studyPlan.tasks.values.filter { it.ownerId == userId && it.status == "COMPLETED" }
            .mapNotNull { task -> runCatching { LocalDate.parse(task.scheduledOn) }.getOrNull()?.let { it to (task.plannedTestCount ?: 0).toLong() } }
    }.groupBy({ it.first }, { it.second }).mapValues { it.value.sum() }

private fun BackendStub.metricOn(userId: String, metric: String, days: List<LocalDate>): Double = when (metric) {
    "STUDY_MINUTES" -> studySecondsByDay(userId).let { byDay -> days.sumOf { byDay[it] ?: 0L } / 60.0 }
    "TEST_COUNT" -> testCountByDay(userId).let { byDay -> days.sumOf { byDay[it] ?: 0L }.toDouble() }
    else -> days.sumOf { pointsOn(userId, it) }
}

private val weekdayLabels = mapOf(
    DayOfWeek.SATURDAY to "ش", DayOfWeek.SUNDAY to "ی", DayOfWeek.MONDAY to "د", DayOfWeek.TUESDAY to "س",
    DayOfWeek.WEDNESDAY to "چ", DayOfWeek.THURSDAY to "پ", DayOfWeek.FRIDAY to "ج",
)

private fun BackendStub.progressionJson(user: StubUser): Map<String, Any?> {
    val days = synchronized(home) { home.checkIns[user.id]?.toSet() }.orEmpty()
    return mapOf(
        "points" to totalPoints(user.id),
        "streakDays" to streakDays(user.id),
        "lastCheckInAt" to days.maxOrNull()?.atStartOfDay(HOME_ZONE)?.toInstant()?.toString(),
        "checkedInToday" to (today() in days),
        "league" to LEAGUE_TIER,
    )
}

private fun notificationJson(n: StubNotification): Map<String, Any?> = mapOf(
    "id" to n.id,
    "type" to n.type,
    "titleFa" to n.titleFa,
    "bodyFa" to n.bodyFa,
    "actionRoute" to n.actionRoute,
    "isBroadcast" to false,
    "readAt" to n.readAt,
    "createdAt" to n.createdAt,
)

private fun BackendStub.userNotifications(user: StubUser): List<StubNotification> =
    synchronized(home) { home.notifications.filter { it.userId == user.id }.sortedByDescending { it.createdAt } }

private fun option(code: String, label: String, sortOrder: Int, requiresField: Boolean) = mapOf(
    "code" to code, "label" to label, "key" to code, "value" to label, "sortOrder" to sortOrder, "requiresFieldOfStudy" to requiresField,
)

private fun setting(name: String): String? = System.getProperty("shetab.stub.$name")?.takeIf { it.isNotBlank() }

internal fun BackendStub.homeRoutes() {
    // The first check-in of a day earns its points and a notification; later ones only read.
    route("POST", "progression/check-in") { request ->
        val user = requireUser(request)
        val firstToday = synchronized(home) { home.checkIns.getOrPut(user.id) { mutableSetOf() }.add(today()) }
        if (firstToday) {
            notify(
                user, "DAILY_CHECK_IN_POINTS", "امتیاز ورود روزانه",
                "$CHECK_IN_POINTS امتیاز برای ورود امروز گرفتی؛ ${streakDays(user.id)} روز پیاپی.", "dashboard",
            )
        }
        jsonResponse(mapOf("statusCode" to 200, "body" to progressionJson(user)))
    }

    route("GET", "progression/dashboard") { request ->
        val user = requireUser(request)
        val members = (synchronized(home) { home.checkIns.keys.toSet() } + user.id).sortedByDescending { totalPoints(it) }
        val body = mapOf(
            "points" to totalPoints(user.id),
            "rank" to members.indexOfFirst { totalPoints(it) == totalPoints(user.id) } + 1,
            "leagueMemberCount" to members.size,
            "totalStudySeconds" to studySecondsByDay(user.id).values.sum(),
            "league" to LEAGUE_TIER,
        )
        jsonResponse(mapOf("statusCode" to 200, "body" to body))
    }

    // WEEK: the last seven days, one bucket a day; MONTH: the last four weeks, one bucket a week.
    route("GET", "progression/performance") { request ->
        val user = requireUser(request)
        val metric = request.query["metric"]?.uppercase() ?: "POINTS"
        val end = today()
        val buckets = if (request.query["range"].equals("MONTH", ignoreCase = true)) {
            (3 downTo 0).map { w ->
                val days = (0L..6L).map { end.minusDays(w * 7L + it) }
                mapOf("label" to "هفته ${4 - w}", "date" to days.last().toString(), "value" to metricOn(user.id, metric, days))
            }
        } else {
            (6L downTo 0L).map { d ->
                val day = end.minusDays(d)
                mapOf("label" to weekdayLabels.getValue(day.dayOfWeek), "date" to day.toString(), "value" to metricOn(user.id, metric, listOf(day)))
            }
        }
        jsonResponse(mapOf("statusCode" to 200, "body" to buckets))
    }

    route("GET", "notifications") { request ->
        val list = userNotifications(requireUser(request))
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf(
            "data" to list.map(::notificationJson),
            "total" to list.size,
            "unreadCount" to list.count { it.readAt == null },
        )))
    }

    route("GET", "notifications/unread-count") { request ->
        val count = userNotifications(requireUser(request)).count { it.readAt == null }
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("unreadCount" to count)))
    }

    route("POST", "notifications/read-all") { request ->
        val now = Instant.now().toString()
        val list = userNotifications(requireUser(request))
        synchronized(home) { list.filter { it.readAt == null }.forEach { it.readAt = now } }
        jsonResponse(mapOf("statusCode" to 200))
    }

    route("POST", "notifications/{id}/read") { request ->
        val id = request.param("id")
        val notification = userNotifications(requireUser(request)).firstOrNull { it.id == id }
            ?: throw StubError(404, "NOTIFICATION_NOT_FOUND", "No such notification", "اعلان یافت نشد")
        synchronized(home) { if (notification.readAt == null) notification.readAt = Instant.now().toString() }
        jsonResponse(mapOf("statusCode" to 200))
    }

    route("GET", "free-consultations/me") { request ->
        val user = requireUser(request)
        val inquiry = synchronized(home) { home.consultations[user.id] }
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("hasRequested" to (inquiry != null), "inquiry" to inquiry)))
    }

    // One free consultation per student.
    route("POST", "free-consultations") { request ->
        val user = requireUser(request)
        val lead = synchronized(home) {
            if (home.consultations.containsKey(user.id)) {
                throw StubError(400, "FREE_CONSULTATION_ALREADY_REQUESTED", "Free consultation already requested", "شما قبلاً درخواست مشاوره رایگان خود را ثبت کرده‌اید.")
            }
            mapOf(
                "id" to UUID.randomUUID().toString(),
                "studentId" to user.id,
                "studentFullName" to user.fullName,
                "studentPhone" to user.phone,
                "studentGrade" to user.grade,
                "studentFieldOfStudy" to user.fieldOfStudy,
                "status" to "PENDING",
                "createdAt" to Instant.now().toString(),
            ).also { home.consultations[user.id] = it }
        }
        notify(user, "COUNSELOR_MESSAGE", "درخواست مشاوره ثبت شد", "مشاور شتاب به‌زودی با شماره ${user.phone} تماس می‌گیرد.")
        jsonResponse(mapOf("statusCode" to 201, "body" to lead), 201)
    }

    route("GET", "questions/reports/me") { request ->
        val user = requireUser(request)
        val reports = synchronized(home) { home.questionReports[user.id]?.toList() }.orEmpty()
        jsonResponse(mapOf("statusCode" to 200, "body" to reports.sortedByDescending { it["createdAt"] as String }))
    }

    route("GET", "onboarding/options") { _ ->
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf(
            "grades" to listOf(
                option("TENTH", "دهم", 1, true), option("ELEVENTH", "یازدهم", 2, true), option("TWELFTH", "دوازدهم", 3, true),
            ),
            "fieldsOfStudy" to listOf(
                option("MATHEMATICS_PHYSICS", "ریاضی و فیزیک", 1, false),
                option("EXPERIMENTAL_SCIENCES", "علوم تجربی", 2, false),
                option("HUMANITIES", "علوم انسانی", 3, false),
            ),
        )))
    }

    // No banner has been published on this server; the version tells the app its cache is current.
    route("GET", "home-banners") { request ->
        val version = 1L
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf(
            "items" to emptyList<Any>(),
            "version" to version,
            "notModified" to (request.query["version"]?.toLongOrNull() == version),
        )))
    }

    route("GET", "app-config") { request ->
        val min = setting("minVersionCode")?.toIntOrNull() ?: 1
        val latest = maxOf(min, setting("latestVersionCode")?.toIntOrNull() ?: 1)
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf(
            "platform" to (request.query["platform"] ?: "android"),
            "latestVersionCode" to latest,
            "minVersionCode" to min,
            "latestVersionName" to (setting("latestVersionName") ?: "1.$latest.0"),
            "releaseNotes" to setting("releaseNotes"),
            "bazaarUrl" to null,
            "myketUrl" to null,
            "directUrl" to setting("directUrl"),
        )))
    }
}
