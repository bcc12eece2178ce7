// Part of the stand-in for the app's backend (runs and tests on this machine): the focus timer's
// study runs (built from the execution events the app sends, which also complete a plan item's
// task), study presence heartbeats, and a small focus music list whose audio this server
// synthesises itself (plain tones).
package stubs.backend

import java.time.Instant
import java.util.UUID
import kotlin.math.sin

private const val PRESENCE_TTL_MILLIS = 3 * 60 * 1000L

/**
 * One study run of a manual task or plan item, changed only by the events the app sends.
 */
class StubStudyRun(
    val id: String,
    val ownerId: String,
    val manualTaskId: String?,
    val planItemId: String?,
    val runSequence: Int,
) {
    var status: String = "READY"
    var activeSeconds: Int = 0
    var targetSeconds: Int = 0
    var lastEventSequence: Int = 0
    var updatedAt: String = Instant.now().toString()
    val events = mutableListOf<Map<String, Any?>>()
}

class StubPresence(
    val runId: String?,
    val manualTaskId: String?,
    val planItemId: String?,
    val taskTitle: String?,
    val subjectName: String?,
    val startedAt: String,
    val lastSeenMillis: Long,
)

/**
 * The focus timer's state on this server: runs by id, the client event ids already applied, and
 * each user's latest presence.
 */
class FocusStubState {
    val runs = mutableListOf<StubStudyRun>()
    val appliedEventIds = mutableSetOf<String>()
    val presence = mutableMapOf<String, StubPresence>()

    /**
     * Whether [userId] sent a heartbeat within the presence window.
     */
    @Synchronized
    fun isStudying(userId: String): Boolean =
        presence[userId]?.let { System.currentTimeMillis() - it.lastSeenMillis <= PRESENCE_TTL_MILLIS } == true
}

private val focusStates = java.util.WeakHashMap<BackendStub, FocusStubState>()

/**
 * This server's focus timer state.
 */
val BackendStub.focus: FocusStubState
    get() = synchronized(focusStates) { focusStates.getOrPut(this) { FocusStubState() } }

private fun runJson(run: StubStudyRun): Map<String, Any?> = mapOf(
    "id" to run.id,
    "manualTaskId" to run.manualTaskId,
    "planItemId" to run.planItemId,
    "status" to run.status,
    "runSequence" to run.runSequence,
    "activeSeconds" to run.activeSeconds,
    "updatedAt" to run.updatedAt,
)

/**
 * The tones offered as focus music: id, title, frequency in Hz.
 */
private val focusTones = listOf(
    Triple("tone-220", "تن آرام ۲۲۰ هرتز", 220),
    Triple("tone-330", "تن ملایم ۳۳۰ هرتز", 330),
    Triple("tone-440", "تن روشن ۴۴۰ هرتز", 440),
)

private const val TONE_SAMPLE_RATE = 8000
// 0x7F00 samples (about four seconds): every byte of the WAV sizes, and every 8-bit sample below,
// stays under 0x80, so the file passes unchanged through the server's text responses.
private const val TONE_SAMPLES = 0x7F00

/**
 * A mono 8-bit PCM WAV of a sine tone at [frequency] Hz, its samples kept in 0..0x7E.
 */
private fun toneWav(frequency: Int): ByteArray {
    fun le32(value: Int) = byteArrayOf(value.toByte(), (value shr 8).toByte(), (value shr 16).toByte(), (value shr 24).toByte())
    fun le16(value: Int) = byteArrayOf(value.toByte(), (value shr 8).toByte())
    val header = "RIFF".toByteArray() + le32(36 + TONE_SAMPLES) + "WAVE".toByteArray() +
        "fmt ".toByteArray() + le32(16) + le16(1) + le16(1) + le32(TONE_SAMPLE_RATE) + le32(TONE_SAMPLE_RATE) +
        le16(1) + le16(8) + "data".toByteArray() + le32(TONE_SAMPLES)
    val samples = ByteArray(TONE_SAMPLES) { i ->
        (0x3F + 0x3F * sin(2 * Math.PI * frequency * i / TONE_SAMPLE_RATE)).toInt().toByte()
    }
    return header + samples
}

