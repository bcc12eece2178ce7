/*
 * Converts ReportPreviousDto to and from JSON with six keys, matched in any order, and skips
 * unknown keys. fromJson records the keys it saw in a bitmask. It uses the plain constructor when
 * all six appeared, otherwise the reflective default-argument constructor, so missing properties
 * take the data class defaults. toJson writes every key in declaration order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportPreviousDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ReportPreviousDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("totalSeconds", "attempted",
      "accuracy", "adherence", "studyDeltaSeconds", "studyDeltaPercent")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "totalSeconds")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "attempted")

  /**
   * Shared by the three optional Double properties. A JSON null yields Kotlin null instead of an
   * error.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "accuracy")

  @Volatile
  private var constructorRef: Constructor<ReportPreviousDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ReportPreviousDto)"

  override fun fromJson(reader: JsonReader): ReportPreviousDto {
    var totalSeconds: Long = 0L
    var attempted: Int = 0
    var accuracy: Double? = null
    var adherence: Double? = null
    var studyDeltaSeconds: Long = 0L
    var studyDeltaPercent: Double? = null
    // Bit i stands for the property at option index i. Each bit starts set and is cleared once
    // that key is read, even when the value is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          totalSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalSeconds",
              "totalSeconds", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          attempted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attempted",
              "attempted", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // An explicit null still clears the bit, so the result keeps null rather than falling
          // back to a default.
          accuracy = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          adherence = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          studyDeltaSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("studyDeltaSeconds",
              "studyDeltaSeconds", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          studyDeltaPercent = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with bits 0 through 5 cleared, meaning every key appeared. For example, a
    // body without accuracy leaves bit 2 set, so mask0 is 0xffffffc4 and the else branch runs.
    if (mask0 == 0xffffffc0.toInt()) {
      return ReportPreviousDto(
        totalSeconds = totalSeconds,
        attempted = attempted,
        accuracy = accuracy,
        adherence = adherence,
        studyDeltaSeconds = studyDeltaSeconds,
        studyDeltaPercent = studyDeltaPercent
      )
    } else {
      // Nullable Doubles are looked up as boxed Double. The mask and the marker follow the six
      // values, and the result is cached in constructorRef.
      val localConstructor: Constructor<ReportPreviousDto> = this.constructorRef ?:
          ReportPreviousDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Double::class.javaObjectType, Double::class.javaObjectType,
          Long::class.javaPrimitiveType, Double::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // For missing keys the zero or null locals are passed, and the set bits in mask0 make the
      // constructor replace them with the declared defaults.
      return localConstructor.newInstance(
          totalSeconds,
          attempted,
          accuracy,
          adherence,
          studyDeltaSeconds,
          studyDeltaPercent,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ReportPreviousDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("totalSeconds")
    longAdapter.toJson(writer, value_.totalSeconds)
    writer.name("attempted")
    intAdapter.toJson(writer, value_.attempted)
    writer.name("accuracy")
    nullableDoubleAdapter.toJson(writer, value_.accuracy)
    writer.name("adherence")
    nullableDoubleAdapter.toJson(writer, value_.adherence)
    writer.name("studyDeltaSeconds")
    longAdapter.toJson(writer, value_.studyDeltaSeconds)
    writer.name("studyDeltaPercent")
    // Whether a null value's key is emitted depends on the writer's serializeNulls setting.
    nullableDoubleAdapter.toJson(writer, value_.studyDeltaPercent)
    writer.endObject()
  }
}
