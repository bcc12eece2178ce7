/*
 * Converts PlanDraftDayDto to and from JSON with Moshi. The constructor gets one delegate adapter
 * per value type from the given Moshi. fromJson walks the object's keys through a fixed name table
 * and records in a bit mask which fields were present. It then builds the DTO either directly or
 * through the class's defaults constructor. toJson writes all nine keys in declaration order, and
 * the only mutable state is the cached reflective constructor.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanDraftDayDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlanDraftDayDto>() {
    /**
     * Name order here must match the when branches in fromJson: selectName returns the position of
     * the matched name, 0 for date through 8 for blockedIntervals, and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("date", "sequence",
        "availableMinutes", "plannedMinutes", "remainingMinutes", "totalRestMinutes",
        "items", "restBlocks", "blockedIntervals")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "date")

    /**
     * Uses the boxed Integer type so a JSON null becomes a null Int; this one adapter serves all
     * five Int fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "sequence")

    private val nullableListOfPlanDraftItemDtoAdapter: JsonAdapter<List<PlanDraftItemDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PlanDraftItemDto::class.java),
            emptySet(), "items")

    private val nullableListOfPlanDraftRestBlockDtoAdapter:
            JsonAdapter<List<PlanDraftRestBlockDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            PlanDraftRestBlockDto::class.java), emptySet(), "restBlocks")

    private val nullableListOfPlanDraftBlockedIntervalDtoAdapter:
            JsonAdapter<List<PlanDraftBlockedIntervalDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            PlanDraftBlockedIntervalDto::class.java), emptySet(), "blockedIntervals")

    /**
     * Caches the defaults constructor after its first reflective lookup; the volatile write makes
     * the stored reference visible to other threads, and concurrent first calls may each look it
     * up and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<PlanDraftDayDto>? = null

    /**
     * Capacity 37 is the exact length of the result: 21 characters for the prefix, 15 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PlanDraftDayDto").append(')') }

    override fun fromJson(reader: JsonReader): PlanDraftDayDto {
        var date: String? = null
        var sequence: Int? = null
        var availableMinutes: Int? = null
        var plannedMinutes: Int? = null
        var remainingMinutes: Int? = null
        var totalRestMinutes: Int? = null
        var items: List<PlanDraftItemDto>? = null
        var restBlocks: List<PlanDraftRestBlockDto>? = null
        var blockedIntervals: List<PlanDraftBlockedIntervalDto>? = null
        // Bit i stays set while field i has not been seen, so starting from -1 marks all nine as
        // missing. A key present with an explicit null still clears its bit, so null is passed
        // instead of the default, which here is also null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed, or the reader would be
                    // misaligned for the next key.
                    reader.skipValue()
                }
                0 -> {
                    date = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    sequence = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    availableMinutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    plannedMinutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    remainingMinutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    totalRestMinutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    items = nullableListOfPlanDraftItemDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    restBlocks = nullableListOfPlanDraftRestBlockDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    blockedIntervals =
                        nullableListOfPlanDraftBlockedIntervalDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
            }
        }
        reader.endObject()
        // -512 is -1 with the low nine bits (0x1FF) cleared, meaning every key was seen and the
        // plain constructor is enough. Example: if only date and items are present, the mask is -1
        // with 0x41 cleared, which is -66, so the other branch runs.
        if (mask0 == -512) {
            return PlanDraftDayDto(
                date = date,
                sequence = sequence,
                availableMinutes = availableMinutes,
                plannedMinutes = plannedMinutes,
                remainingMinutes = remainingMinutes,
                totalRestMinutes = totalRestMinutes,
                items = items,
                restBlocks = restBlocks,
                blockedIntervals = blockedIntervals
            )
        } else {
            // The Kotlin synthetic constructor takes the nine values, then the mask as a primitive
            // int whose set bits choose the parameters filled from their defaults, then a marker
            // parameter that is passed as null.
            val localConstructor: Constructor<PlanDraftDayDto> = this.constructorRef ?:
                    PlanDraftDayDto::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaObjectType, Int::class.javaObjectType,
                        Int::class.javaObjectType, Int::class.javaObjectType,
                        Int::class.javaObjectType, List::class.java, List::class.java,
                        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            return localConstructor.newInstance(date, sequence, availableMinutes, plannedMinutes,
                remainingMinutes, totalRestMinutes, items, restBlocks, blockedIntervals, mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value: PlanDraftDayDto?) {
        // Accepts only non-null values; a nullSafe wrapper is needed to write null ones.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written, even for null fields; whether null pairs reach the output depends
        // on the writer's serializeNulls setting.
        writer.name("date")
        nullableStringAdapter.toJson(writer, value.date)
        writer.name("sequence")
        nullableIntAdapter.toJson(writer, value.sequence)
        writer.name("availableMinutes")
        nullableIntAdapter.toJson(writer, value.availableMinutes)
        writer.name("plannedMinutes")
        nullableIntAdapter.toJson(writer, value.plannedMinutes)
        writer.name("remainingMinutes")
        nullableIntAdapter.toJson(writer, value.remainingMinutes)
        writer.name("totalRestMinutes")
        nullableIntAdapter.toJson(writer, value.totalRestMinutes)
        writer.name("items")
        nullableListOfPlanDraftItemDtoAdapter.toJson(writer, value.items)
        writer.name("restBlocks")
        nullableListOfPlanDraftRestBlockDtoAdapter.toJson(writer, value.restBlocks)
        writer.name("blockedIntervals")
        nullableListOfPlanDraftBlockedIntervalDtoAdapter.toJson(writer, value.blockedIntervals)
        writer.endObject()
    }
}
