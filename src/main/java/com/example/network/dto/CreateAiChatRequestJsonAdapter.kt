/*
 * Reads and writes CreateAiChatRequest JSON, which carries at most a title. fromJson skips every
 * other key and uses one mask bit to track whether title appeared, choosing between direct and
 * reflective construction. toJson always writes the title name, leaving a null value to the
 * writer's null handling.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CreateAiChatRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreateAiChatRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  @Volatile
  private var constructorRef: Constructor<CreateAiChatRequest>? = null

  /**
   * 41 is 21 + 19 + 1, the lengths of the three appended pieces.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CreateAiChatRequest").append(')') }

  override fun fromJson(reader: JsonReader): CreateAiChatRequest {
    var title: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          // Clears bit 0 even when title is JSON null, so an explicit null counts as given.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        else -> {
          // Unknown name, skip it. (Unreachable)
        }
      }
    }
    reader.endObject()
    // With title present, even as null, the constructor is called directly; with it absent, mask0
    // stays -1 and the reflective path lets Kotlin apply the null default.
    if (mask0 == 0xfffffffe.toInt()) {
      return CreateAiChatRequest(
        title = title
      )
    }
    // Looked up once and cached in constructorRef; the Int parameter carries mask0 and the last
    // parameter takes the marker.
    val localConstructor: Constructor<CreateAiChatRequest> = this.constructorRef ?:
        CreateAiChatRequest::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
        it }
    return localConstructor.newInstance(
        title,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: CreateAiChatRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
