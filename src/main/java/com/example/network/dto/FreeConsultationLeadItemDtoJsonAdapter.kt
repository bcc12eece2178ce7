/*
 * Converts between JSON objects and FreeConsultationLeadItemDto with Moshi, treating all eleven
 * fields as nullable strings. fromJson matches each key against the fixed options list, reads its
 * value with the shared string adapter and clears that field's bit in a mask. After the object
 * closes, the mask decides between the plain constructor and a defaults constructor found by
 * reflection and cached in constructorRef. toJson writes the same eleven keys in the same order,
 * and unknown input keys are skipped.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FreeConsultationLeadItemDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FreeConsultationLeadItemDto>() {
    /**
     * The position of each name here is the index selectName returns, so it must match the when
     * branches and the bit numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "studentId",
            "studentFullName", "studentPhone", "studentGrade", "studentFieldOfStudy", "status",
            "counselorId", "offeredAt", "acceptedAt", "createdAt")

    /**
     * One adapter instance is reused for every field, since all eleven are String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * Filled on the first read that lacks some key; volatile so other threads see the cached
     * constructor. Concurrent first calls may each look it up, which only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FreeConsultationLeadItemDto>? = null

    /**
     * Capacity 49 is the exact length of the result: 21 + 27 + 1 characters.
     */
    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("FreeConsultationLeadItemDto").append(')') }

    override fun fromJson(reader: JsonReader): FreeConsultationLeadItemDto {
        var id: String? = null
        var studentId: String? = null
        var studentFullName: String? = null
        var studentPhone: String? = null
        var studentGrade: String? = null
        var studentFieldOfStudy: String? = null
        var status: String? = null
        var counselorId: String? = null
        var offeredAt: String? = null
        var acceptedAt: String? = null
        var createdAt: String? = null
        // Starts with every bit set; bit i is cleared once key i is read, even when its value is
        // JSON null, so an explicit null is kept rather than replaced by a default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns -1 for any name not in options, which is handled by the skip branch.
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    studentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    studentFullName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    studentPhone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    studentGrade = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    studentFieldOfStudy = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    counselorId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    offeredAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    acceptedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only when bits 0 to 10 are all cleared, meaning every key was present. For
        // example, input with only "id" and "status" leaves mask0 = 0xFFFFFFBE, so the else branch
        // runs.
        if (mask0 == 0xfffff800.toInt()) {
            return FreeConsultationLeadItemDto(
                id = id,
                studentId = studentId,
                studentFullName = studentFullName,
                studentPhone = studentPhone,
                studentGrade = studentGrade,
                studentFieldOfStudy = studentFieldOfStudy,
                status = status,
                counselorId = counselorId,
                offeredAt = offeredAt,
                acceptedAt = acceptedAt,
                createdAt = createdAt
            )
        } else {
            // This is the Kotlin default-arguments constructor: eleven values, then the mask, then
            // a marker. Each set bit makes that parameter take its declared default instead of the
            // passed null.
            @Suppress("UNCHECKED_CAST", "UNNECESSARY_NOT_NULL_ASSERTION")
            val localConstructor: Constructor<FreeConsultationLeadItemDto> =
                this.constructorRef ?: FreeConsultationLeadItemDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The final null fills the marker parameter.
            return localConstructor.newInstance(
                id,
                studentId,
                studentFullName,
                studentPhone,
                studentGrade,
                studentFieldOfStudy,
                status,
                counselorId,
                offeredAt,
                acceptedAt,
                createdAt,
                mask0,
                null
            )
        }
    }

    /**
     * Keys are written even when a value is null; whether a null entry appears in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: FreeConsultationLeadItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("studentId")
        nullableStringAdapter.toJson(writer, value_.studentId)
        writer.name("studentFullName")
        nullableStringAdapter.toJson(writer, value_.studentFullName)
        writer.name("studentPhone")
        nullableStringAdapter.toJson(writer, value_.studentPhone)
        writer.name("studentGrade")
        nullableStringAdapter.toJson(writer, value_.studentGrade)
        writer.name("studentFieldOfStudy")
        nullableStringAdapter.toJson(writer, value_.studentFieldOfStudy)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("counselorId")
        nullableStringAdapter.toJson(writer, value_.counselorId)
        writer.name("offeredAt")
        nullableStringAdapter.toJson(writer, value_.offeredAt)
        writer.name("acceptedAt")
        nullableStringAdapter.toJson(writer, value_.acceptedAt)
        writer.name("createdAt")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        // Key order in the output follows these calls, not the options list, though both use the
        // same order.
        writer.endObject()
    }
}
