/*
 * Converts TopicStatusItemDto to and from a JSON object with seven fixed keys. Reading matches
 * each key to its index in options, parses the value with the string or int adapter and clears one
 * mask bit per key seen. After the object closes, the mask picks between the plain constructor and
 * a cached reflective constructor that applies Kotlin defaults for keys that never appeared.
 * Writing emits all seven keys in one fixed order, and the cached constructor is the only state
 * kept between calls.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TopicStatusItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TopicStatusItemDto>() {
    /**
     * Key order here fixes the indices selectName returns, from topicId at 0 to
     * remainingQuestionsInBank at 6, and each index owns mask bit 1 shl index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("topicId",
            "topicName", "bookName", "examAccuracyPercentage", "totalAnsweredFromBank",
            "totalQuestionsInBank", "remainingQuestionsInBank")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "topicId")

    /**
     * One adapter serves all four integer fields even though it is looked up under a single field
     * name.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "examAccuracyPercentage")

    /**
     * Set on the first reflective read and reused after that; volatile makes the stored
     * constructor visible to other threads, and a race can only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TopicStatusItemDto>? = null

    /**
     * Capacity 40 is the exact label length: 21 for the prefix, 18 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("TopicStatusItemDto").append(')') }

    override fun fromJson(reader: JsonReader): TopicStatusItemDto {
        var topicId: String? = null
        var topicName: String? = null
        var bookName: String? = null
        // The integers start at 0 only so they have a value to pass; when a key is absent, its set
        // mask bit makes the constructor use the declared default instead of this value.
        var examAccuracyPercentage: Int? = 0
        var totalAnsweredFromBank: Int? = 0
        var totalQuestionsInBank: Int? = 0
        var remainingQuestionsInBank: Int? = 0
        // All bits start set, meaning absent; bits 0 to 6 are cleared as their keys arrive, and
        // the higher bits stay set.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are discarded along with their values, so extra fields do not
                    // fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->  {
                    // An explicit JSON null for a non-null field throws at once, naming the field,
                    // rather than falling back to a default; a repeated key overwrites the earlier
                    // value.
                    topicId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("topicId", "topicId", reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    topicName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("topicName", "topicName", reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    bookName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("bookName", "bookName", reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    examAccuracyPercentage = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("examAccuracyPercentage",
                            "examAccuracyPercentage", reader)
                    mask = mask and (8.inv())
                }
                4 -> {
                    totalAnsweredFromBank = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("totalAnsweredFromBank",
                            "totalAnsweredFromBank", reader)
                    mask = mask and (16.inv())
                }
                5 -> {
                    totalQuestionsInBank = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("totalQuestionsInBank",
                            "totalQuestionsInBank", reader)
                    mask = mask and (32.inv())
                }
                6 -> {
                    remainingQuestionsInBank = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("remainingQuestionsInBank",
                            "remainingQuestionsInBank", reader)
                    mask = mask and (64.inv())
                }
                else -> { }
            }
        }
        reader.endObject()
        // 0xffffff80 has the low seven bits clear, so equality means every key was present. For an
        // object with only topicId, topicName and bookName, the mask is 0xfffffff8, so the
        // reflective branch runs and bits 3 to 6 make the constructor use defaults for the four
        // counts.
        if (mask == 0xffffff80.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return TopicStatusItemDto(
                topicId = topicId!!,
                topicName = topicName!!,
                bookName = bookName!!,
                examAccuracyPercentage = examAccuracyPercentage!!,
                totalAnsweredFromBank = totalAnsweredFromBank!!,
                totalQuestionsInBank = totalQuestionsInBank!!,
                remainingQuestionsInBank = remainingQuestionsInBank!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (lazily cached)
            val localConstructor: Constructor<TopicStatusItemDto> = this.constructorRef ?:
                    TopicStatusItemDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Int::class.java, Int::class.java,
                    Int::class.java, Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Arguments must follow the looked-up signature: the seven values, then the mask, then
            // null for the marker parameter.
            return localConstructor.newInstance(
                topicId,
                /* topicName = */topicName,
                /* bookName = */bookName,
                /* examAccuracyPercentage = */examAccuracyPercentage,
                /* totalAnsweredFromBank = */totalAnsweredFromBank,
                /* totalQuestionsInBank = */totalQuestionsInBank,
                /* remainingQuestionsInBank = */remainingQuestionsInBank,
                /* mask0 = */mask,
                /* DefaultConstructorMarker = */null
            )
        }
    }

    /**
     * Null input throws instead of writing JSON null; each property is written under its options
     * key with the same adapters used for reading.
     */
    override fun toJson(writer: JsonWriter, value_: TopicStatusItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topicId")
        stringAdapter.toJson(writer, value_.topicId)
        writer.name("topicName")
        stringAdapter.toJson(writer, value_.topicName)
        writer.name("bookName")
        stringAdapter.toJson(writer, value_.bookName)
        writer.name("examAccuracyPercentage")
        intAdapter.toJson(writer, value_.examAccuracyPercentage)
        writer.name("totalAnsweredFromBank")
        intAdapter.toJson(writer, value_.totalAnsweredFromBank)
        writer.name("totalQuestionsInBank")
        intAdapter.toJson(writer, value_.totalQuestionsInBank)
        writer.name("remainingQuestionsInBank")
        intAdapter.toJson(writer, value_.remainingQuestionsInBank)
        writer.endObject()
    }
}
