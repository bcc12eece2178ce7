/*
 * Reads and writes SubscriptionPlanListResponseDto as a JSON object with one required "plans"
 * array. fromJson skips unknown keys and keeps the last "plans" value if the key repeats. It
 * throws unexpectedNull for "plans": null and missingProperty when the key is absent. The list
 * adapter is resolved once from Moshi for java.util.List of SubscriptionPlanCatalogItemDto, so
 * each element is decoded by whatever adapter Moshi supplies for that item type.
 */
package com.example.network.dto

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SubscriptionPlanListResponseDtoJsonAdapter(moshi: Moshi) :
    com.squareup.moshi.JsonAdapter<SubscriptionPlanListResponseDto>() {
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("plans")
    private val listOfSubscriptionPlanCatalogItemDtoAdapter =
        moshi.adapter<List<SubscriptionPlanCatalogItemDto>>(
            Types.newParameterizedType(
                MutableList::class.java,
                SubscriptionPlanCatalogItemDto::class.java,
            ),
            emptySet(),
            "plans",
        )

    override fun fromJson(reader: com.squareup.moshi.JsonReader): SubscriptionPlanListResponseDto {
        var plans: List<SubscriptionPlanCatalogItemDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> plans = listOfSubscriptionPlanCatalogItemDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("plans", "plans", reader)
            }
        }
        reader.endObject()
        return SubscriptionPlanListResponseDto(
            plans = plans ?: throw Util.missingProperty("plans", "plans", reader),
        )
    }

    /**
     * A null value throws rather than being written as JSON null, so writing null needs a
     * nullSafe() wrapper.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: SubscriptionPlanListResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("plans")
        listOfSubscriptionPlanCatalogItemDtoAdapter.toJson(writer, value_.plans)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 53 matches the result length: 20 for the prefix, 2 parentheses and 31 for the
        // class name.
        return buildString(53) {
            append("GeneratedJsonAdapter").append('(').append("SubscriptionPlanListResponseDto").append(')')
        }
    }
}
