/*
 * Converts PlanDraftItemDto to and from a JSON object with 22 keys. Reading matches each key
 * against a fixed name table, decodes its value with one of six shared nullable adapters chosen by
 * field type, and records in a bit mask which keys appeared. When every key appeared, the primary
 * constructor is called directly. Otherwise a defaults constructor, found by reflection and cached
 * across calls, receives the mask so that absent fields take their declared defaults. Writing
 * emits all 22 keys in the same fixed order and uses no mask.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only by the property initializers below to fetch the field adapters;
 * the class keeps no reference to it.
 */
class PlanDraftItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlanDraftItemDto>() {
    /**
     * The position of each name is both the index selectName returns and the bit that key clears
     * in mask0: index n maps to bit 1 shl n, so candidateKey is 0x1 and metadata, at index 21, is
     * 0x200000. Reordering this list means renumbering the when branches and their masks.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("candidateKey", 
        "date", 
        "sequence", 
        "topicId", 
        "bookId", 
        "bookCoefficient", 
        "sourceGoalId", 
        "sourceRoadmapMilestoneTopicId", 
        "activityType", 
        "source", 
        "standardMinutes", 
        "plannedMinutes", 
        "normalMinMinutes", 
        "maxMinutes", 
        "intensity", 
        "required", 
        "reasonCodes", 
        "explanation", 
        "startTime", 
        "endTime", 
        "pairKey", 
        "metadata")

    /**
     * There is one adapter per field type, shared by every field of that type; this one serves the
     * 13 String fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "candidateKey")

    /**
     * The boxed javaObjectType is used here and for Double and Boolean so that a JSON null can be
     * read into the five Int fields instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "sequence")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "bookCoefficient")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "required")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "reasonCodes")

    /**
     * Values inside metadata go through Moshi's general object adapter, so nested objects arrive
     * as maps, arrays arrive as lists and every JSON number arrives as Double.
     */
    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String,
            Any?>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "metadata")

    @Volatile
    private var constructorRef: Constructor<PlanDraftItemDto>? = null

    /**
     * A capacity of 38 is exactly the length of GeneratedJsonAdapter(PlanDraftItemDto): 21 + 16 +
     * 1 characters.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("PlanDraftItemDto").append(')')
    }

    override fun fromJson(reader: JsonReader): PlanDraftItemDto {
        // Each local stays null if its key is absent; only mask0 tells an absent key apart from an
        // explicit null.
        var candidateKey: String? = null
        var date: String? = null
        var sequence: Int? = null
        var topicId: String? = null
        var bookId: String? = null
        var bookCoefficient: Double? = null
        var sourceGoalId: String? = null
        var sourceRoadmapMilestoneTopicId: String? = null
        var activityType: String? = null
        var source: String? = null
        var standardMinutes: Int? = null
        var plannedMinutes: Int? = null
        var normalMinMinutes: Int? = null
        var maxMinutes: Int? = null
        var intensity: String? = null
        var required: Boolean? = null
        var reasonCodes: List<String>? = null
        var explanation: String? = null
        var startTime: String? = null
        var endTime: String? = null
        var pairKey: String? = null
        var metadata: Map<String, Any?>? = null
        // All 32 bits start set, and each key read clears its own bit, so a set bit among the low
        // 22 marks a key that never appeared. A key that is present with the value null still
        // clears its bit, so the null replaces any default. A repeated key overwrites the earlier
        // value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // -1 means the name is not in options. The name and its whole value, including
                    // nested arrays and objects, are skipped so that the reader lands on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    candidateKey = nullableStringAdapter.fromJson(reader)
                    // Example: a body holding only candidateKey and date leaves mask0 at
                    // 0xFFFFFFFC after this branch and the next one.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    date = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    sequence = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    topicId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    bookId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    bookCoefficient = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    sourceGoalId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    sourceRoadmapMilestoneTopicId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    activityType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    standardMinutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    plannedMinutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    normalMinMinutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    maxMinutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    intensity = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    required = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    reasonCodes = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }
                17 -> {
                    explanation = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20000.inv()
                }
                18 -> {
                    startTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40000.inv()
                }
                19 -> {
                    endTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80000.inv()
                }
                20 -> {
                    pairKey = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100000.inv()
                }
                21 -> {
                    metadata = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200000.inv()
                }
            }
        }
        reader.endObject()
        // 0xffc00000 is -1 with the low 22 bits cleared, which means all 22 keys were present, so
        // no defaults are needed and the reflective path is skipped.
        if (mask0 == 0xffc00000.toInt()) {
            return PlanDraftItemDto(
                candidateKey = candidateKey,
                date = date,
                sequence = sequence,
                topicId = topicId,
                bookId = bookId,
                bookCoefficient = bookCoefficient,
                sourceGoalId = sourceGoalId,
                sourceRoadmapMilestoneTopicId = sourceRoadmapMilestoneTopicId,
                activityType = activityType,
                source = source,
                standardMinutes = standardMinutes,
                plannedMinutes = plannedMinutes,
                normalMinMinutes = normalMinMinutes,
                maxMinutes = maxMinutes,
                intensity = intensity,
                required = required,
                reasonCodes = reasonCodes,
                explanation = explanation,
                startTime = startTime,
                endTime = endTime,
                pairKey = pairKey,
                metadata = metadata
            )
        } else {
            // The parameter types must mirror the constructor exactly: the 22 field types in
            // declaration order, boxed where nullable, then an int mask, then the marker type. Any
            // change to the fields of PlanDraftItemDto must be repeated here and in options.
            val localConstructor: Constructor<PlanDraftItemDto> = this.constructorRef ?:
                    PlanDraftItemDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaObjectType, String::class.java, String::class.java, Double::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, Boolean::class.javaObjectType, List::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Set bits in mask0 tell the constructor which arguments to replace with defaults.
            // Continuing the example, 0xFFFFFFFC keeps candidateKey and date and uses defaults for
            // bits 2 through 21. The trailing null fills the marker slot.
            return localConstructor.newInstance(candidateKey, date, sequence, topicId, bookId, bookCoefficient, sourceGoalId, sourceRoadmapMilestoneTopicId, activityType, source, standardMinutes, plannedMinutes, normalMinMinutes, maxMinutes, intensity, required, reasonCodes, explanation, startTime, endTime, pairKey, metadata, mask0, null)
        }
    }

    /**
     * Every one of the 22 keys is written, in options order, whatever its value. A null field goes
     * through its adapter as a JSON null, and whether that name then appears depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: PlanDraftItemDto?) {
        // A null object is rejected rather than written as null; wrapping the adapter with
        // nullSafe() handles that case before this method runs.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("candidateKey")
        nullableStringAdapter.toJson(writer, value_.candidateKey)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)
        writer.name("sequence")
        nullableIntAdapter.toJson(writer, value_.sequence)
        writer.name("topicId")
        nullableStringAdapter.toJson(writer, value_.topicId)
        writer.name("bookId")
        nullableStringAdapter.toJson(writer, value_.bookId)
        writer.name("bookCoefficient")
        nullableDoubleAdapter.toJson(writer, value_.bookCoefficient)
        writer.name("sourceGoalId")
        nullableStringAdapter.toJson(writer, value_.sourceGoalId)
        writer.name("sourceRoadmapMilestoneTopicId")
        nullableStringAdapter.toJson(writer, value_.sourceRoadmapMilestoneTopicId)
        writer.name("activityType")
        nullableStringAdapter.toJson(writer, value_.activityType)
        writer.name("source")
        nullableStringAdapter.toJson(writer, value_.source)
        writer.name("standardMinutes")
        nullableIntAdapter.toJson(writer, value_.standardMinutes)
        writer.name("plannedMinutes")
        nullableIntAdapter.toJson(writer, value_.plannedMinutes)
        writer.name("normalMinMinutes")
        nullableIntAdapter.toJson(writer, value_.normalMinMinutes)
        writer.name("maxMinutes")
        nullableIntAdapter.toJson(writer, value_.maxMinutes)
        writer.name("intensity")
        nullableStringAdapter.toJson(writer, value_.intensity)
        writer.name("required")
        nullableBooleanAdapter.toJson(writer, value_.required)
        writer.name("reasonCodes")
        nullableListOfStringAdapter.toJson(writer, value_.reasonCodes)
        writer.name("explanation")
        nullableStringAdapter.toJson(writer, value_.explanation)
        writer.name("startTime")
        nullableStringAdapter.toJson(writer, value_.startTime)
        writer.name("endTime")
        nullableStringAdapter.toJson(writer, value_.endTime)
        writer.name("pairKey")
        nullableStringAdapter.toJson(writer, value_.pairKey)
        writer.name("metadata")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.metadata)
        writer.endObject()
    }
}
