// Part of the stand-in for the app's backend (runs and tests on this machine): subscription plans,
// the user's subscription and quotas, charged-operation status and the referral summary. Nothing can
// be bought here: every user has no subscription (the free tier) unless a test's own call grants
// one, and the free tier's quotas are counted and enforced.
package stubs.backend

import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.TemporalAdjusters
import java.util.UUID

private val TEHRAN: ZoneId = ZoneId.of("Asia/Tehran")

/**
 * A plan of the catalog: its price and the limits it gives.
 */
class StubPlan(
    val id: String,
    val code: String,
    val name: String,
    val durationDays: Int,
    val priceToman: String,
    val aiChatDailyLimit: Int,
    val planAiEditDailyLimit: Int,
    val examWeeklyLimit: Int,
    val performanceAnalysisMonthlyLimit: Int,
    val smartPlanningMonthlyLimit: Int,
    val hasPersonalDevelopmentAccess: Boolean,
) {
    fun limitFor(feature: String): Int = when (feature) {
        "AI_CHAT" -> aiChatDailyLimit
        "PLAN_AI_EDIT" -> planAiEditDailyLimit
        "EXAM" -> examWeeklyLimit
        "PERFORMANCE_ANALYSIS" -> performanceAnalysisMonthlyLimit
        "SMART_PLANNING" -> smartPlanningMonthlyLimit
        else -> 0
    }
}

/** The limits of a user without a subscription. */
val FREE_TIER = StubPlan("plan-free", "FREE", "رایگان", 0, "0", 3, 1, 1, 1, 1, false)

/** The plans this server offers. */
val PLAN_CATALOG = listOf(
    StubPlan("plan-monthly", "MONTHLY", "اشتراک یک‌ماهه", 30, "149000", 30, 10, 7, 4, 4, true),
    StubPlan("plan-quarterly", "QUARTERLY", "اشتراک سه‌ماهه", 90, "399000", 30, 10, 7, 4, 4, true),
    StubPlan("plan-yearly", "YEARLY", "اشتراک یک‌ساله", 365, "1290000", 50, 20, 14, 8, 8, true),
)

private val QUOTA_PERIODS = mapOf(
    "AI_CHAT" to "DAILY",
    "PLAN_AI_EDIT" to "DAILY",
    "EXAM" to "WEEKLY",
    "PERFORMANCE_ANALYSIS" to "MONTHLY",
    "SMART_PLANNING" to "MONTHLY",
)

class StubSubscription(val id: String, val plan: StubPlan, val startAt: Instant, val endAt: Instant, val createdAt: Instant)

/**
 * A charged operation, keyed by the client's idempotency key: RESERVED while it runs, then
 * COMMITTED or RELEASED.
 */
class StubOperation(val ownerId: String, val feature: String, val operationKey: String, val createdAt: Instant) {
    var status: String = "RESERVED"
    var resourceId: String? = null
    var finishedAt: Instant? = null
}

class SubscriptionStubState {
    val subscriptions = mutableMapOf<String, MutableList<StubSubscription>>()
    /** Committed uses per user, feature and period start. */
    val usage = mutableMapOf<Triple<String, String, Instant>, Int>()
    val operations = mutableMapOf<Pair<String, String>, StubOperation>()
}

private val subscriptionStates = java.util.WeakHashMap<BackendStub, SubscriptionStubState>()

val BackendStub.subscriptionState: SubscriptionStubState
    get() = synchronized(subscriptionStates) { subscriptionStates.getOrPut(this) { SubscriptionStubState() } }

/**
 * For tests only: gives the user with [phone] a subscription to the catalog plan [planCode] from
 * now on. No route calls this.
 */
fun BackendStub.grantSubscription(phone: String, planCode: String) {
    val user = state.userByPhone(phone) ?: throw IllegalArgumentException("No user with phone $phone")
    val plan = PLAN_CATALOG.first { it.code == planCode }
    val now = Instant.now()
    synchronized(subscriptionState) {
        subscriptionState.subscriptions.getOrPut(user.id) { mutableListOf() } +=
            StubSubscription(UUID.randomUUID().toString(), plan, now, now.plusSeconds(plan.durationDays * 86_400L), now)
    }
}

