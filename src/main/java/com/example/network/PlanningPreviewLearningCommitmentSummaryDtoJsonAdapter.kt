/*
 * Converts PlanningPreviewLearningCommitmentSummaryDto to and from a JSON object with Moshi.
 * fromJson reads keys in any order into nullable locals, skips unknown keys, and uses a bit mask
 * to record whether the optional nextDueOn key appeared. When it appeared, the ordinary
 * constructor builds the object; when it did not, Kotlin's synthetic defaults constructor is found
 * by reflection, cached and called. toJson writes the three fields in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanningPreviewLearningCommitmentSummaryDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlanningPreviewLearningCommitmentSummaryDto>() {
    /**
     * selectName returns a key's position in this list, or -1 for any other key, so this order
     * must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("openFutureCount", "nextDueOn",
        "futureEstimatedMinutes")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "openFutureCount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "nextDueOn")

    /**
     * Set on the first parse that lacks nextDueOn; Volatile makes the stored value visible to
     * other threads, and concurrent first calls would each store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<PlanningPreviewLearningCommitmentSummaryDto>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(PlanningPreviewLearningCommitmentSummaryDto)"

    override fun fromJson(reader: JsonReader): PlanningPreviewLearningCommitmentSummaryDto {
        reader.beginObject()
        var openFutureCount: Int? = null
        var nextDueOn: String? = null
        var futureEstimatedMinutes: Int? = null
        // All bits start set, and a set bit tells the defaults constructor to use that parameter's
        // default; bit 1 (value 2) belongs to nextDueOn.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required count fails here, while a missing key only fails
                    // after the loop with missingProperty.
                    openFutureCount = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("openFutureCount", "openFutureCount", reader)
                }
                1 -> {
                    nextDueOn = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even for an explicit JSON null, so a present null is
                    // passed through as given, not defaulted; both cases end as null.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    futureEstimatedMinutes = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("futureEstimatedMinutes", "futureEstimatedMinutes",
                            reader)
                }
            }
        }
        reader.endObject()
        // This holds only when nextDueOn was seen, because -1 with bit 1 cleared is 0xfffffffd;
        // for {"openFutureCount":2,"futureEstimatedMinutes":30}, mask0 stays -1 and the else
        // branch runs.
        if (mask0 == 0xfffffffd.toInt()) {
            // All parameters with defaults are provided, so we can use the constructor
            return PlanningPreviewLearningCommitmentSummaryDto(
                openFutureCount = openFutureCount ?: throw Util.missingProperty("openFutureCount",
                    "openFutureCount", reader),
                nextDueOn = nextDueOn,
                futureEstimatedMinutes = futureEstimatedMinutes ?: throw
                        Util.missingProperty("futureEstimatedMinutes", "futureEstimatedMinutes",
                                reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                PlanningPreviewLearningCommitmentSummaryDto::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Arguments follow the declared parameters, then the mask and a null marker, and the
            // required counts are checked for absence before the call.
            return localConstructor.newInstance(
                openFutureCount ?: throw Util.missingProperty("openFutureCount", "openFutureCount",
                    reader),
                nextDueOn,
                futureEstimatedMinutes ?: throw Util.missingProperty("futureEstimatedMinutes",
                    "futureEstimatedMinutes", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PlanningPreviewLearningCommitmentSummaryDto?) {
        if (value_ == null) {
            // Writing null is refused, so callers that need nullable output wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("openFutureCount")
        intAdapter.toJson(writer, value_.openFutureCount)
        writer.name("nextDueOn")
        nullableStringAdapter.toJson(writer, value_.nextDueOn)
        writer.name("futureEstimatedMinutes")
        intAdapter.toJson(writer, value_.futureEstimatedMinutes)
        writer.endObject()
    }
}
