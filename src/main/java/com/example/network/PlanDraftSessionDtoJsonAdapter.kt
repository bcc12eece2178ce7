/*
 * Converts PlanDraftSessionDto to and from JSON objects. fromJson matches each key against a fixed
 * name table, decodes its value with one of three shared nested adapters and records in a bit mask
 * which properties appeared. The mask then picks between calling the constructor directly and
 * calling Kotlin's default-argument constructor by reflection. toJson writes all six properties in
 * declaration order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanDraftSessionDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlanDraftSessionDto>() {
    /**
     * Indices 0 to 5 in this table are the cases of the when in fromJson and the mask bits 0x1 to
     * 0x20, so reordering names means changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sessionId", "sessionStatus", "sessionBasePlanVersionId",
        "headPlanVersionId", "editableDates", "draft")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "sessionId")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "editableDates")

    private val nullablePlanDraftDtoAdapter: JsonAdapter<PlanDraftDto?> = moshi.adapter(PlanDraftDto::class.java,
        emptySet(), "draft")

    /**
     * Holds Kotlin's default-argument constructor, found on the first read that lacks a key and
     * reused after that; volatile so a value stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<PlanDraftSessionDto>? = null

    /**
     * 41 is the exact length of the built text, so the builder never has to grow.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("PlanDraftSessionDto").append(')')
    }

    override fun fromJson(reader: JsonReader): PlanDraftSessionDto {
        var sessionId: String? = null
        var sessionStatus: String? = null
        var sessionBasePlanVersionId: String? = null
        var headPlanVersionId: String? = null
        var editableDates: List<String>? = null
        var draft: PlanDraftDto? = null
        // All bits start set; reading a property clears its own bit, so the bits still set mark
        // properties that will take their default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader on the next key, so
                    // unknown keys are ignored instead of failing the parse.
                    reader.skipValue()
                }
                0 -> {
                    sessionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    sessionStatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    sessionBasePlanVersionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    headPlanVersionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    editableDates = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    draft = nullablePlanDraftDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // -64 is -1 with the low six bits cleared, meaning every key appeared, even if its value
        // was JSON null. Example: with only sessionId and draft present, mask0 is -1 minus 0x1
        // minus 0x20, which is -34, so the else branch runs.
        if (mask0 == -64) {
            return PlanDraftSessionDto(
                sessionId = sessionId,
                sessionStatus = sessionStatus,
                sessionBasePlanVersionId = sessionBasePlanVersionId,
                headPlanVersionId = headPlanVersionId,
                editableDates = editableDates,
                draft = draft,
            )
        } else {
            val localConstructor = this.constructorRef ?:
                PlanDraftSessionDto::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, List::class.java,
                PlanDraftDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The bits still set in mask0 tell the constructor which parameters take their
            // defaults, all null here; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                sessionId,
                sessionStatus,
                sessionBasePlanVersionId,
                headPlanVersionId,
                editableDates,
                draft,
                mask0,
                null,
            )
        }
    }

    /**
     * Throws instead of writing null for a missing object; null properties go to their nullable
     * adapters, and whether such a key appears in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: PlanDraftSessionDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sessionId")
        nullableStringAdapter.toJson(writer, value_.sessionId)
        writer.name("sessionStatus")
        nullableStringAdapter.toJson(writer, value_.sessionStatus)
        writer.name("sessionBasePlanVersionId")
        nullableStringAdapter.toJson(writer, value_.sessionBasePlanVersionId)
        writer.name("headPlanVersionId")
        nullableStringAdapter.toJson(writer, value_.headPlanVersionId)
        writer.name("editableDates")
        nullableListOfStringAdapter.toJson(writer, value_.editableDates)
        writer.name("draft")
        nullablePlanDraftDtoAdapter.toJson(writer, value_.draft)
        writer.endObject()
    }
}
