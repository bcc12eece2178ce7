/*
 * Converts AvailableQuestionCountsDto to and from JSON with Moshi, matching keys by their index in
 * a fixed options list and passing values to a nullable body adapter and a shared Int adapter.
 * Reading records which of the six keys appeared in a bitmask. If all six appeared it calls the
 * primary constructor; otherwise it uses the Kotlin default-argument constructor, found by
 * reflection and cached. Writing emits body and the raw fields as stored, not the merged getters.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AvailableQuestionCountsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AvailableQuestionCountsDto>() {
  /**
   * The key order here fixes the indices that selectName returns, so it must stay in step with
   * branches 0 to 5 below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("body", "easy", "medium", "hard",
      "veryHard", "total")

  private val nullableAvailableQuestionCountsBodyDtoAdapter:
      JsonAdapter<AvailableQuestionCountsBodyDto?> =
      moshi.adapter(AvailableQuestionCountsBodyDto::class.java, emptySet(), "body")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "rawEasy")

  /**
   * Default-argument constructor, looked up the first time it is needed and then reused; volatile
   * so the stored reference is visible across threads, though two first calls may each do the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AvailableQuestionCountsDto>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("AvailableQuestionCountsDto").append(')') }

  override fun fromJson(reader: JsonReader): AvailableQuestionCountsDto {
    var body: AvailableQuestionCountsBodyDto? = null
    var rawEasy: Int = 0
    var rawMedium: Int = 0
    var rawHard: Int = 0
    var rawVeryHard: Int = 0
    var rawTotal: Int = 0
    // Starts with all bits set, and reading key i clears bit i, so a bit still set afterwards
    // means that parameter takes its default.
    var mask000002: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values, so extra payload fields are
          // ignored.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          body = nullableAvailableQuestionCountsBodyDtoAdapter.fromJson(reader)
          mask000002 = mask000002 and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit JSON null for a count throws rather than falling back to 0; only an absent
          // key gets the default.
          rawEasy = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rawEasy", "easy",
              reader)
          mask000002 = mask000002 and 0xfffffffd.toInt()
        }
        2 -> {
          rawMedium = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rawMedium",
              "medium", reader)
          mask000002 = mask000002 and 0xfffffffb.toInt()
        }
        3 -> {
          rawHard = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rawHard", "hard",
              reader)
          mask000002 = mask000002 and 0xfffffff7.toInt()
        }
        4 -> {
          rawVeryHard = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rawVeryHard",
              "veryHard", reader)
          mask000002 = mask000002 and 0xffffffef.toInt()
        }
        5 -> {
          rawTotal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rawTotal", "total",
              reader)
          mask000002 = mask000002 and 0xffffffdf.toInt()
        }
        else -> Unit
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with the low six bits cleared, meaning every key was present and no
    // defaults are needed.
    if (mask000002 == 0xffffffc0.toInt()) {
      return AvailableQuestionCountsDto(
        body = body,
        rawEasy = rawEasy,
        rawMedium = rawMedium,
        rawHard = rawHard,
        rawVeryHard = rawVeryHard,
        rawTotal = rawTotal,
      )
    }

    @Suppress("UNCHECKED_CAST", "RedundantSuppression")
    val localConstructorRef: Constructor<AvailableQuestionCountsDto> =
        this.constructorRef ?: AvailableQuestionCountsDto::class.java.getDeclaredConstructor(AvailableQuestionCountsBodyDto::class.java, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // Example: {"easy":3} leaves the mask at 0xfffffffd, so body and the other four counts take
    // their defaults of null and 0 while easy is 3. The trailing null fills the constructor's
    // marker parameter.
    return localConstructorRef.newInstance(
      body,
      rawEasy,
      rawMedium,
      rawHard,
      rawVeryHard,
      rawTotal,
      mask000002,
      null,
    )
  }

  /**
   * Writes all six keys in a fixed order from the stored fields; a null body is written as null or
   * dropped, depending on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: AvailableQuestionCountsDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    nullableAvailableQuestionCountsBodyDtoAdapter.toJson(writer, value.body)
    writer.name("easy")
    intAdapter.toJson(writer, value.rawEasy)
    writer.name("medium")
    intAdapter.toJson(writer, value.rawMedium)
    writer.name("hard")
    intAdapter.toJson(writer, value.rawHard)
    writer.name("veryHard")
    intAdapter.toJson(writer, value.rawVeryHard)
    writer.name("total")
    intAdapter.toJson(writer, value.rawTotal)
    writer.endObject()
  }
}
