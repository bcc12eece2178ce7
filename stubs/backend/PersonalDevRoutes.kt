// Part of the stand-in for the app's backend (runs and tests on this machine): the personal
// development library (a small fixed list of categories and items), each user's likes, views and
// progress, built from the app's requests, and the items' audio, which this server synthesises
// itself (a plain tone as long as the item). Opening, playing, liking and progress need a plan with
// personal development access; the free tier has none.
package stubs.backend

import java.time.Instant
import kotlin.math.PI
import kotlin.math.sin

private const val SAMPLE_RATE = 8000

class StubDevCategory(val id: String, val title: String, val description: String, val orderIndex: Int)

class StubDevContent(
    val id: String,
    val categoryId: String,
    val title: String,
    val description: String,
    val mediaType: String,
    val durationSeconds: Int?,
    val authorOrSpeaker: String,
    val isDailyRecommendation: Boolean,
    val orderIndex: Int,
    val articleContent: String? = null,
)

private val DEV_CATEGORIES = listOf(
    StubDevCategory("pd-cat-focus", "تمرکز و مطالعه", "روش‌های مطالعه و تمرکز", 0),
    StubDevCategory("pd-cat-mind", "آرامش و انگیزه", "کنترل استرس و انگیزه", 1),
    StubDevCategory("pd-cat-time", "مدیریت زمان", "برنامه‌ریزی روزانه", 2),
)

private val DEV_CONTENTS = listOf(
    StubDevContent("pd-1", "pd-cat-focus", "تکنیک پومودورو برای تمرکز بیشتر", "مطالعه در بازه‌های کوتاه با استراحت‌های منظم", "VIDEO", 30, "تیم محتوا", true, 0),
    StubDevContent("pd-2", "pd-cat-mind", "چطور استرس امتحان را کنترل کنیم", "گفت‌وگویی کوتاه درباره آرام ماندن پیش از آزمون", "PODCAST", 40, "مشاور تحصیلی", true, 1),
    StubDevContent("pd-3", "pd-cat-time", "مدیریت زمان در دوران کنکور", "چیدن روز با اولویت درس‌ها", "ARTICLE", null, "تیم محتوا", false, 2,
        "## مدیریت زمان\n\nهر روز را با مهم‌ترین درس شروع کنید و زمان استراحت را هم در برنامه بنویسید."),
    StubDevContent("pd-4", "pd-cat-mind", "انگیزه؛ از کجا شروع کنیم؟", "قدم‌های کوچک برای شروع دوباره", "PODCAST", 25, "مشاور تحصیلی", false, 3),
    StubDevContent("pd-5", "pd-cat-focus", "روش‌های مرور مؤثر", "مرور فاصله‌دار و خودآزمایی", "VIDEO", 35, "تیم محتوا", false, 4),
)

/** What one user did with one item. */
class StubDevProgress {
    var status = "NOT_STARTED"
    var consumedSeconds = 0
    var isLiked = false
    var lastPlayedAt: String? = null
}

class PersonalDevStubState {
    val progress = mutableMapOf<Pair<String, String>, StubDevProgress>()
    val views = mutableMapOf<String, Int>()
}

private val personalDevStates = java.util.WeakHashMap<BackendStub, PersonalDevStubState>()

private val BackendStub.personalDevState: PersonalDevStubState
    get() = synchronized(personalDevStates) { personalDevStates.getOrPut(this) { PersonalDevStubState() } }

private fun categoryJson(category: StubDevCategory): Map<String, Any?> = mapOf(
    "id" to category.id,
    "title" to category.title,
    "description" to category.description,
    "orderIndex" to category.orderIndex,
    "isActive" to true,
)

private fun BackendStub.contentJson(user: StubUser, content: StubDevContent): Map<String, Any?> = synchronized(personalDevState) {
    val mine = personalDevState.progress[user.id to content.id]
    mapOf(
        "id" to content.id,
        "categoryId" to content.categoryId,
        "category" to DEV_CATEGORIES.first { it.id == content.categoryId }.let(::categoryJson),
        "title" to content.title,
        "description" to content.description,
        "articleContent" to content.articleContent,
        "mediaType" to content.mediaType,
        "isDailyRecommendation" to content.isDailyRecommendation,
        "durationSeconds" to content.durationSeconds,
        "authorOrSpeaker" to content.authorOrSpeaker,
        "orderIndex" to content.orderIndex,
        "isPublished" to true,
        "viewCount" to (personalDevState.views[content.id] ?: 0),
        "likeCount" to personalDevState.progress.count { (key, value) -> key.second == content.id && value.isLiked },
        "userProgress" to listOfNotNull(mine?.let {
            mapOf("status" to it.status, "isLiked" to it.isLiked, "consumedSeconds" to it.consumedSeconds, "lastPlayedAt" to it.lastPlayedAt)
        }),
    )
}

private fun content(id: String): StubDevContent =
    DEV_CONTENTS.firstOrNull { it.id == id } ?: throw StubError(404, "CONTENT_NOT_FOUND", "Content not found", "محتوا یافت نشد")

/** Opening an item needs a plan with personal development access. */
private fun BackendStub.requireAccess(user: StubUser) {
    if (!effectivePlan(user).hasPersonalDevelopmentAccess) {
        throw StubError(403, "FEATURE_NOT_INCLUDED", "Personal development is not included in the plan", "این قابلیت در اشتراک شما فعال نیست")
    }
}

