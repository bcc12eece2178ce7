/*
 * Converts JSON objects to QuotaItemDto and back with Moshi, reading nine named fields through
 * delegate adapters that are shared per value type. fromJson matches each key against the options
 * table and keeps its value in a local. A bit mask records whether "remaining" was present, and
 * that mask decides between calling the constructor directly and calling a synthetic constructor
 * found by reflection and cached in constructorRef. toJson writes the same nine names in a fixed
 * order, and the cached constructor is the only state kept between calls.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter<QuotaItemDto> — Moshi adapter for [QuotaItemDto].
 */
class QuotaItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<QuotaItemDto>() {

    /**
     * selectName returns positions in this list, so the when branches in fromJson must stay in the
     * same order; position 5 is "remaining", which matches mask bit 0x20.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "feature",
        "period",
        "limit",
        "used",
        "reserved",
        "remaining",
        "allowed",
        "periodStart",
        "resetAt",
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "feature")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "limit")

    /**
     * This boxed Int adapter lets a JSON null for "remaining" decode to null, while the other int
     * fields go through intAdapter and are checked for null afterward.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "remaining")

    private val boolAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "allowed")

    @Volatile
    private var constructorRef: Constructor<QuotaItemDto>? = null

    override fun fromJson(reader: JsonReader): QuotaItemDto? {
        var feature: String? = null
        var period: String? = null
        var limit: Int? = null
        var used: Int? = null
        var reserved: Int? = null
        var remaining: Int? = null
        var allowed: Boolean? = null
        var periodStart: String? = null
        var resetAt: String? = null
        // Set bits tell the synthetic constructor which parameters take their defaults.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { feature = stringAdapter.fromJson(reader)
                    if (feature == null) throw Util.unexpectedNull("feature", "feature", reader) }
                1 -> { period = stringAdapter.fromJson(reader)
                    if (period == null) throw Util.unexpectedNull("period", "period", reader) }
                2 -> { limit = intAdapter.fromJson(reader)
                    if (limit == null) throw Util.unexpectedNull("limit", "limit", reader) }
                3 -> { used = intAdapter.fromJson(reader)
                    if (used == null) throw Util.unexpectedNull("used", "used", reader) }
                4 -> { reserved = intAdapter.fromJson(reader)
                    if (reserved == null) throw Util.unexpectedNull("reserved", "reserved", reader) }
                // Only this branch clears a mask bit, and it does so even when the value is JSON
                // null, so an explicit null is passed on instead of the default; for example, -1
                // and 0x20.inv() gives -33.
                5 -> { remaining = nullableIntAdapter.fromJson(reader); mask = mask and 0x20.inv() }
                6 -> { allowed = boolAdapter.fromJson(reader)
                    if (allowed == null) throw Util.unexpectedNull("allowed", "allowed", reader) }
                7 -> { periodStart = stringAdapter.fromJson(reader)
                    if (periodStart == null) throw Util.unexpectedNull("periodStart", "periodStart", reader) }
                8 -> { resetAt = stringAdapter.fromJson(reader)
                    if (resetAt == null) throw Util.unexpectedNull("resetAt", "resetAt", reader) }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // True only when "remaining" was read, so every argument is known and the plain
        // constructor runs; any other absent key raises missingProperty.
        if (mask == 0x20.inv()) {
            return QuotaItemDto(
                feature = feature ?: throw Util.missingProperty("feature", "feature", reader),
                period = period ?: throw Util.missingProperty("period", "period", reader),
                limit = limit ?: throw Util.missingProperty("limit", "limit", reader),
                used = used ?: throw Util.missingProperty("used", "used", reader),
                reserved = reserved ?: throw Util.missingProperty("reserved", "reserved", reader),
                remaining = remaining,
                allowed = allowed ?: throw Util.missingProperty("allowed", "allowed", reader),
                periodStart = periodStart ?: throw Util.missingProperty("periodStart", "periodStart", reader),
                resetAt = resetAt ?: throw Util.missingProperty("resetAt", "resetAt", reader),
            )
        }
        // Reached when "remaining" was absent; the parameter list mirrors the DTO's nine fields,
        // followed by the Int mask and the marker, so it must change whenever the DTO's
        // constructor changes.
        val ctor = constructorRef
            ?: QuotaItemDto::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaObjectType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // Bit 5 of mask is still set, so the constructor uses the declared default for remaining,
        // and the trailing null fills the marker slot; missing required keys still throw before
        // the call.
        return ctor.newInstance(
            feature ?: throw Util.missingProperty("feature", "feature", reader),
            period ?: throw Util.missingProperty("period", "period", reader),
            limit ?: throw Util.missingProperty("limit", "limit", reader),
            used ?: throw Util.missingProperty("used", "used", reader),
            reserved ?: throw Util.missingProperty("reserved", "reserved", reader),
            remaining,
            allowed ?: throw Util.missingProperty("allowed", "allowed", reader),
            periodStart ?: throw Util.missingProperty("periodStart", "periodStart", reader),
            resetAt ?: throw Util.missingProperty("resetAt", "resetAt", reader),
            mask, null,
        )
    }

    /**
     * Rejects a null value, since writing null needs a nullSafe() wrapper; every field is written,
     * so a null remaining appears as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: QuotaItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("feature")
        stringAdapter.toJson(writer, value_.feature)
        writer.name("period")
        stringAdapter.toJson(writer, value_.period)
        writer.name("limit")
        intAdapter.toJson(writer, value_.limit)
        writer.name("used")
        intAdapter.toJson(writer, value_.used)
        writer.name("reserved")
        intAdapter.toJson(writer, value_.reserved)
        writer.name("remaining")
        nullableIntAdapter.toJson(writer, value_.remaining)
        writer.name("allowed")
        boolAdapter.toJson(writer, value_.allowed)
        writer.name("periodStart")
        stringAdapter.toJson(writer, value_.periodStart)
        writer.name("resetAt")
        stringAdapter.toJson(writer, value_.resetAt)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(QuotaItemDto)"
}
