/*
 * Converts JSON objects to RemainingQuestionsBySubjectItemDto and back with Moshi, using shared
 * string and int delegate adapters. fromJson clears one mask bit for each key it reads. When all
 * four keys were present it calls the constructor directly; otherwise it calls a cached synthetic
 * constructor that fills each absent field with its declared default ("" or 0). toJson writes all
 * four fields every time.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter<RemainingQuestionsBySubjectItemDto> — Moshi adapter
 * for [RemainingQuestionsBySubjectItemDto].
 */
class RemainingQuestionsBySubjectItemDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<RemainingQuestionsBySubjectItemDto>() {

    /**
     * Positions 0 to 3 map to mask bits 0x1, 0x2, 0x4 and 0x8 in fromJson, so reordering these
     * names means reordering the bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "subjectName",
        "remainingCount",
        "totalBankCount",
        "coveragePercentage",
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "subjectName")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "remainingCount")

    @Volatile
    private var constructorRef: Constructor<RemainingQuestionsBySubjectItemDto>? = null

    override fun fromJson(reader: JsonReader): RemainingQuestionsBySubjectItemDto? {
        var subjectName: String? = null
        // These starting zeros are only placeholders for the synthetic call; when a key is absent
        // its mask bit stays set and the constructor replaces the passed value with the default.
        var remainingCount: Int? = 0
        var totalBankCount: Int? = 0
        var coveragePercentage: Int? = 0
        // Set bits tell the synthetic constructor which parameters take their defaults.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    subjectName = stringAdapter.fromJson(reader)
                    // An explicit JSON null throws here rather than falling back to the default,
                    // because the bit is cleared only after this check.
                    if (subjectName == null) {
                        throw Util.unexpectedNull("subjectName", "subjectName", reader)
                    }
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    remainingCount = intAdapter.fromJson(reader)
                    if (remainingCount == null) {
                        throw Util.unexpectedNull("remainingCount", "remainingCount", reader)
                    }
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    totalBankCount = intAdapter.fromJson(reader)
                    if (totalBankCount == null) {
                        throw Util.unexpectedNull("totalBankCount", "totalBankCount", reader)
                    }
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    coveragePercentage = intAdapter.fromJson(reader)
                    if (coveragePercentage == null) {
                        throw Util.unexpectedNull("coveragePercentage", "coveragePercentage", reader)
                    }
                    mask = mask and 0x8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xF.inv() means all four low bits were cleared, so each value was read as non-null and
        // the casts cannot fail.
        if (mask == 0xF.inv()) {
            return RemainingQuestionsBySubjectItemDto(
                subjectName = subjectName as String,
                remainingCount = remainingCount!!,
                totalBankCount = totalBankCount!!,
                coveragePercentage = coveragePercentage!!,
            )
        }
        val ctor = constructorRef
            ?: RemainingQuestionsBySubjectItemDto::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // For example, JSON with only subjectName and remainingCount leaves mask at -1 and
        // 0x1.inv() and 0x2.inv(), which is -4; bits 2 and 3 stay set, so totalBankCount and
        // coveragePercentage become 0, and the trailing null fills the marker slot.
        return ctor.newInstance(
            subjectName, remainingCount, totalBankCount, coveragePercentage,
            mask, null,
        )
    }

    /**
     * Throws for a null value instead of writing JSON null; callers need nullSafe() for that.
     */
    override fun toJson(writer: JsonWriter, value_: RemainingQuestionsBySubjectItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subjectName")
        stringAdapter.toJson(writer, value_.subjectName)
        writer.name("remainingCount")
        intAdapter.toJson(writer, value_.remainingCount)
        writer.name("totalBankCount")
        intAdapter.toJson(writer, value_.totalBankCount)
        writer.name("coveragePercentage")
        intAdapter.toJson(writer, value_.coveragePercentage)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RemainingQuestionsBySubjectItemDto)"
}
