/*
 * Converts QuestionEntitySummaryDto to and from a JSON object with the keys id and name, both read
 * and written through one string delegate. fromJson clears one mask bit per recognised key. It
 * then calls the constructor directly when both keys were seen, and otherwise calls the cached
 * reflective default-arguments constructor with the mask.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuestionEntitySummaryDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<QuestionEntitySummaryDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    @Volatile
    private var constructorRef: Constructor<QuestionEntitySummaryDto>? = null

    /**
     * 46 is the exact result length: the 21-character prefix, the 24-character type name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("QuestionEntitySummaryDto").append(')')
    }

    override fun fromJson(reader: JsonReader): QuestionEntitySummaryDto {
        reader.beginObject()
        var bitfield0 = -1
        var id: String? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                 -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                 0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x1.inv()
                }
                 1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC (-4) means bits 0 and 1 are both cleared. With {"id":"7"} the mask is -2, so
        // the reflective path runs and name takes its declared default of null. A missing key and
        // an explicit null therefore both end as null here.
        if (bitfield0 == 0xFFFFFFFC.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return QuestionEntitySummaryDto(
                id = id,
                name = name
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<QuestionEntitySummaryDto> = this.constructorRef ?:
                QuestionEntitySummaryDto::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The mask is followed by null for the marker parameter, matching the parameter list
            // used in the lookup.
            return localConstructor.newInstance(
            id,
            name,
            bitfield0,
            null
            )
        }
    }

    /**
     * Throws on a null value; otherwise both keys are always written, with null properties passed
     * to the delegate as null.
     */
    override fun toJson(writer: JsonWriter, value_: QuestionEntitySummaryDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
