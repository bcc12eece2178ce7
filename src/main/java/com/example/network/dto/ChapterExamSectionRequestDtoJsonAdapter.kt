/*
 * Converts ChapterExamSectionRequestDto to and from JSON with Moshi. fromJson reads keys in any
 * order into locals and records in a bit mask which of the eleven properties appeared. If all of
 * them appeared, it calls the ordinary constructor; otherwise it calls the Kotlin defaults
 * constructor, found by reflection and cached in constructorRef. toJson writes all eleven keys in
 * declaration order. The three value adapters are built once from the Moshi instance passed in and
 * are shared by both directions.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChapterExamSectionRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ChapterExamSectionRequestDto>() {
    /**
     * Positions here must match the when branches in fromJson, because selectName returns the
     * index of the matching key; reordering one without the other would store values in the wrong
     * properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bookId",
            "chapterId",
            "topicIds",
            "bookName",
            "grade",
            "chapterName",
            "topicNames",
            "easyCount",
            "mediumCount",
            "hardCount",
            "veryHardCount")

    /**
     * One String? adapter is shared by all five string properties, and the list adapter below
     * serves both the id list and the name list.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "bookId")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "topicIds")

    /**
     * javaObjectType asks for the boxed Integer, so a JSON null reads as a null Int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "easyCount")

    @Volatile
    private var constructorRef: Constructor<ChapterExamSectionRequestDto>? = null

    override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("ChapterExamSectionRequestDto").append(')')
        }

    override fun fromJson(reader: JsonReader): ChapterExamSectionRequestDto {
        var bookId: String? = null
        var chapterId: String? = null
        var topicIds: List<String>? = null
        var bookName: String? = null
        var grade: String? = null
        var chapterName: String? = null
        var topicNames: List<String>? = null
        var easyCount: Int? = null
        var mediumCount: Int? = null
        var hardCount: Int? = null
        var veryHardCount: Int? = null
        // Starts with all 32 bits set, and reading a property clears its own bit (bit i for
        // parameter i), so a bit that is still set means that key was absent. A duplicate key
        // clears the same bit again, and the later value wins.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null still clears the bit and passes null, which gives the
                    // same result as the default of null.
                    bookId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    chapterId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    topicIds = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    bookName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    grade = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    chapterName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    topicNames = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    easyCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    mediumCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    hardCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    veryHardCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffBff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and its value are both consumed, so the loop stays aligned on the
                    // next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Eleven properties use bits 0 to 10, so when every key was read only the upper 21 bits
        // remain, giving 0xfffff800. For example, JSON with only bookId and easyCount leaves mask0
        // at 0xffffff7e, which takes the reflective path.
        if (mask0 == 0xfffff800.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ChapterExamSectionRequestDto(
                bookId = bookId,
                chapterId = chapterId,
                topicIds = topicIds,
                bookName = bookName,
                grade = grade,
                chapterName = chapterName,
                topicNames = topicNames,
                easyCount = easyCount,
                mediumCount = mediumCount,
                hardCount = hardCount,
                veryHardCount = veryHardCount
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ChapterExamSectionRequestDto> =
                this.constructorRef ?:
                    ChapterExamSectionRequestDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, List::class.java, String::class.java, String::class.java,
                    String::class.java, List::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The defaults constructor takes the eleven values, then mask0, so it substitutes each
            // property's default wherever its bit is set, then null for the marker parameter. An
            // empty object leaves mask0 at -1 and yields all defaults.
            return localConstructor.newInstance(
                bookId,
                chapterId,
                topicIds,
                bookName,
                grade,
                chapterName,
                topicNames,
                easyCount,
                mediumCount,
                hardCount,
                veryHardCount,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChapterExamSectionRequestDto?) {
        // Only a non-null value is accepted. Every key is written even when its value is null, and
        // whether those null entries reach the output depends on the writer's serializeNulls
        // setting.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bookId")
        nullableStringAdapter.toJson(writer, value_.bookId)
        writer.name("chapterId")
        nullableStringAdapter.toJson(writer, value_.chapterId)
        writer.name("topicIds")
        nullableListOfStringAdapter.toJson(writer, value_.topicIds)
        writer.name("bookName")
        nullableStringAdapter.toJson(writer, value_.bookName)
        writer.name("grade")
        nullableStringAdapter.toJson(writer, value_.grade)
        writer.name("chapterName")
        nullableStringAdapter.toJson(writer, value_.chapterName)
        writer.name("topicNames")
        nullableListOfStringAdapter.toJson(writer, value_.topicNames)
        writer.name("easyCount")
        nullableIntAdapter.toJson(writer, value_.easyCount)
        writer.name("mediumCount")
        nullableIntAdapter.toJson(writer, value_.mediumCount)
        writer.name("hardCount")
        nullableIntAdapter.toJson(writer, value_.hardCount)
        writer.name("veryHardCount")
        nullableIntAdapter.toJson(writer, value_.veryHardCount)
        writer.endObject()
    }
}