/** The user's running subscription, if any. */
fun BackendStub.activeSubscription(user: StubUser): StubSubscription? = synchronized(subscriptionState) {
    val now = Instant.now()
    subscriptionState.subscriptions[user.id]?.lastOrNull { it.startAt <= now && now < it.endAt }
}

fun BackendStub.effectivePlan(user: StubUser): StubPlan = activeSubscription(user)?.plan ?: FREE_TIER

private fun periodBounds(period: String, now: ZonedDateTime): Pair<ZonedDateTime, ZonedDateTime> {
    val day = now.toLocalDate().atStartOfDay(TEHRAN)
    return when (period) {
        "WEEKLY" -> day.with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY)).let { it to it.plusWeeks(1) }
        "MONTHLY" -> day.withDayOfMonth(1).let { it to it.plusMonths(1) }
        else -> day to day.plusDays(1)
    }
}

private fun BackendStub.quotaJson(user: StubUser, feature: String): Map<String, Any?> {
    val period = QUOTA_PERIODS.getValue(feature)
    val (start, reset) = periodBounds(period, ZonedDateTime.now(TEHRAN))
    val limit = effectivePlan(user).limitFor(feature)
    val (used, reserved) = synchronized(subscriptionState) {
        val used = subscriptionState.usage[Triple(user.id, feature, start.toInstant())] ?: 0
        val reserved = subscriptionState.operations.values.count {
            it.ownerId == user.id && it.feature == feature && it.status == "RESERVED"
        }
        used to reserved
    }
    val remaining = (limit - used - reserved).coerceAtLeast(0)
    return mapOf(
        "feature" to feature,
        "period" to period,
        "limit" to limit,
        "used" to used,
        "reserved" to reserved,
        "remaining" to remaining,
        "allowed" to (remaining > 0),
        "periodStart" to start.toInstant().toString(),
        "resetAt" to reset.toInstant().toString(),
    )
}

/**
 * Reserves one use of [feature] under [operationKey]; a spent quota answers 429 QUOTA_EXHAUSTED
 * with the quota, and a key already used answers 409 OPERATION_KEY_REUSED.
 */
fun BackendStub.reserveOperation(user: StubUser, feature: String, operationKey: String): StubOperation {
    val quota = quotaJson(user, feature)
    synchronized(subscriptionState) {
        if (subscriptionState.operations.containsKey(user.id to operationKey)) {
            throw StubError(409, "OPERATION_KEY_REUSED", "Operation key already used", "شناسه درخواست با اطلاعات دیگری استفاده شده است")
        }
        if (quota["allowed"] != true) throw QuotaExhausted(quota)
        return StubOperation(user.id, feature, operationKey, Instant.now()).also {
            subscriptionState.operations[user.id to operationKey] = it
        }
    }
}

/** Counts a reserved operation as used, for [resourceId]. */
fun BackendStub.commitOperation(operation: StubOperation, resourceId: String?) = synchronized(subscriptionState) {
    val (start, _) = periodBounds(QUOTA_PERIODS.getValue(operation.feature), ZonedDateTime.now(TEHRAN))
    val key = Triple(operation.ownerId, operation.feature, start.toInstant())
    subscriptionState.usage[key] = (subscriptionState.usage[key] ?: 0) + 1
    operation.status = "COMMITTED"
    operation.resourceId = resourceId
    operation.finishedAt = Instant.now()
}

/** Frees a reserved operation that failed, so it is not counted. */
fun BackendStub.releaseOperation(operation: StubOperation) = synchronized(subscriptionState) {
    operation.status = "RELEASED"
    operation.finishedAt = Instant.now()
}

/** A spent quota; answered as 429 with the quota in the error body. */
class QuotaExhausted(val quota: Map<String, Any?>) : RuntimeException("Quota exhausted")

fun quotaExhaustedResponse(quota: Map<String, Any?>): StubResponse = jsonResponse(
    mapOf(
        "statusCode" to 429,
        "code" to "QUOTA_EXHAUSTED",
        "message" to "Quota exhausted for ${quota["feature"]}",
        "messageFa" to "سهمیه این قابلیت به پایان رسیده است",
        "quota" to quota,
        "requestId" to UUID.randomUUID().toString(),
    ),
    429,
)

