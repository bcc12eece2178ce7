/*
 * Converts UserSubscriptionHistoryDto to and from a JSON object with twelve named fields, passing
 * each value to a String, nullable String, Int or nullable Long adapter taken from the Moshi
 * instance once at construction. fromJson reads the fields in any order into locals, skips unknown
 * names, and records in a bit mask which optional fields appeared. When all of them appeared it
 * calls the constructor directly; otherwise it calls the Kotlin defaults constructor by
 * reflection, passing the mask so absent fields take their declared defaults. toJson writes all
 * twelve fields in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserSubscriptionHistoryDtoJsonAdapter(moshi: Moshi) : JsonAdapter<UserSubscriptionHistoryDto>() {
    /**
     * selectName returns the position of a matched name in this list, so this order must match the
     * numbered branches in fromJson; reordering it would route values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "planId", "planName", "planCode",
        "status", "startDate", "endDate", "durationDays", "remainingDurationMs", "assignmentRequestId",
        "assignedBy", "createdAt")

    /**
     * Used for the five properties that must be non-null; a JSON null read through it is turned
     * into an unexpectedNull error by the caller rather than accepted.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "planCode")

    /**
     * Primitive int adapter for durationDays; a JSON null there becomes an unexpectedNull error in
     * the durationDays branch.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "durationDays")

    /**
     * Uses the boxed Long type so that a JSON null can come back as null for remainingDurationMs.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "remainingDurationMs")

    /**
     * Holds the defaults constructor after its first reflective lookup so later reads with missing
     * fields skip getDeclaredConstructor; volatile makes a stored value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<UserSubscriptionHistoryDto>? = null

    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("UserSubscriptionHistoryDto").append(')')
        }

    override fun fromJson(reader: JsonReader): UserSubscriptionHistoryDto {
        var id: String? = null
        var planId: String? = null
        var planName: String? = null
        var planCode: String? = null
        var status: String? = null
        var startDate: String? = null
        var endDate: String? = null
        var durationDays: Int = 0
        var remainingDurationMs: Long? = null
        var assignmentRequestId: String? = null
        var assignedBy: String? = null
        var createdAt: String? = null
        // Starts with every bit set; each optional field read clears its own bit (planCode bit 3,
        // startDate 5, endDate 6, durationDays 7, remainingDurationMs 8, assignmentRequestId 9,
        // assignedBy 10). A bit still set at the end marks that parameter as absent, and required
        // fields never touch the mask.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A required value that is present but null fails here with unexpectedNull; an
                    // absent one stays null and fails later with missingProperty.
                    id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    planId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("planId",
                        "planId", reader)
                }
                2 -> {
                    planName = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("planName",
                        "planName", reader)
                }
                3 -> {
                    planCode = this.nullableStringAdapter.fromJson(reader)
                    // Clears bit 3 even when the value read is null, so an explicit JSON null
                    // gives planCode null instead of its default.
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    status = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status", reader)
                }
                5 -> {
                    startDate = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    endDate = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    // The initial 0 is only a placeholder; if the field is absent, bit 7 stays set
                    // and the constructor's default replaces it.
                    durationDays = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationDays", "durationDays", reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    remainingDurationMs = this.nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    assignmentRequestId = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    assignedBy = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    createdAt = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
                        "createdAt", reader)
                }
            }
        }
        reader.endObject()
        // Example: if every optional field appears, bits 3 and 5 through 10 are cleared and mask
        // equals 0xfffff817; if only endDate is missing, bit 6 stays set, mask is 0xfffff857, and
        // the reflective branch runs.
        if (mask == 0xfffff817.toInt()) {
            // Every property with a default value was present, so call the constructor directly.
            return UserSubscriptionHistoryDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                planId = planId ?: throw Util.missingProperty("planId", "planId", reader),
                planName = planName ?: throw Util.missingProperty("planName", "planName", reader),
                planCode = planCode,
                status = status ?: throw Util.missingProperty("status", "status", reader),
                startDate = startDate,
                endDate = endDate,
                durationDays = durationDays,
                remainingDurationMs = remainingDurationMs,
                assignmentRequestId = assignmentRequestId,
                assignedBy = assignedBy,
                createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: UserSubscriptionHistoryDto::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                // Concurrent first calls may each look up and store the constructor; later calls
                // reuse whichever one was stored.
                this.constructorRef = it
            }
            // Arguments follow the declared parameter order, then the mask, whose set bits make
            // the constructor use defaults in place of the placeholder values passed for absent
            // fields, then null for the marker parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                planId ?: throw Util.missingProperty("planId", "planId", reader),
                planName ?: throw Util.missingProperty("planName", "planName", reader),
                planCode,
                status ?: throw Util.missingProperty("status", "status", reader),
                startDate,
                endDate,
                durationDays,
                remainingDurationMs,
                assignmentRequestId,
                assignedBy,
                createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: UserSubscriptionHistoryDto?) {
        // A null DTO is rejected rather than written, so callers that need JSON null must wrap
        // this adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are written in the same order as options, and nullable properties go through the
        // nullable adapters so a null value is accepted instead of rejected.
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("planId")
        this.stringAdapter.toJson(writer, value_.planId)
        writer.name("planName")
        this.stringAdapter.toJson(writer, value_.planName)
        writer.name("planCode")
        this.nullableStringAdapter.toJson(writer, value_.planCode)
        writer.name("status")
        this.stringAdapter.toJson(writer, value_.status)
        writer.name("startDate")
        this.nullableStringAdapter.toJson(writer, value_.startDate)
        writer.name("endDate")
        this.nullableStringAdapter.toJson(writer, value_.endDate)
        writer.name("durationDays")
        this.intAdapter.toJson(writer, value_.durationDays)
        writer.name("remainingDurationMs")
        this.nullableLongAdapter.toJson(writer, value_.remainingDurationMs)
        writer.name("assignmentRequestId")
        this.nullableStringAdapter.toJson(writer, value_.assignmentRequestId)
        writer.name("assignedBy")
        this.nullableStringAdapter.toJson(writer, value_.assignedBy)
        writer.name("createdAt")
        this.stringAdapter.toJson(writer, value_.createdAt)
        writer.endObject()
    }
}
