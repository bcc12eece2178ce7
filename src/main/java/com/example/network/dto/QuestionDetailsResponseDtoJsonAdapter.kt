/*
 * Converts between JSON objects and QuestionDetailsResponseDto in both directions using Moshi's
 * streaming reader and writer. fromJson matches each key against a fixed name table and reads its
 * value with a delegate adapter for that type. It also clears one bit per key seen in a mask that
 * starts at -1. After the object closes, the mask decides between a direct constructor call and a
 * reflective call that also receives the mask. toJson writes the same fifteen names in a fixed
 * order through the same delegates, and the only mutable state is the cached reflective
 * constructor.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuestionDetailsResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<QuestionDetailsResponseDto>() {
    /**
     * Each name's position is the index selectName returns, and each when branch and mask bit in
     * fromJson is tied to that index, so inserting or reordering names shifts every branch.
     * "flashCard" and "flash_card" are separate entries that fill separate fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("body", "data", "id", "question", "type", "level", "explanation", "answer", "flashCard", "flash_card", "options", "images", "book", "chapter", "topic")

    /**
     * One delegate serves both the body and data keys because they share a type.
     */
    private val nullableGeneratedExamQuestionDtoAdapter: JsonAdapter<GeneratedExamQuestionDto?> =
        moshi.adapter(GeneratedExamQuestionDto::class.java, emptySet(), "body")

    /**
     * Shared by the id, question, type, level and answer keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableQuestionExplanationDtoAdapter: JsonAdapter<QuestionExplanationDto?> =
        moshi.adapter(QuestionExplanationDto::class.java, emptySet(), "explanation")

    private val nullableQuestionFlashCardDtoAdapter: JsonAdapter<QuestionFlashCardDto?> =
        moshi.adapter(QuestionFlashCardDto::class.java, emptySet(), "flashCard")

    private val nullableListOfQuestionOptionDtoAdapter: JsonAdapter<List<QuestionOptionDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, QuestionOptionDto::class.java), emptySet(),
            "options")

    private val nullableQuestionImagesDtoAdapter: JsonAdapter<QuestionImagesDto?> =
        moshi.adapter(QuestionImagesDto::class.java, emptySet(), "images")

    /**
     * Shared by the book, chapter and topic keys.
     */
    private val nullableQuestionEntitySummaryDtoAdapter: JsonAdapter<QuestionEntitySummaryDto?> =
        moshi.adapter(QuestionEntitySummaryDto::class.java, emptySet(), "book")

    @Volatile
    private var constructorRef: Constructor<QuestionDetailsResponseDto>? = null

    /**
     * The capacity of 48 is exactly the result's length: the 21-character prefix, the 26-character
     * type name and the closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("QuestionDetailsResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): QuestionDetailsResponseDto {
        reader.beginObject()
        // All 32 bits start set, and bit n stands for the n-th name in options. The bit is cleared
        // once that key is read, whatever its value, so a key present with a JSON null still
        // counts as supplied.
        var bitfield0 = -1
        var body: GeneratedExamQuestionDto? = null
        var data: GeneratedExamQuestionDto? = null
        var id: String? = null
        var question: String? = null
        var type: String? = null
        var level: String? = null
        var explanation: QuestionExplanationDto? = null
        var answer: String? = null
        var flashCard: QuestionFlashCardDto? = null
        var flashCardSnake: QuestionFlashCardDto? = null
        var optionList: List<QuestionOptionDto>? = null
        var images: QuestionImagesDto? = null
        var book: QuestionEntitySummaryDto? = null
        var chapter: QuestionEntitySummaryDto? = null
        var topic: QuestionEntitySummaryDto? = null

        // Keys may arrive in any order. A repeated key overwrites the earlier value and clears an
        // already cleared bit, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                 -1 -> {
                    // Names not in options are consumed along with their values so the reader
                    // stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                 0 -> {
                    body = nullableGeneratedExamQuestionDtoAdapter.fromJson(reader)
                    // Clearing a bit marks the parameter as explicitly set, so its default is not applied
                    bitfield0 = bitfield0 and 0x1.inv()
                }
                 1 -> {
                    data = nullableGeneratedExamQuestionDtoAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x2.inv()
                }
                 2 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x4.inv()
                }
                 3 -> {
                    question = nullableStringAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x8.inv()
                }
                 4 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x10.inv()
                }
                 5 -> {
                    level = nullableStringAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x20.inv()
                }
                 6 -> {
                    explanation = nullableQuestionExplanationDtoAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x40.inv()
                }
                 7 -> {
                    answer = nullableStringAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x80.inv()
                }
                 8 -> {
                    flashCard = nullableQuestionFlashCardDtoAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x100.inv()
                }
                 9 -> {
                    flashCardSnake = nullableQuestionFlashCardDtoAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x200.inv()
                }
                 10 -> {
                    optionList = nullableListOfQuestionOptionDtoAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x400.inv()
                }
                 11 -> {
                    images = nullableQuestionImagesDtoAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x800.inv()
                }
                 12 -> {
                    book = nullableQuestionEntitySummaryDtoAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x1000.inv()
                }
                 13 -> {
                    chapter = nullableQuestionEntitySummaryDtoAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x2000.inv()
                }
                 14 -> {
                    topic = nullableQuestionEntitySummaryDtoAdapter.fromJson(reader)
                    bitfield0 = bitfield0 and 0x4000.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFF8000 is a Long literal narrowed to Int (-32768): bits 0 to 14 are clear and bits
        // 15 to 31 are still set, which the mask matches only when all fifteen keys appeared. For
        // example, a body with just "id" and "question" leaves the mask at 0xFFFFFFF3 (-13), so
        // the reflective branch runs.
        if (bitfield0 == 0xFFFF8000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return QuestionDetailsResponseDto(
                body = body,
                data = data,
                id = id,
                question = question,
                type = type,
                level = level,
                explanation = explanation,
                answer = answer,
                flashCard = flashCard,
                flashCardSnake = flashCardSnake,
                options = optionList,
                images = images,
                book = book,
                chapter = chapter,
                topic = topic
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<QuestionDetailsResponseDto> = this.constructorRef ?:
                QuestionDetailsResponseDto::class.java.getDeclaredConstructor(
                GeneratedExamQuestionDto::class.java, GeneratedExamQuestionDto::class.java,
                String::class.java, String::class.java, String::class.java,
                String::class.java, QuestionExplanationDto::class.java, String::class.java,
                QuestionFlashCardDto::class.java, QuestionFlashCardDto::class.java,
                List::class.java, QuestionImagesDto::class.java,
                QuestionEntitySummaryDto::class.java, QuestionEntitySummaryDto::class.java,
                QuestionEntitySummaryDto::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Storing the constructor here means only the first incomplete decode pays for the
                // lookup.
                this.constructorRef = it
            }
            // Argument order must match the parameter types looked up above: the fifteen values,
            // then the mask whose still-set bits tell the constructor which parameters take their
            // defaults, then null for the marker parameter.
            return localConstructor.newInstance(
            body,
            data,
            id,
            question,
            type,
            level,
            explanation,
            answer,
            flashCard,
            flashCardSnake,
            optionList,
            images,
            book,
            chapter,
            topic,
            bitfield0,
            null
            )
        }
    }

    /**
     * Throws rather than writing null, so callers holding a possibly null value need the nullSafe
     * wrapper the message names. Every property is written under its key, and null properties are
     * handed to their delegates as null.
     */
    override fun toJson(writer: JsonWriter, value_: QuestionDetailsResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        nullableGeneratedExamQuestionDtoAdapter.toJson(writer, value_.body)
        writer.name("data")
        nullableGeneratedExamQuestionDtoAdapter.toJson(writer, value_.data)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("question")
        nullableStringAdapter.toJson(writer, value_.question)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("level")
        nullableStringAdapter.toJson(writer, value_.level)
        writer.name("explanation")
        nullableQuestionExplanationDtoAdapter.toJson(writer, value_.explanation)
        writer.name("answer")
        nullableStringAdapter.toJson(writer, value_.answer)
        writer.name("flashCard")
        nullableQuestionFlashCardDtoAdapter.toJson(writer, value_.flashCard)
        // flashCardSnake goes out under "flash_card", so an object carrying both forms writes both
        // keys back.
        writer.name("flash_card")
        nullableQuestionFlashCardDtoAdapter.toJson(writer, value_.flashCardSnake)
        writer.name("options")
        nullableListOfQuestionOptionDtoAdapter.toJson(writer, value_.options)
        writer.name("images")
        nullableQuestionImagesDtoAdapter.toJson(writer, value_.images)
        writer.name("book")
        nullableQuestionEntitySummaryDtoAdapter.toJson(writer, value_.book)
        writer.name("chapter")
        nullableQuestionEntitySummaryDtoAdapter.toJson(writer, value_.chapter)
        writer.name("topic")
        nullableQuestionEntitySummaryDtoAdapter.toJson(writer, value_.topic)
        writer.endObject()
    }
}
