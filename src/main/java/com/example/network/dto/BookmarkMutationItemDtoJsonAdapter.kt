/*
 * Converts BookmarkMutationItemDto to and from JSON with Moshi, using string, boolean and
 * nullable-long adapters for the three keys. questionId and isBookmarked are required, while
 * timestamp is optional. Only timestamp is tracked in the mask, which chooses between the primary
 * constructor and the default-argument constructor that is found by reflection and cached.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BookmarkMutationItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BookmarkMutationItemDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("questionId", "isBookmarked",
      "timestamp")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "questionId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isBookmarked")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "timestamp")

  @Volatile
  private var constructorRef: Constructor<BookmarkMutationItemDto>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("BookmarkMutationItemDto").append(')') }

  override fun fromJson(reader: JsonReader): BookmarkMutationItemDto {
    // Nullable locals let a missing required key be told apart from one that was read; they are
    // checked only after the object ends.
    var questionId: String? = null
    var isBookmarked: Boolean? = null
    var timestamp: Long? = null
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for questionId or isBookmarked throws unexpectedNull at once, whereas a
        // missing key throws missingProperty later.
        0 -> questionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionId",
            "questionId", reader)
        1 -> isBookmarked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBookmarked",
            "isBookmarked", reader)
        2 -> {
          // An explicit null timestamp is accepted and still counts as present.
          timestamp = nullableLongAdapter.fromJson(reader)
          // The <timestamp> property is optional, so we reset a bit in the mask.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        else -> Unit
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffb.toInt()) {
      // Every property with a default value was read, so the primary constructor can be used.
      return BookmarkMutationItemDto(
        questionId = questionId ?: throw Util.missingProperty("questionId", "questionId", reader),
        isBookmarked = isBookmarked ?: throw Util.missingProperty("isBookmarked", "isBookmarked",
            reader),
        timestamp = timestamp,
      )
    }

    // This point is reached only when the timestamp key was absent, so mask0 is still -1 and its
    // bit 2 tells the constructor to use timestamp's default of null.
    @Suppress("UNCHECKED_CAST", "RedundantSuppression")
    val localConstructorRef: Constructor<BookmarkMutationItemDto> =
        this.constructorRef ?: BookmarkMutationItemDto::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaPrimitiveType,
        Long::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // Required fields are checked on this path as well, so for example {"isBookmarked":true} fails
    // with missingProperty for questionId whichever constructor is used.
    return localConstructorRef.newInstance(
      questionId ?: throw Util.missingProperty("questionId", "questionId", reader),
      isBookmarked ?: throw Util.missingProperty("isBookmarked", "isBookmarked", reader),
      timestamp,
      mask0,
      null,
    )
  }

  /**
   * Writes all three keys in order; a null timestamp is emitted as null or omitted, according to
   * the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: BookmarkMutationItemDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("questionId")
    stringAdapter.toJson(writer, value.questionId)
    writer.name("isBookmarked")
    booleanAdapter.toJson(writer, value.isBookmarked)
    writer.name("timestamp")
    nullableLongAdapter.toJson(writer, value.timestamp)
    writer.endObject()
  }
}
