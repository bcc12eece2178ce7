/*
 * Converts a paged ticket list JSON object to and from SupportTicketListResponseDto. All four
 * properties are required and have no defaults, so fromJson needs no mask and builds the object
 * through the normal constructor. Each ticket in data goes through the SupportTicketDto adapter
 * that Moshi resolves for the list elements.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SupportTicketListResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupportTicketListResponseDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data", "total", "page", "limit")

    /**
     * Element conversion is delegated, so each ticket follows the SupportTicketDto adapter's
     * rules, including its required-key checks.
     */
    private val listOfSupportTicketDtoAdapter: JsonAdapter<List<SupportTicketDto>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, SupportTicketDto::class.java), emptySet(),
            "data")

    /**
     * One Int adapter is shared by total, page and limit.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "total")

    override fun toString(): String = "GeneratedJsonAdapter(SupportTicketListResponseDto)"

    override fun fromJson(reader: JsonReader): SupportTicketListResponseDto {
        var data_: List<SupportTicketDto>? = null
        var total: Int? = null
        var page: Int? = null
        var limit: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indices 0 to 3 follow the name order in options; a name change there must be matched
            // here.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The error uses the property label data_ with the JSON name data.
                    data_ = listOfSupportTicketDtoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("data_", "data", reader)
                }
                1 -> {
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
                            reader)
                }
                2 -> {
                    page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page",
                            reader)
                }
                3 -> {
                    limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
                            reader)
                }
            }
        }
        reader.endObject()
        // Any of the four keys missing from the object throws missingProperty here, after the
        // whole object has been consumed.
        return SupportTicketListResponseDto(
            data = data_ ?: throw Util.missingProperty("data_", "data", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader),
            page = page ?: throw Util.missingProperty("page", "page", reader),
            limit = limit ?: throw Util.missingProperty("limit", "limit", reader)
        )
    }

    /**
     * Writes the keys in the order data, total, page, limit; a null value must be handled by a
     * nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: SupportTicketListResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfSupportTicketDtoAdapter.toJson(writer, value_.data)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("page")
        intAdapter.toJson(writer, value_.page)
        writer.name("limit")
        intAdapter.toJson(writer, value_.limit)
        writer.endObject()
    }
}
