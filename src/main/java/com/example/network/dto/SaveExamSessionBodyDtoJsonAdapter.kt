/*
 * Converts SaveExamSessionBodyDto to and from JSON, requiring id and treating createdAt as
 * optional. fromJson collects both values and tracks in a mask whether createdAt appeared. It then
 * picks the primary constructor when createdAt appeared, or a cached defaults constructor when it
 * did not. toJson writes both fields back.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SaveExamSessionBodyDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SaveExamSessionBodyDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "createdAt")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "createdAt")

  @Volatile
  private var constructorRef: Constructor<SaveExamSessionBodyDto>? = null

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SaveExamSessionBodyDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): SaveExamSessionBodyDto {
    var id: String? = null
    var createdAt: String? = null
    // Only createdAt has a mask bit (2). id is required and never touches the mask.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null id is rejected at once, while an absent id is caught after the object closes.
          id = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffd is -1 with bit 2 cleared, meaning createdAt was present, even as JSON null, so
    // the primary constructor receives it directly.
    if (mask0 == 0xfffffffd.toInt()) {
      return SaveExamSessionBodyDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        createdAt = createdAt,
      )
    } else {
      // Reached when createdAt was absent. The mask stays -1, so the defaults constructor supplies
      // createdAt's declared default of null.
      val localConstructorRef = constructorRef
          ?: SaveExamSessionBodyDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
      // id is still checked before the call, so a missing id fails with a clear error instead of
      // reaching the constructor as null.
      return localConstructorRef.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        createdAt,
        mask0,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: SaveExamSessionBodyDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("createdAt")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.endObject()
  }
}
