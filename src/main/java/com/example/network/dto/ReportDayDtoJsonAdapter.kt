/*
 * Converts ReportDayDto to and from JSON objects. While reading, it matches each name against a
 * fixed option list and reads the value with one adapter per value type. It also records in a bit
 * mask which defaultable fields were seen, and that mask picks either the plain constructor or
 * Kotlin's synthetic defaults constructor, whose reflective handle is cached in constructorRef.
 * Writing emits all twelve fields through the same per-type adapters.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ReportDayDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReportDayDto>() {
    @Volatile
    private var constructorRef: Constructor<ReportDayDto>? = null

    /**
     * Order matters: selectName returns a name's position here, which picks the branch in fromJson
     * and, for indexes 1 to 11, the mask bit to clear, matching constructor parameter order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "date",
        "totalSeconds",
        "timerSeconds",
        "manualSeconds",
        "sessions",
        "attempted",
        "correct",
        "incorrect",
        "unanswered",
        "plannedMinutes",
        "completedMinutes",
        "adherence"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "date")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "totalSeconds")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "sessions")

    /**
     * Double uses the boxed type, so this is the one adapter whose values may be null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "adherence")

    /**
     * Capacity 34 is the exact result length: 21 characters of prefix, 12 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ReportDayDto").append(')')
    }

    override fun fromJson(reader: JsonReader): ReportDayDto {
        // Date has no default, so it starts null and building the object throws missingProperty if
        // it never appears.
        var date: String? = null
        // These start at the class defaults only to be non-null; when a field is absent, its mask
        // bit stays set and the defaults constructor ignores this value.
        var totalSeconds: Long? = 0L
        var timerSeconds: Long? = 0L
        var manualSeconds: Long? = 0L
        var sessions: Int? = 0
        var attempted: Int? = 0
        var correct: Int? = 0
        var incorrect: Int? = 0
        var unanswered: Int? = 0
        var plannedMinutes: Int? = 0
        var completedMinutes: Int? = 0
        var adherence: Double? = null
        // All bits start set, and reading option n clears bit n, so a set bit means use the
        // default for that parameter. Bit 0 (date) and bits 12 to 31 are never cleared.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and then its value must both be consumed so the reader lands on the
                    // next name.
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for a non-null field fails at once; a repeated key
                    // overwrites the earlier value.
                    date = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date",
                            "date", reader)
                }

                1 -> {
                    totalSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "totalSeconds", "totalSeconds", reader)
                    // Clearing bit 1 marks totalSeconds as supplied; each later branch clears bit
                    // n for option n.
                    mask = mask and (0x1 shl 1).inv()
                }

                2 -> {
                    timerSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "timerSeconds", "timerSeconds", reader)
                    mask = mask and (0x1 shl 2).inv()
                }

                3 -> {
                    manualSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "manualSeconds", "manualSeconds", reader)
                    mask = mask and (0x1 shl 3).inv()
                }

                4 -> {
                    sessions = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessions",
                            "sessions", reader)
                    mask = mask and (0x1 shl 4).inv()
                }

                5 -> {
                    attempted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "attempted", "attempted", reader)
                    mask = mask and (0x1 shl 5).inv()
                }

                6 -> {
                    correct = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("correct",
                            "correct", reader)
                    mask = mask and (0x1 shl 6).inv()
                }

                7 -> {
                    incorrect = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "incorrect", "incorrect", reader)
                    mask = mask and (0x1 shl 7).inv()
                }

                8 -> {
                    unanswered = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "unanswered", "unanswered", reader)
                    mask = mask and (0x1 shl 8).inv()
                }

                9 -> {
                    plannedMinutes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "plannedMinutes", "plannedMinutes", reader)
                    mask = mask and (0x1 shl 9).inv()
                }

                10 -> {
                    completedMinutes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "completedMinutes", "completedMinutes", reader)
                    mask = mask and (0x1 shl 10).inv()
                }

                11 -> {
                    // Null is accepted and still clears bit 11, so an explicit null and a missing
                    // key both give null adherence.
                    adherence = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and (0x1 shl 11).inv()
                }
            }
        }
        reader.endObject()
        // All defaultable fields were present: call the primary constructor directly.
        if (mask == 0xfffff001.toInt()) {
            // 0xfffff001 is what remains once all eleven defaultable fields were read. For
            // example, JSON holding only date and totalSeconds leaves mask 0xfffffffd and takes
            // the else branch. The !! cannot fail because these locals only ever hold non-null
            // values.
            return ReportDayDto(
                date = date ?: throw Util.missingProperty("date", "date", reader),
                totalSeconds = totalSeconds!!,
                timerSeconds = timerSeconds!!,
                manualSeconds = manualSeconds!!,
                sessions = sessions!!,
                attempted = attempted!!,
                correct = correct!!,
                incorrect = incorrect!!,
                unanswered = unanswered!!,
                plannedMinutes = plannedMinutes!!,
                completedMinutes = completedMinutes!!,
                adherence = adherence,
            )
        } else {
            // The signature follows Kotlin's synthetic defaults constructor: the twelve
            // properties, then the int mask, then the marker type. Changing the data class's
            // properties changes this signature.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ReportDayDto> = this.constructorRef ?:
                    ReportDayDto::class.java.getDeclaredConstructor(
                    String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Double::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
            // The mask tells the constructor which arguments to replace with declared defaults.
            // For example, 0xfffffffd keeps totalSeconds and defaults timerSeconds through
            // adherence. The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                date ?: throw Util.missingProperty("date", "date", reader),
                totalSeconds,
                timerSeconds,
                manualSeconds,
                sessions,
                attempted,
                correct,
                incorrect,
                unanswered,
                plannedMinutes,
                completedMinutes,
                adherence,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ReportDayDto?) {
        // A null object is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written each time, in options order, even when a value equals its default.
        writer.beginObject()
        writer.name("date")
        stringAdapter.toJson(writer, value.date)
        writer.name("totalSeconds")
        longAdapter.toJson(writer, value.totalSeconds)
        writer.name("timerSeconds")
        longAdapter.toJson(writer, value.timerSeconds)
        writer.name("manualSeconds")
        longAdapter.toJson(writer, value.manualSeconds)
        writer.name("sessions")
        intAdapter.toJson(writer, value.sessions)
        writer.name("attempted")
        intAdapter.toJson(writer, value.attempted)
        writer.name("correct")
        intAdapter.toJson(writer, value.correct)
        writer.name("incorrect")
        intAdapter.toJson(writer, value.incorrect)
        writer.name("unanswered")
        intAdapter.toJson(writer, value.unanswered)
        writer.name("plannedMinutes")
        intAdapter.toJson(writer, value.plannedMinutes)
        writer.name("completedMinutes")
        intAdapter.toJson(writer, value.completedMinutes)
        writer.name("adherence")
        nullableDoubleAdapter.toJson(writer, value.adherence)
        writer.endObject()
    }
}
