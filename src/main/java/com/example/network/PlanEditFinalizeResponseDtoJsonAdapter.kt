/*
 * Reads and writes PlanEditFinalizeResponseDto as a JSON object with Moshi, handing each field to
 * a nested adapter that is taken from the Moshi instance at construction. Reading matches each
 * name by its index in a fixed option list, skips unknown names, and leaves missing fields null.
 * Writing emits both names every time, so a null field is passed to its nested adapter rather than
 * skipped.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlanEditFinalizeResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlanEditFinalizeResponseDto>() {
    /**
     * selectName returns 0 for "finalization" and 1 for "plan", so reordering these names changes
     * which branch below handles each key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("finalization", "plan")
    private val nullablePlanEditFinalizeMetadataDtoAdapter: JsonAdapter<PlanEditFinalizeMetadataDto?> =
            moshi.adapter(PlanEditFinalizeMetadataDto::class.java, emptySet(), "finalization")
    private val nullableCurrentPlanBodyDtoAdapter: JsonAdapter<CurrentPlanBodyDto?> = moshi.adapter(CurrentPlanBodyDto::class.java, emptySet(), "plan")

    override fun toString(): String = "GeneratedJsonAdapter(PlanEditFinalizeResponseDto)"

    override fun fromJson(reader: JsonReader): PlanEditFinalizeResponseDto {
        reader.beginObject()
        var finalization: PlanEditFinalizeMetadataDto? = null
        var plan: CurrentPlanBodyDto? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> finalization = nullablePlanEditFinalizeMetadataDtoAdapter.fromJson(reader)
                1 -> plan = nullableCurrentPlanBodyDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key repeats, the later value overwrites the earlier one; a key that never appears
        // stays null.
        return PlanEditFinalizeResponseDto(
            finalization = finalization,
            plan = plan,
            )
    }

    override fun toJson(writer: JsonWriter, value_: PlanEditFinalizeResponseDto?) {
        // Only a null outer value is rejected here; null field values are still passed on to the
        // nested adapters.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("finalization")
        nullablePlanEditFinalizeMetadataDtoAdapter.toJson(writer, value_.finalization)
        writer.name("plan")
        nullableCurrentPlanBodyDtoAdapter.toJson(writer, value_.plan)
        writer.endObject()
    }
}
