/*
 * Converts MyExamSessionsResponseDto to and from JSON, reading body and data as lists of
 * ExamSessionSummaryDto through one shared list adapter. fromJson records the keys it finds in a
 * mask. It uses the direct constructor only when both keys appear, and otherwise the cached
 * default-arguments constructor. toJson writes body and then data; the derived items property is
 * not written.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MyExamSessionsResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MyExamSessionsResponseDto>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("body", "data")

    /**
     * Building the parameterized type List<ExamSessionSummaryDto> lets Moshi pick an adapter for
     * the element type. The same adapter is reused for the data key.
     */
    private val nullableListOfExamSessionSummaryDtoAdapter: JsonAdapter<List<ExamSessionSummaryDto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ExamSessionSummaryDto::class.java
            ),
            emptySet(),
            "body"
        )

    @Volatile
    private var constructorRef: Constructor<MyExamSessionsResponseDto>? = null

    override fun toString(): String =
        buildString(47) {
            append("GeneratedJsonAdapter(")
            append("MyExamSessionsResponseDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): MyExamSessionsResponseDto {
        var body: List<ExamSessionSummaryDto>? = null
        var data: List<ExamSessionSummaryDto>? = null
        // Bit 0 tracks body and bit 1 tracks data.
        var mask = 0xffffffff.toInt()

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    body = nullableListOfExamSessionSummaryDtoAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    data = nullableListOfExamSessionSummaryDtoAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // With both keys present the mask is 0xfffffffc. A response with only data gives
        // 0xfffffffe, so body keeps bit 0 set and takes its default of null, and items then falls
        // through to data.
        return if (mask == 0xfffffffc.toInt()) {
            MyExamSessionsResponseDto(
                body = body,
                data = data
            )
        } else {
            // List::class.java stands for both list parameters because generic types are erased in
            // the JVM signature.
            val localConstructor: Constructor<MyExamSessionsResponseDto> =
                this.constructorRef ?: (MyExamSessionsResponseDto::class.java.getDeclaredConstructor(
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it })

            localConstructor.newInstance(
                body,
                data,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: MyExamSessionsResponseDto?) {
        // Throws for a null DTO rather than writing JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("body")
        nullableListOfExamSessionSummaryDtoAdapter.toJson(
            writer,
            value.body
        )

        writer.name("data")
        nullableListOfExamSessionSummaryDtoAdapter.toJson(
            writer,
            value.data
        )

        writer.endObject()
    }
}
