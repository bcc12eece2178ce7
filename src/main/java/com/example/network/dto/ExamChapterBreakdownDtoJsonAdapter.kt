/*
 * Moshi adapter that turns a seven-key JSON object into an ExamChapterBreakdownDto and back.
 * fromJson matches each key against options and clears one bit of a mask per key read. If every
 * key was present it calls the constructor directly; otherwise it reflectively calls Kotlin's
 * default-arguments constructor, so absent keys get their declared defaults. toJson writes every
 * field in a fixed order. Both directions share two delegate adapters that are fetched from Moshi
 * once, at construction.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class ExamChapterBreakdownDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ExamChapterBreakdownDto>() {

    /**
     * The order of these names fixes the index selectName returns (0 is bookName, 6 is
     * percentage), which must match the when branches and mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "bookName",
        "chapterName",
        "totalCount",
        "correctCount",
        "incorrectCount",
        "unansweredCount",
        "percentage",
    )

    /**
     * One String adapter serves both bookName and chapterName.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "bookName",
    )

    /**
     * Shared by the five count fields; a JSON null read through it comes back as null, which
     * fromJson rejects.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "totalCount",
    )

    /**
     * Caches the reflective constructor lookup; if two threads both look it up on first use,
     * either result is kept.
     */
    @Volatile
    private var constructorRef: Constructor<ExamChapterBreakdownDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ExamChapterBreakdownDto)"

    override fun fromJson(reader: JsonReader): ExamChapterBreakdownDto {
        reader.beginObject()
        var bookName: String? = null
        var chapterName: String? = null
        // These starting values reach the constructor only for absent keys, where the set mask bit
        // makes Kotlin use the declared default instead.
        var totalCount = 0
        var correctCount = 0
        var incorrectCount = 0
        var unansweredCount = 0
        var percentage = 0
        // Bit n stays set until option n is read; -1 starts with all bits set.
        var mask: Int = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping the value along with the unknown name keeps the reader aligned on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    bookName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    chapterName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    // A JSON null for a count throws through Util.unexpectedNull, naming the field
                    // and reader path, instead of storing a value.
                    totalCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "totalCount",
                        "totalCount",
                        reader,
                    )
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    correctCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "correctCount",
                        "correctCount",
                        reader,
                    )
                    mask = mask and 0x08.inv()
                }
                4 -> {
                    incorrectCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "incorrectCount",
                        "incorrectCount",
                        reader,
                    )
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    unansweredCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "unansweredCount",
                        "unansweredCount",
                        reader,
                    )
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    percentage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "percentage",
                        "percentage",
                        reader,
                    )
                    mask = mask and 0x40.inv()
                }
            }
        }
        reader.endObject()

        // The seven bits 0x01 through 0x40 add up to 0x7F, so reading every key leaves mask at
        // ~0x7F, which is 0xFFFFFF80. For example, only bookName and totalCount gives -1 & ~0x01 &
        // ~0x04 = 0xFFFFFFFA, which takes the else branch.
        if (mask == 0xFFFFFF80.toInt()) {
            return ExamChapterBreakdownDto(
                bookName = bookName,
                chapterName = chapterName,
                totalCount = totalCount,
                correctCount = correctCount,
                incorrectCount = incorrectCount,
                unansweredCount = unansweredCount,
                percentage = percentage,
            )
        } else {
            // Kotlin's synthetic constructor takes the seven parameters, then an Int mask whose
            // set bits select defaults, then a DefaultConstructorMarker.
            val localConstructor = constructorRef ?: ExamChapterBreakdownDto::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }

            // The trailing null fills the DefaultConstructorMarker slot.
            return localConstructor.newInstance(
                bookName,
                chapterName,
                totalCount,
                correctCount,
                incorrectCount,
                unansweredCount,
                percentage,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: ExamChapterBreakdownDto?,
    ) {
        // A null DTO is rejected here; callers must use nullSafe() to write nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven names are written on every call, in the same order as options.
        writer.beginObject()
        writer.name("bookName")
        nullableStringAdapter.toJson(writer, value.bookName)
        writer.name("chapterName")
        nullableStringAdapter.toJson(writer, value.chapterName)
        writer.name("totalCount")
        intAdapter.toJson(writer, value.totalCount)
        writer.name("correctCount")
        intAdapter.toJson(writer, value.correctCount)
        writer.name("incorrectCount")
        intAdapter.toJson(writer, value.incorrectCount)
        writer.name("unansweredCount")
        intAdapter.toJson(writer, value.unansweredCount)
        writer.name("percentage")
        intAdapter.toJson(writer, value.percentage)
        writer.endObject()
    }
}
