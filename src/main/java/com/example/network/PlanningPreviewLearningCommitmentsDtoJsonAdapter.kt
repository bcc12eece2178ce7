/*
 * Converts PlanningPreviewLearningCommitmentsDto to and from JSON with Moshi, handing list
 * elements and the nested summary to adapters taken from the same Moshi instance. fromJson
 * collects the two keys and records in a bit mask which of them were present. It uses the ordinary
 * constructor only when both appeared; otherwise a cached reflective defaults constructor fills in
 * the empty list or the null summary. toJson always writes both keys.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanningPreviewLearningCommitmentsDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlanningPreviewLearningCommitmentsDto>() {
    /**
     * Indices 0 and 1 here match the when branches in fromJson and mask bits 0 and 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("materializable",
        "futureSummary")

    /**
     * Built for the parameterized List type, so Moshi reads and writes each element with the
     * element type's adapter.
     */
    private val listOfPlanningPreviewLearningCommitmentDtoAdapter:
            JsonAdapter<List<PlanningPreviewLearningCommitmentDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            PlanningPreviewLearningCommitmentDto::class.java), emptySet(), "materializable")

    private val nullablePlanningPreviewLearningCommitmentSummaryDtoAdapter:
            JsonAdapter<PlanningPreviewLearningCommitmentSummaryDto?> =
        moshi.adapter(PlanningPreviewLearningCommitmentSummaryDto::class.java, emptySet(),
            "futureSummary")

    @Volatile
    private var constructorRef: Constructor<PlanningPreviewLearningCommitmentsDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PlanningPreviewLearningCommitmentsDto)"

    override fun fromJson(reader: JsonReader): PlanningPreviewLearningCommitmentsDto {
        reader.beginObject()
        var materializable: List<PlanningPreviewLearningCommitmentDto>? = null
        var futureSummary: PlanningPreviewLearningCommitmentSummaryDto? = null
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    materializable =
                            listOfPlanningPreviewLearningCommitmentDtoAdapter.fromJson(reader) ?:
                                    throw Util.unexpectedNull("materializable", "materializable",
                                            reader)
                    // A JSON null list throws above, so only a real list clears bit 0; a missing
                    // key leaves the bit set and keeps the emptyList default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    futureSummary =
                            nullablePlanningPreviewLearningCommitmentSummaryDtoAdapter.fromJson(reader)
                    // A JSON null summary is accepted and still clears bit 1.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, which also makes the unchecked cast below
        // hold; for {"futureSummary":null}, mask0 ends as 0xfffffffd, so the defaults path
        // supplies an empty list.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are provided, so we can use the constructor
            @Suppress("UNCHECKED_CAST")
            return PlanningPreviewLearningCommitmentsDto(
                materializable = materializable as List<PlanningPreviewLearningCommitmentDto>,
                futureSummary = futureSummary
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                PlanningPreviewLearningCommitmentsDto::class.java.getDeclaredConstructor(
                    List::class.java,
                    PlanningPreviewLearningCommitmentSummaryDto::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // materializable may be null here, but with bit 0 still set the defaults constructor
            // replaces it with emptyList.
            return localConstructor.newInstance(
                materializable,
                futureSummary,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PlanningPreviewLearningCommitmentsDto?) {
        if (value_ == null) {
            // Writing null is refused; wrap this adapter with nullSafe() to allow null output.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("materializable")
        // The list is written even when it is empty, so reading it back yields an explicit empty
        // array rather than relying on the default.
        listOfPlanningPreviewLearningCommitmentDtoAdapter.toJson(writer, value_.materializable)
        writer.name("futureSummary")
        nullablePlanningPreviewLearningCommitmentSummaryDtoAdapter.toJson(writer,
                value_.futureSummary)
        writer.endObject()
    }
}
