/*
 * Reads and writes PlanDraftBlockedIntervalDto as a JSON object with startTime, endTime and reason
 * keys. fromJson matches each key by its index in options, decodes every value through one shared
 * nullable string adapter, and clears one bit of mask for each key it sees. After the object ends,
 * the mask picks either the plain constructor or a reflective one that fills in defaults, cached
 * in constructorRef. toJson writes all three keys in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanDraftBlockedIntervalDtoJsonAdapter(moshi: Moshi) :
        JsonAdapter<PlanDraftBlockedIntervalDto>() {
    /**
     * The key order here sets the indices 0, 1 and 2 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("startTime", "endTime",
            "reason")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "startTime")

    @Volatile
    private var constructorRef: Constructor<PlanDraftBlockedIntervalDto>? = null

    public override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("PlanDraftBlockedIntervalDto)") }

    public override fun fromJson(reader: JsonReader): PlanDraftBlockedIntervalDto {
        var startTime: String? = null
        var endTime: String? = null
        var reason: String? = null
        // All bits start set; bits 0, 1 and 2 are cleared when startTime, endTime and reason are
        // read, so reading only endTime leaves mask at -3.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    startTime = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1).inv()
                }
                1 -> {
                    endTime = nullableStringAdapter.fromJson(reader)
                    mask = mask and (2).inv()
                }
                2 -> {
                    reason = nullableStringAdapter.fromJson(reader)
                    mask = mask and (4).inv()
                }
                -1 -> {
                    // Unknown keys are skipped along with their values, so the loop can move on to
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means all three low bits were cleared, so every key was present and the
        // primary constructor gets the read values directly.
        @Suppress("LocalVariableName", "ktlint:standard:property-naming")
        if (mask == 0xfffffff8.toInt()) {
            return PlanDraftBlockedIntervalDto(
                startTime = startTime,
                endTime = endTime,
                reason = reason,
            )
        } else {
            // Otherwise Kotlin's default-argument constructor runs; mask tells it which parameters
            // take their defaults, and the trailing marker argument is passed as null.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PlanDraftBlockedIntervalDto> =
                this.constructorRef ?:
                    PlanDraftBlockedIntervalDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            val `localInstance`: PlanDraftBlockedIntervalDto =
                localConstructor.newInstance(startTime, endTime, reason, mask, null)
            return localInstance
        }
    }

    public override fun toJson(writer: JsonWriter, value_: PlanDraftBlockedIntervalDto?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startTime")
        nullableStringAdapter.toJson(writer, value_.startTime)
        writer.name("endTime")
        nullableStringAdapter.toJson(writer, value_.endTime)
        writer.name("reason")
        nullableStringAdapter.toJson(writer, value_.reason)
        writer.endObject()
    }
}
