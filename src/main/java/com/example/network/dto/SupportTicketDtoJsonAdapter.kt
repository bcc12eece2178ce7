/*
 * Converts a support ticket JSON object to and from SupportTicketDto by hand, with no reflection
 * over fields. fromJson walks the object key by key, matches each name against options, and
 * delegates values to three child adapters built once from the shared Moshi. It also tracks which
 * optional keys appeared in a bitmask. If both optional keys appeared, it calls the normal
 * constructor; otherwise it calls Kotlin's defaults constructor, which it looks up once and
 * caches. toJson writes the same nine keys in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupportTicketDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SupportTicketDto>() {

    /**
     * The position of each name here is the index selectName returns, so the when branches and the
     * mask bits in fromJson depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "userId", "title",
            "category", "status", "priority", "createdAt", "updatedAt", "messages")

    /**
     * One adapter serves every non-null String property; the name argument only labels errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "priority")

    /**
     * Builds the parameterized type List<SupportMessageDto> so Moshi resolves an element adapter
     * for SupportMessageDto.
     */
    private val nullableListOfSupportMessageDtoAdapter: JsonAdapter<List<SupportMessageDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SupportMessageDto::class.java),
            emptySet(), "messages")

    @Volatile
    private var constructorRef: Constructor<SupportTicketDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SupportTicketDto)"

    /**
     * Required keys may arrive in any order; each branch only records a value, and presence is
     * checked after the whole object is read. A repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): SupportTicketDto {
        var id: String? = null
        var userId: String? = null
        var title: String? = null
        var category: String? = null
        var status: String? = null
        var priority: String? = null
        var createdAt: String? = null
        var updatedAt: String? = null
        var messages: List<SupportMessageDto>? = null
        // Bits still set mark defaulted parameters (priority, messages)
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the matching name in options, or -1 for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra server fields do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for a required key throws here; a key that is missing
                    // entirely is caught later by missingProperty.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                            "userId", reader)
                }
                2 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                            "title", reader)
                }
                3 -> {
                    category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
                            "category", reader)
                }
                4 -> {
                    status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                            "status", reader)
                }
                5 -> {
                    priority = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 5 (value 32, the priority parameter index) records that the key
                    // was present, even as null, so the default is not applied.
                    mask = mask and 32.inv()
                }
                6 -> {
                    createdAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
                            "createdAt", reader)
                }
                7 -> {
                    updatedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt",
                            "updatedAt", reader)
                }
                8 -> {
                    messages = nullableListOfSupportMessageDtoAdapter.fromJson(reader)
                    // Bit 8 (value 256) matches messages, the ninth constructor parameter.
                    mask = mask and 256.inv()
                }
            }
        }
        reader.endObject()
        // -1 minus 32 minus 256 is -289, so this holds only when both priority and messages were
        // read. Example: if only priority appears, the mask is -33, and the else branch supplies
        // the messages default.
        if (mask == -289) {
            return SupportTicketDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                category = category ?: throw Util.missingProperty("category", "category", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                priority = priority,
                createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
                updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updatedAt", reader),
                messages = messages
            )
        } else {
            // The Kotlin defaults constructor takes the nine declared parameters, then an Int
            // mask, then a marker parameter; its signature must match the data class exactly.
            val localConstructor = constructorRef
                    ?: SupportTicketDto::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { constructorRef = it }
            // Each set bit in mask tells the constructor to replace the passed value, here null,
            // with the declared default.
            return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id", reader),
                    userId ?: throw Util.missingProperty("userId", "userId", reader),
                    title ?: throw Util.missingProperty("title", "title", reader),
                    category ?: throw Util.missingProperty("category", "category", reader),
                    status ?: throw Util.missingProperty("status", "status", reader),
                    priority,
                    createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
                    updatedAt ?: throw Util.missingProperty("updatedAt", "updatedAt", reader), messages,
                    mask, null)
        }
    }

    /**
     * Always writes all nine keys, handing null priority or messages to the nullable adapters
     * rather than skipping the key in this code.
     */
    override fun toJson(writer: JsonWriter, value_: SupportTicketDto?) {
        if (value_ == null) {
            // A null top-level value is rejected; callers that need null handling wrap the adapter
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("priority")
        nullableStringAdapter.toJson(writer, value_.priority)
        writer.name("createdAt")
        stringAdapter.toJson(writer, value_.createdAt)
        writer.name("updatedAt")
        stringAdapter.toJson(writer, value_.updatedAt)
        writer.name("messages")
        nullableListOfSupportMessageDtoAdapter.toJson(writer, value_.messages)
        writer.endObject()
    }
}