private fun planJson(plan: StubPlan): Map<String, Any?> = mapOf(
    "id" to plan.id,
    "code" to plan.code,
    "name" to plan.name,
    "durationDays" to plan.durationDays,
    "priceToman" to plan.priceToman,
    "isActive" to true,
)

private fun catalogPlanJson(plan: StubPlan): Map<String, Any?> = planJson(plan) + mapOf(
    "features" to mapOf(
        "aiChatDailyLimit" to plan.aiChatDailyLimit,
        "planAiEditDailyLimit" to plan.planAiEditDailyLimit,
        "examWeeklyLimit" to plan.examWeeklyLimit,
        "performanceAnalysisMonthlyLimit" to plan.performanceAnalysisMonthlyLimit,
        "smartPlanningMonthlyLimit" to plan.smartPlanningMonthlyLimit,
        "hasPersonalDevelopmentAccess" to plan.hasPersonalDevelopmentAccess,
    ),
)

internal fun BackendStub.subscriptionRoutes() {
    route("GET", "subscriptions/plans") { request ->
        requireUser(request)
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("plans" to PLAN_CATALOG.map(::catalogPlanJson))))
    }

    route("GET", "subscriptions/me") { request ->
        val user = requireUser(request)
        val active = activeSubscription(user)
        val plan = active?.plan ?: FREE_TIER
        val body = mapOf(
            "serverTime" to Instant.now().toString(),
            "timezone" to TEHRAN.id,
            "effective" to mapOf(
                "kind" to if (active == null) "NONE" else "SUBSCRIPTION",
                "subscriptionId" to active?.id,
                "startAt" to active?.startAt?.toString(),
                "endAt" to active?.endAt?.toString(),
                "plan" to planJson(plan),
            ),
            "quotas" to QUOTA_PERIODS.keys.map { quotaJson(user, it) },
            "personalDevelopment" to mapOf("enabled" to plan.hasPersonalDevelopmentAccess),
        )
        jsonResponse(mapOf("statusCode" to 200, "body" to body))
    }

    route("GET", "subscriptions/me/history") { request ->
        val user = requireUser(request)
        val now = Instant.now()
        val history = synchronized(subscriptionState) { subscriptionState.subscriptions[user.id].orEmpty().toList() }.map {
            mapOf(
                "id" to it.id,
                "planId" to it.plan.id,
                "planName" to it.plan.name,
                "planCode" to it.plan.code,
                "status" to if (now < it.endAt) "ACTIVE" else "EXPIRED",
                "startDate" to it.startAt.toString(),
                "endDate" to it.endAt.toString(),
                "durationDays" to it.plan.durationDays,
                "remainingDurationMs" to (it.endAt.toEpochMilli() - now.toEpochMilli()).coerceAtLeast(0),
                "createdAt" to it.createdAt.toString(),
            )
        }
        jsonResponse(mapOf("statusCode" to 200, "body" to history))
    }

    route("GET", "subscriptions/operations/{feature}/{operationKey}") { request ->
        val user = requireUser(request)
        val operation = synchronized(subscriptionState) { subscriptionState.operations[user.id to request.param("operationKey")] }
            ?.takeIf { it.feature == request.param("feature") }
            ?: throw StubError(404, "NOT_FOUND", "No such operation", "درخواستی با این شناسه یافت نشد")
        val body = synchronized(subscriptionState) {
            mapOf(
                "feature" to operation.feature,
                "operationKey" to operation.operationKey,
                "status" to operation.status,
                "sourceType" to "SUBSCRIPTION_QUOTA",
                "resourceId" to operation.resourceId,
                "createdAt" to operation.createdAt.toString(),
                "finishedAt" to operation.finishedAt?.toString(),
            )
        }
        jsonResponse(mapOf("statusCode" to 200, "body" to body))
    }

    // No sign-up here records a referrer, so nobody is counted as invited.
    route("GET", "referrals/me/summary") { request ->
        val user = requireUser(request)
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("referralCode" to user.referralCode, "invitedCount" to 0, "rewardedCount" to 0)))
    }
}