/**
 * A mono 8-bit WAV of a 440 Hz tone lasting [seconds]. Every byte is kept below 0x80 (the sample
 * count is trimmed to fit, and the tone swings around 64), so the file passes unchanged through
 * this server's text responses.
 */
internal fun asciiSafeToneWav(seconds: Int): String {
    var samples = seconds * SAMPLE_RATE
    fun fits(value: Int) = (0 until 4).all { (value shr (8 * it)) and 0xFF < 0x80 }
    while (!fits(samples) || !fits(samples + 36)) samples--
    val out = StringBuilder(samples + 44)
    fun int32(value: Int) = (0 until 4).forEach { out.append(((value shr (8 * it)) and 0xFF).toChar()) }
    fun int16(value: Int) = (0 until 2).forEach { out.append(((value shr (8 * it)) and 0xFF).toChar()) }
    out.append("RIFF"); int32(36 + samples); out.append("WAVEfmt ")
    int32(16); int16(1); int16(1); int32(SAMPLE_RATE); int32(SAMPLE_RATE); int16(1); int16(8)
    out.append("data"); int32(samples)
    for (i in 0 until samples) out.append((64 + 40 * sin(2 * PI * 440 * i / SAMPLE_RATE)).toInt().toChar())
    return out.toString()
}

internal fun BackendStub.personalDevRoutes() {
    route("GET", "personal-development/categories") { request ->
        requireUser(request)
        jsonResponse(mapOf("statusCode" to 200, "body" to DEV_CATEGORIES.map(::categoryJson)))
    }

    route("GET", "personal-development/contents") { request ->
        val user = requireUser(request)
        val q = request.query
        val page = q["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val limit = q["limit"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        var found = DEV_CONTENTS.filter { item ->
            (q["categoryId"] == null || item.categoryId == q["categoryId"]) &&
                (q["mediaType"] == null || item.mediaType.equals(q["mediaType"], ignoreCase = true)) &&
                (q["isDailyRecommendation"] == null || item.isDailyRecommendation == q["isDailyRecommendation"].toBoolean())
        }
        found = when (q["sortBy"]) {
            "MOST_VIEWED" -> synchronized(personalDevState) { found.sortedByDescending { personalDevState.views[it.id] ?: 0 } }
            else -> found.sortedBy { it.orderIndex }
        }
        val items = found.drop((page - 1) * limit).take(limit).map { contentJson(user, it) }
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("items" to items, "total" to found.size, "page" to page, "limit" to limit)))
    }

    route("GET", "personal-development/contents/{id}") { request ->
        val user = requireUser(request)
        val item = content(request.param("id"))
        requireAccess(user)
        synchronized(personalDevState) { personalDevState.views[item.id] = (personalDevState.views[item.id] ?: 0) + 1 }
        jsonResponse(mapOf("statusCode" to 200, "body" to contentJson(user, item)))
    }

    route("GET", "personal-development/contents/{id}/stream") { request ->
        val user = requireUser(request)
        val item = content(request.param("id"))
        requireAccess(user)
        val seconds = item.durationSeconds
            ?: throw StubError(404, "CONTENT_FILE_UNAVAILABLE", "This item has no media", "فایل این محتوا در دسترس نیست")
        val body = mapOf(
            "streamingUrl" to "personal-development/media/${item.id}.wav",
            "mediaType" to item.mediaType,
            "title" to item.title,
            "durationSeconds" to seconds,
        )
        jsonResponse(mapOf("statusCode" to 200, "body" to body))
    }

    route("GET", "personal-development/media/{file}") { request ->
        val item = content(request.param("file").removeSuffix(".wav"))
        val seconds = item.durationSeconds ?: throw StubError(404, "CONTENT_FILE_UNAVAILABLE", "This item has no media")
        StubResponse(200, asciiSafeToneWav(seconds), contentType = "audio/wav")
    }

    // A like toggles: liked items are unliked.
    route("POST", "personal-development/contents/{id}/like") { request ->
        val user = requireUser(request)
        val item = content(request.param("id"))
        requireAccess(user)
        val liked = synchronized(personalDevState) {
            val mine = personalDevState.progress.getOrPut(user.id to item.id) { StubDevProgress() }
            mine.isLiked = !mine.isLiked
            mine.isLiked
        }
        val count = synchronized(personalDevState) { personalDevState.progress.count { (key, value) -> key.second == item.id && value.isLiked } }
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("likeCount" to count, "isLiked" to liked)))
    }

    // Progress never goes back from COMPLETED, and the consumed seconds only grow.
    route("PUT", "personal-development/contents/{id}/progress") { request ->
        val user = requireUser(request)
        val item = content(request.param("id"))
        requireAccess(user)
        val body = request.json()
        val status = body.string("status")?.uppercase()
            ?.takeIf { it in setOf("NOT_STARTED", "IN_PROGRESS", "COMPLETED") }
            ?: throw StubError(400, "INVALID_STATUS", "status must be NOT_STARTED, IN_PROGRESS or COMPLETED", "وضعیت پیشرفت نامعتبر است")
        synchronized(personalDevState) {
            val mine = personalDevState.progress.getOrPut(user.id to item.id) { StubDevProgress() }
            if (mine.status != "COMPLETED") mine.status = status
            body.int("consumedSeconds")?.let { mine.consumedSeconds = maxOf(mine.consumedSeconds, it) }
            mine.lastPlayedAt = Instant.now().toString()
        }
        jsonResponse(mapOf("statusCode" to 200, "status" to "ok"))
    }
}
