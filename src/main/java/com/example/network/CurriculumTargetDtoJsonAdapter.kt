/*
 * Reads and writes CurriculumTargetDto as a JSON object with nine known keys. fromJson collects
 * values in any key order and requires non-null itemType, id and title. It also tracks in a
 * bitmask which of the six optional keys appeared. It then builds the object either directly or
 * through the default-argument constructor, which it looks up once and caches. toJson writes all
 * nine keys in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class CurriculumTargetDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CurriculumTargetDto>() {
    /**
     * The position of each key here is the index selectName returns and the when branches match,
     * so inserting a key shifts every branch below it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("itemType", "id", "title",
        "bookId", "bookTitle", "chapterId", "chapterTitle", "chapterOrder", "topicOrder")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "itemType")

    /**
     * Used for the four optional strings, so a JSON null is kept as null rather than failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "bookId")

    /**
     * The boxed Integer type lets chapterOrder and topicOrder hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "chapterOrder")

    @Volatile
    private var constructorRef: Constructor<CurriculumTargetDto>? = null

    /**
     * The capacity 41 is the exact result length: 21 characters of prefix, 19 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("CurriculumTargetDto").append(')') }

    override fun fromJson(reader: JsonReader): CurriculumTargetDto {
        var itemType: String? = null
        var id: String? = null
        var title: String? = null
        var bookId: String? = null
        var bookTitle: String? = null
        var chapterId: String? = null
        var chapterTitle: String? = null
        var chapterOrder: Int? = null
        var topicOrder: Int? = null
        // Starts with every bit set; reading keys 3 to 8 clears bits 0x8 to 0x100, so a bit still
        // set marks an optional key that never appeared. Bits 0 to 2 are never cleared because the
        // required properties take no defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
                // A key present with a JSON null fails here at once, while an absent key fails
                // later through missingProperty.
                0 -> itemType = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("itemType", "itemType", reader)
                1 -> id = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("id", "id", reader)
                2 -> title = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("title", "title", reader)
                3 -> {
                    // An explicit null still clears the bit, so "bookId": null yields null while
                    // an absent bookId leaves the constructor default in effect.
                    bookId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x8).inv()
                }
                4 -> {
                    bookTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x10).inv()
                }
                5 -> {
                    chapterId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x20).inv()
                }
                6 -> {
                    chapterTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x40).inv()
                }
                7 -> {
                    chapterOrder = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x80).inv()
                }
                8 -> {
                    topicOrder = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x100).inv()
                }
                else -> continue
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be used directly.
        if (mask0 == (-505)) {
            // Example: with all six optional keys read, -1 loses 8+16+32+64+128+256 = 504 and
            // becomes -505; if only topicOrder is missing, bit 0x100 stays set, giving -249 and
            // the else branch.
            return CurriculumTargetDto(
                itemType = itemType ?: throw Util.missingProperty("itemType", "itemType", reader),
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                bookId = bookId,
                bookTitle = bookTitle,
                chapterId = chapterId,
                chapterTitle = chapterTitle,
                chapterOrder = chapterOrder,
                topicOrder = topicOrder
            )
        } else {
            // The synthetic constructor fills in defaults for the properties flagged in the mask.
            val localConstructor: Constructor<CurriculumTargetDto> = this.constructorRef ?:
                CurriculumTargetDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask goes in as the tenth argument with a null marker last; each set bit makes
            // the constructor use that parameter's declared default instead of the passed value.
            return localConstructor.newInstance(
                itemType ?: throw Util.missingProperty("itemType", "itemType", reader),
                id ?: throw Util.missingProperty("id", "id", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                bookId,
                bookTitle,
                chapterId,
                chapterTitle,
                chapterOrder,
                topicOrder,
                mask0,
                null
            )
        }
    }

    /**
     * Every key is written even when its value is null; whether null entries reach the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: CurriculumTargetDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("itemType")
        stringAdapter.toJson(writer, value.itemType)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("bookId")
        nullableStringAdapter.toJson(writer, value.bookId)
        writer.name("bookTitle")
        nullableStringAdapter.toJson(writer, value.bookTitle)
        writer.name("chapterId")
        nullableStringAdapter.toJson(writer, value.chapterId)
        writer.name("chapterTitle")
        nullableStringAdapter.toJson(writer, value.chapterTitle)
        writer.name("chapterOrder")
        nullableIntAdapter.toJson(writer, value.chapterOrder)
        writer.name("topicOrder")
        nullableIntAdapter.toJson(writer, value.topicOrder)
        writer.endObject()
    }
}