internal fun BackendStub.focusRoutes() {
    route("GET", "focus-music") { request ->
        requireUser(request)
        val items = focusTones.mapIndexed { index, (id, title, frequency) ->
            mapOf(
                "id" to id,
                "title" to title,
                "englishTitle" to "$frequency Hz tone",
                "category" to "AMBIENT",
                "mediaUrl" to "focus-music/$id/audio.wav",
                "durationSeconds" to TONE_SAMPLES / TONE_SAMPLE_RATE,
                "fileSizeBytes" to 44 + TONE_SAMPLES,
                "orderIndex" to index + 1,
            )
        }
        jsonResponse(mapOf("items" to items, "total" to items.size))
    }

    route("GET", "focus-music/{id}/audio.wav") { request ->
        val tone = focusTones.firstOrNull { it.first == request.param("id") }
            ?: throw StubError(404, "TRACK_NOT_FOUND", "No such track", "موسیقی یافت نشد")
        StubResponse(200, String(toneWav(tone.third), Charsets.ISO_8859_1), contentType = "audio/wav")
    }

    route("POST", "study-presence/heartbeat") { request ->
        val user = requireUser(request)
        val body = request.json()
        val manualTaskId = body.string("manualTaskId")
        val planItemId = body.string("planItemId")
        val state = focus
        synchronized(state) {
            if (manualTaskId == null && planItemId == null) {
                state.presence.remove(user.id)
                return@route jsonResponse(mapOf("isStudying" to false))
            }
            val now = System.currentTimeMillis()
            val previous = state.presence[user.id]
            // A heartbeat for the same task within the window continues the same stretch of study.
            val continues = previous != null && now - previous.lastSeenMillis <= PRESENCE_TTL_MILLIS &&
                previous.manualTaskId == manualTaskId && previous.planItemId == planItemId
            val presence = StubPresence(
                runId = body.string("runId"),
                manualTaskId = manualTaskId,
                planItemId = planItemId,
                taskTitle = body.string("taskTitle"),
                subjectName = body.string("subjectName"),
                startedAt = if (continues) previous!!.startedAt else Instant.ofEpochMilli(now).toString(),
                lastSeenMillis = now,
            )
            state.presence[user.id] = presence
            jsonResponse(
                mapOf(
                    "isStudying" to true,
                    "runId" to presence.runId,
                    "taskTitle" to presence.taskTitle,
                    "subjectName" to presence.subjectName,
                    "startedAt" to presence.startedAt,
                )
            )
        }
    }

    route("POST", "study-executions/events/batch") { request ->
        val user = requireUser(request)
        @Suppress("UNCHECKED_CAST")
        val events = request.json()["events"] as? List<Map<String, Any?>>
            ?: throw StubError(400, "EVENTS_REQUIRED", "events is required", "رویدادی ارسال نشده است")
        val state = focus
        val succeeded = mutableListOf<Map<String, Any?>>()
        val failed = mutableListOf<Map<String, Any?>>()
        val runIds = linkedSetOf<String>()
        val planItemIds = linkedSetOf<String>()
        synchronized(state) {
            for (event in events) {
                val clientEventId = event.string("clientEventId")
                fun fail(code: String, reason: String, retryable: Boolean = false) {
                    failed += mapOf("clientEventId" to clientEventId.orEmpty(), "reason" to reason, "code" to code, "retryable" to retryable)
                }
                val manualTaskId = event.string("manualTaskId")
                val planItemId = event.string("planItemId")
                val eventType = event.string("eventType")
                val runSequence = event.int("runSequence")
                when {
                    clientEventId == null -> { fail("INVALID_EVENT", "clientEventId is required"); continue }
                    clientEventId in state.appliedEventIds -> { fail("DUPLICATE_CLIENT_EVENT_ID", "Event already applied"); continue }
                    (manualTaskId == null) == (planItemId == null) -> { fail("INVALID_TARGET", "Exactly one of manualTaskId and planItemId is required"); continue }
                    eventType !in setOf("START", "STOP", "RESET", "COMPLETE") -> { fail("INVALID_EVENT", "Unknown eventType $eventType"); continue }
                    runSequence == null || runSequence < 1 -> { fail("INVALID_EVENT", "runSequence must be positive"); continue }
                }
                val run = state.runs.firstOrNull {
                    it.ownerId == user.id && it.manualTaskId == manualTaskId && it.planItemId == planItemId && it.runSequence == runSequence
                } ?: StubStudyRun(UUID.randomUUID().toString(), user.id, manualTaskId, planItemId, runSequence!!).also { state.runs += it }
                if (run.status == "COMPLETED") {
                    fail("RUN_ALREADY_FINISHED", "The run is already completed")
                    continue
                }
                val duration = event.int("durationSeconds")
                val preResetSeconds = run.activeSeconds
                var closedSegmentSeconds: Int? = null
                when (eventType) {
                    "START" -> run.status = "ACTIVE"
                    "STOP" -> {
                        run.status = "PAUSED"
                        closedSegmentSeconds = duration ?: 0
                        run.activeSeconds += closedSegmentSeconds
                    }
                    "RESET" -> {
                        run.status = "READY"
                        run.activeSeconds = 0
                    }
                    "COMPLETE" -> {
                        run.status = "COMPLETED"
                        // A completion reports the run's whole active time.
                        if (duration != null) run.activeSeconds = duration
                    }
                }
                event.int("targetSeconds")?.let { run.targetSeconds = it }
                run.lastEventSequence += 1
                run.updatedAt = Instant.now().toString()
                run.events += event
                state.appliedEventIds += clientEventId!!
                runIds += run.id
                planItemId?.let { planItemIds += it }
                succeeded += mapOf(
                    "clientEventId" to clientEventId,
                    "runId" to run.id,
                    "preResetSeconds" to if (eventType == "RESET") preResetSeconds else 0,
                    "runStatus" to run.status,
                    "runActiveSeconds" to run.activeSeconds,
                    "lastEventSequence" to run.lastEventSequence,
                    "closedSegmentSeconds" to closedSegmentSeconds,
                    "isAnomaly" to false,
                    "serverUpdatedAt" to run.updatedAt,
                )
            }
        }
        planItemIds.forEach { planItemRunsChanged(user.id, it) }
        jsonResponse(mapOf("statusCode" to 200, "body" to mapOf("runIds" to runIds.toList(), "succeeded" to succeeded, "failed" to failed)))
    }

    route("GET", "study-executions/manual-tasks/{taskId}") { request ->
        val user = requireUser(request)
        val taskId = request.param("taskId")
        val state = focus
        val run = synchronized(state) {
            state.runs.filter { it.ownerId == user.id && it.manualTaskId == taskId }.maxByOrNull { it.runSequence }
        } ?: throw StubError(404, "EXECUTION_NOT_FOUND", "No study run for this task", "اجرایی برای این تسک ثبت نشده است")
        jsonResponse(mapOf("statusCode" to 200, "body" to runJson(run)))
    }
}
