/*
 * Converts SupportMessageDto to and from a JSON object whose members are all required strings
 * except attachmentUrl. Reading collects values in locals and tracks in a bitmask whether
 * attachmentUrl was seen. If it was, the ordinary constructor is called; otherwise the Kotlin
 * defaults constructor is found by reflection, cached and used to fill in its default. Writing
 * emits all seven members, including attachmentUrl as a JSON null when it is null.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupportMessageDtoJsonAdapter(

  moshi: Moshi,

) : JsonAdapter<SupportMessageDto>() {

  /**
   * This caches the defaults constructor, which is looked up on first need; it is volatile so
   * other threads see the stored reference, and concurrent first lookups at worst repeat the
   * reflection.
   */
  @Volatile

  private var constructorRef: Constructor<SupportMessageDto>? = null

  /**
   * A key's index in this list is the selectName result, so attachmentUrl is 5 and must stay
   * aligned with the bit cleared in branch 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "ticketId", "senderId",

      "senderRole", "message", "attachmentUrl", "createdAt")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),

      "id")

  /**
   * Unlike stringAdapter, this adapter accepts JSON null, so "attachmentUrl": null is stored as
   * null rather than rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,

      emptySet(), "attachmentUrl")

  /**
   * 39 = 21 for the prefix + 17 for the type name + 1 for the parenthesis, the exact length of the
   * built text.
   */
  override fun toString(): String = buildString(39) {

      append("GeneratedJsonAdapter(").append("SupportMessageDto").append(')') }

  override fun fromJson(reader: JsonReader): SupportMessageDto {

    var id: String? = null

    var ticketId: String? = null

    var senderId: String? = null

    var senderRole: String? = null

    var message: String? = null

    var attachmentUrl: String? = null

    var createdAt: String? = null

    // All bits start set, meaning the defaulted parameter is treated as missing; bit 5 (value 32)
    // belongs to attachmentUrl, the sixth constructor parameter.
    var mask0 = -1

    reader.beginObject()

    while (reader.hasNext()) {

      when (reader.selectName(options)) {

        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)

        1 -> ticketId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticketId",
            "ticketId", reader)

        2 -> senderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("senderId",
            "senderId", reader)

        3 -> senderRole = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("senderRole",
            "senderRole", reader)

        4 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)

        5 -> {

          attachmentUrl = nullableStringAdapter.fromJson(reader)

          // Clearing bit 5 records that the key was present, even when its value was null: -1 and
          // 0xffffffdf gives 0xffffffdf, which is -33.
          mask0 = mask0 and 0xffffffdf.toInt()

        }

        6 -> createdAt = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("createdAt", "createdAt", reader)

        -1 -> {

          // Unknown name, skip it.

          reader.skipName()

          reader.skipValue()

        }

      }

    }

    reader.endObject()

    // This is equal only when attachmentUrl was read, so every parameter has a value and the
    // ordinary constructor is used; when the key was absent, mask0 is still -1.
    if (mask0 == 0xffffffdf.toInt()) {

      return SupportMessageDto(

          id = id ?: throw Util.missingProperty("id", "id", reader),

          ticketId = ticketId ?: throw Util.missingProperty("ticketId", "ticketId", reader),

          senderId = senderId ?: throw Util.missingProperty("senderId", "senderId", reader),

          senderRole = senderRole ?: throw Util.missingProperty("senderRole", "senderRole",
          reader),

          message = message ?: throw Util.missingProperty("message", "message", reader),

          attachmentUrl = attachmentUrl,

          createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader)

      )

    } else {

      // Defaulted parameter missing: go through the synthetic defaults constructor.

      val localConstructor: Constructor<SupportMessageDto> = this.constructorRef ?:

          SupportMessageDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,

          String::class.java, String::class.java, String::class.java, String::class.java,

          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {

          this.constructorRef = it }

      // The mask lets the constructor apply the default for each set bit, here attachmentUrl, in
      // place of the null passed in that slot; the trailing null fills the marker parameter.
      @Suppress("UNCHECKED_CAST")

      return localConstructor.newInstance(

          id ?: throw Util.missingProperty("id", "id", reader),

          ticketId ?: throw Util.missingProperty("ticketId", "ticketId", reader),

          senderId ?: throw Util.missingProperty("senderId", "senderId", reader),

          senderRole ?: throw Util.missingProperty("senderRole", "senderRole", reader),

          message ?: throw Util.missingProperty("message", "message", reader),

          attachmentUrl,

          createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),

          mask0,

          null

      )

    }

  }

  override fun toJson(writer: JsonWriter, value_: SupportMessageDto?) {

    if (value_ == null) {

      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    }

    writer.beginObject()

    writer.name("id")

    stringAdapter.toJson(writer, value_.id)

    writer.name("ticketId")

    stringAdapter.toJson(writer, value_.ticketId)

    writer.name("senderId")

    stringAdapter.toJson(writer, value_.senderId)

    writer.name("senderRole")

    stringAdapter.toJson(writer, value_.senderRole)

    writer.name("message")

    stringAdapter.toJson(writer, value_.message)

    // attachmentUrl is written even when null, so a round trip yields an explicit null rather than
    // an absent key.
    writer.name("attachmentUrl")

    nullableStringAdapter.toJson(writer, value_.attachmentUrl)

    writer.name("createdAt")

    stringAdapter.toJson(writer, value_.createdAt)

    writer.endObject()

  }

}
