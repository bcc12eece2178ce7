/*
 * Converts PlanDraftMutationResultDto to and from JSON objects with seven optional keys, handing
 * each value to a nullable Moshi adapter for its type. When reading, fromJson records which keys
 * appeared in a bitmask. It then either calls the primary constructor or a reflective defaults
 * constructor that fills in the absent properties. That constructor is looked up once and cached
 * in a volatile field. When writing, toJson always emits all seven names in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanDraftMutationResultDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlanDraftMutationResultDto>() {
    /**
     * The index of each name here is the branch number returned by selectName in fromJson, so
     * reordering this list requires reordering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("requestId", "revisionId",
        "commandType", "previousRevision", "currentRevision", "affectedDates", "replayed")
    /**
     * One String adapter serves requestId, revisionId and commandType; the trailing name only
     * labels the adapter and does not bind it to a single field.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "requestId")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "previousRevision")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "affectedDates")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
        emptySet(), "replayed")

    /**
     * Caches the reflective constructor across calls; if two threads race, both find the same
     * constructor, so whichever write lands last is harmless.
     */
    @Volatile
    private var constructorRef: Constructor<PlanDraftMutationResultDto>? = null

    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("PlanDraftMutationResultDto").append(')')
        }

    override fun fromJson(reader: JsonReader): PlanDraftMutationResultDto {
        var requestId: String? = null
        var revisionId: String? = null
        var commandType: String? = null
        var previousRevision: Int? = null
        var currentRevision: Int? = null
        var affectedDates: List<String>? = null
        var replayed: Boolean? = null
        // Bit n stays set while option n is unseen; each matched key clears its bit, whether its
        // value was null or not.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    requestId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    revisionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    commandType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    previousRevision = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    currentRevision = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    affectedDates = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    replayed = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // This equals -1 with its low seven bits cleared, which happens only when all seven keys
        // appeared, so every argument is known.
        if (mask0 == 0xffffff80.toInt()) {
            return PlanDraftMutationResultDto(
                requestId = requestId,
                revisionId = revisionId,
                commandType = commandType,
                previousRevision = previousRevision,
                currentRevision = currentRevision,
                affectedDates = affectedDates,
                replayed = replayed,
            )
        } else {
            // Example: if only requestId and replayed arrive, bits 0 and 6 are cleared and mask0
            // is 0xffffffbe; bits 1 to 5 stay set, telling the defaults constructor to use the
            // declared defaults for those five parameters.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
                PlanDraftMutationResultDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, MutableList::class.java, Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            // The final null fills the marker parameter that distinguishes the synthetic defaults
            // constructor from the primary one.
            return localConstructor.newInstance(
                requestId,
                revisionId,
                commandType,
                previousRevision,
                currentRevision,
                affectedDates,
                replayed,
                mask0,
                null,
            )
        }
    }

    /**
     * Because every property is nullable, nulls are passed to the per-type adapters, and whether a
     * null is emitted follows the writer's own null-serialization setting.
     */
    override fun toJson(writer: JsonWriter, value_: PlanDraftMutationResultDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("requestId")
        nullableStringAdapter.toJson(writer, value_.requestId)
        writer.name("revisionId")
        nullableStringAdapter.toJson(writer, value_.revisionId)
        writer.name("commandType")
        nullableStringAdapter.toJson(writer, value_.commandType)
        writer.name("previousRevision")
        nullableIntAdapter.toJson(writer, value_.previousRevision)
        writer.name("currentRevision")
        nullableIntAdapter.toJson(writer, value_.currentRevision)
        writer.name("affectedDates")
        nullableListOfStringAdapter.toJson(writer, value_.affectedDates)
        writer.name("replayed")
        nullableBooleanAdapter.toJson(writer, value_.replayed)
        writer.endObject()
    }
}
