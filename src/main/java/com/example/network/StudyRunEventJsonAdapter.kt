/*
 * Converts StudyRunEventDto to and from JSON by hand with Moshi's streaming reader and writer. Its
 * factory hands this adapter to Moshi only for that exact type with no annotations. Reading
 * tolerates missing and unknown keys. Writing drops null optional fields, so written JSON reads
 * back to an equal DTO.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class StudyRunEventJsonAdapter : JsonAdapter<StudyRunEventDto>() {
    override fun fromJson(reader: JsonReader): StudyRunEventDto? {
        // A JSON null yields a null DTO instead of an object.
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()

        // Required fields start at fallback values, so an absent key leaves that value in the DTO
        // rather than failing; for example, a missing runSequence gives 0 and a missing eventType
        // gives START.
        var clientEventId: String = ""
        var runSequence: Int = 0
        var targetSeconds: Int = 0
        var eventType: RunEventType = RunEventType.START
        var occurredAt: String = ""
        // Optional fields stay null when their key is absent or holds JSON null.
        var manualTaskId: String? = null
        var planItemId: String? = null
        var durationSeconds: Int? = null
        var expectedSequence: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order and each case consumes exactly one value; unknown keys
            // are skipped so the reader stays aligned. An eventType matching no RunEventType
            // constant makes valueOf throw IllegalArgumentException.
            when (reader.nextName()) {
                "clientEventId" -> clientEventId = reader.nextString()
                "manualTaskId" -> manualTaskId = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<String?>() else reader.nextString()
                "planItemId" -> planItemId = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<String?>() else reader.nextString()
                "runSequence" -> runSequence = reader.nextInt()
                "targetSeconds" -> targetSeconds = reader.nextInt()
                "eventType" -> eventType = RunEventType.valueOf(reader.nextString())
                "occurredAt" -> occurredAt = reader.nextString()
                "durationSeconds" -> durationSeconds = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<Int?>() else reader.nextInt()
                "expectedSequence" -> expectedSequence = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<Int?>() else reader.nextInt()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return StudyRunEventDto(
            clientEventId = clientEventId,
            manualTaskId = manualTaskId,
            planItemId = planItemId,
            runSequence = runSequence,
            targetSeconds = targetSeconds,
            eventType = eventType,
            occurredAt = occurredAt,
            durationSeconds = durationSeconds,
            expectedSequence = expectedSequence
        )
    }

    /**
     * eventType is written as its constant name, which fromJson turns back with valueOf.
     */
    override fun toJson(writer: JsonWriter, value: StudyRunEventDto?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("clientEventId").value(value.clientEventId)
        writer.name("runSequence").value(value.runSequence)
        writer.name("targetSeconds").value(value.targetSeconds)
        writer.name("eventType").value(value.eventType.name)
        writer.name("occurredAt").value(value.occurredAt)
        // Null optional fields are omitted, not written as null; for example, durationSeconds null
        // produces no durationSeconds key, and reading that JSON back gives null again.
        if (value.manualTaskId != null) {
            writer.name("manualTaskId").value(value.manualTaskId)
        }
        if (value.planItemId != null) {
            writer.name("planItemId").value(value.planItemId)
        }
        if (value.durationSeconds != null) {
            writer.name("durationSeconds").value(value.durationSeconds)
        }
        if (value.expectedSequence != null) {
            writer.name("expectedSequence").value(value.expectedSequence)
        }
        writer.endObject()
    }

    /**
     * Returning null declines the request, so Moshi moves on to its other factories.
     */
    object Factory : JsonAdapter.Factory {
        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            if (type != StudyRunEventDto::class.java) return null
            // A qualifier annotation on the requested type makes this factory decline, so
            // qualified uses fall through to other adapters.
            if (annotations.isNotEmpty()) return null
                return StudyRunEventJsonAdapter()
            }
        }
    }
