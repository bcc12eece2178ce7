/*
 * Converts AiChatMessageListResponseDto to and from JSON with Moshi. fromJson matches the keys
 * body, messages, status and statusCode, and parses both lists through one shared list-of-message
 * adapter. It tracks the keys it has seen in a bit mask. A complete object goes to the primary
 * constructor. A partial object goes to a cached reflective default-argument constructor, so
 * absent lists become empty lists. toJson writes all four keys in order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AiChatMessageListResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AiChatMessageListResponseDto>() {
    /**
     * The position of each name in this list is the index that selectName returns and decides
     * which mask bit is cleared.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "messages", "status", "statusCode")

    /**
     * Shared by body and messages, since both hold lists of AiChatMessageDto.
     */
    private val nullableListOfAiChatMessageDtoAdapter: JsonAdapter<List<AiChatMessageDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AiChatMessageDto::class.java),
        emptySet(), "body")

    /**
     * status accepts any JSON value; Moshi's Object adapter yields maps, lists, strings, doubles,
     * booleans or null.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "status")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "statusCode")

    @Volatile
    private var constructorRef: Constructor<AiChatMessageListResponseDto>? = null

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("AiChatMessageListResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): AiChatMessageListResponseDto {
        var body: List<AiChatMessageDto>? = null
        var messages: List<AiChatMessageDto>? = null
        var status: Any? = null
        var statusCode: Int? = null
        // Bits 1, 2, 4 and 8 stand for body, messages, status and statusCode; a bit that is still
        // set means that key never appeared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit "body": null clears the bit and stores null, which overrides the
                    // emptyList default; items then falls back to messages.
                    body = nullableListOfAiChatMessageDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    messages = nullableListOfAiChatMessageDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    status = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    statusCode = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF0 means the low four bits are clear, so all four keys appeared. For example, a
        // JSON object holding only "messages" leaves mask0 = -1 & ~2 = 0xFFFFFFFD, so body, status
        // and statusCode take their defaults.
        if (mask0 == 0xfffffff0.toInt()) {
            return AiChatMessageListResponseDto(
                body = body,
                messages = messages,
                status = status,
                statusCode = statusCode,
            )
        } else {
            // Some fields were absent: use the synthetic constructor so their defaults apply.
            val localConstructor: Constructor<AiChatMessageListResponseDto> = this.constructorRef
                    ?: AiChatMessageListResponseDto::class.java.getDeclaredConstructor(List::class.java,
                        List::class.java, Any::class.java, Int::class.javaObjectType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the constructor's parameter order, then the mask, then null for the
            // marker parameter.
            return localConstructor.newInstance(body, messages, status, statusCode, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, `value`: AiChatMessageListResponseDto?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are written in order; null values survive only if the writer serializes
        // nulls.
        writer.beginObject()
        writer.name("body")
        nullableListOfAiChatMessageDtoAdapter.toJson(writer, `value`.body)
        writer.name("messages")
        nullableListOfAiChatMessageDtoAdapter.toJson(writer, `value`.messages)
        writer.name("status")
        nullableAnyAdapter.toJson(writer, `value`.status)
        writer.name("statusCode")
        nullableIntAdapter.toJson(writer, `value`.statusCode)
        writer.endObject()
    }
}
