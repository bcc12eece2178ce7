/*
 * Converts AiChatMessageDto to and from a JSON object with six optional keys using Moshi. fromJson
 * reads the keys in any order through an Options table and passes each value to a shared String
 * adapter or the attachment-list adapter. It records the keys it has seen in a bit mask. When all
 * six keys appear, it calls the primary constructor. Otherwise it calls a reflected
 * default-argument constructor that is cached in constructorRef. toJson writes the same six keys
 * in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AiChatMessageDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AiChatMessageDto>() {
    /**
     * The position of each name in this list is the index that selectName returns (0 to 5) and
     * decides which mask bit fromJson clears, so reordering the names means changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "chatId", "role",
        "content", "createdAt", "attachments")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val nullableListOfAiAttachmentDtoAdapter:
            JsonAdapter<List<AiAttachmentDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        AiAttachmentDto::class.java), emptySet(), "attachments")

    @Volatile
    private var constructorRef: Constructor<AiChatMessageDto>? = null

    /**
     * The capacity of 38 is the exact length of the label built below.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("AiChatMessageDto").append(')')
    }

    override fun fromJson(reader: JsonReader): AiChatMessageDto {
        var id: String? = null
        var chatId: String? = null
        var role: String? = null
        var content: String? = null
        var createdAt: String? = null
        var attachments: List<AiAttachmentDto>? = null
        // Starts with every bit set, and each key read clears its own bit (id=1, chatId=2, role=4,
        // content=8, createdAt=16, attachments=32), so a bit left set marks a parameter that
        // should take its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed along with their values, so the reader stays
                    // aligned for the keys that follow.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present with a JSON null still clears its bit, so null is
                    // passed explicitly instead of the default. A repeated key overwrites the
                    // earlier value.
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    chatId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    role = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    attachments = nullableListOfAiAttachmentDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (32.inv())
                }
            }
        }
        reader.endObject()
        // Equality holds only when the low six bits are all clear, which means every key was seen.
        // For example, a JSON object with only id and role leaves mask0 at 0xFFFFFFFA, so the
        // reflective branch runs.
        if (mask0 == 0xffffffc0.toInt()) {
            return AiChatMessageDto(
                id = id,
                chatId = chatId,
                role = role,
                content = content,
                createdAt = createdAt,
                attachments = attachments,
            )
        } else {
            // Some fields were absent: use the synthetic constructor so their defaults apply.
            val localConstructor: Constructor<AiChatMessageDto> = this.constructorRef ?:
                    AiChatMessageDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        `java`.util.List::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the default-argument constructor which parameters to replace with
            // their defaults, and the trailing null fills the marker parameter.
            return localConstructor.newInstance(id, chatId, role, content, createdAt, attachments,
                mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, `value`: AiChatMessageDto?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, even for null values; Moshi's JsonWriter drops null name/value
        // pairs unless serializeNulls is enabled.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, `value`.id)
        writer.name("chatId")
        nullableStringAdapter.toJson(writer, `value`.chatId)
        writer.name("role")
        nullableStringAdapter.toJson(writer, `value`.role)
        writer.name("content")
        nullableStringAdapter.toJson(writer, `value`.content)
        writer.name("createdAt")
        nullableStringAdapter.toJson(writer, `value`.createdAt)
        writer.name("attachments")
        nullableListOfAiAttachmentDtoAdapter.toJson(writer, `value`.attachments)
        writer.endObject()
    }
}
