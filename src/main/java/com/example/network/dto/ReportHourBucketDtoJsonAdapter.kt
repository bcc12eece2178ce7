/*
 * Converts ReportHourBucketDto to and from a JSON object with the keys startHour, endHour and
 * totalSeconds. fromJson accepts the keys in any order and skips unknown ones. It builds the
 * object through the normal constructor when totalSeconds is present, otherwise through the
 * reflective default-argument constructor. toJson writes all three keys in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportHourBucketDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ReportHourBucketDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("startHour", "endHour",
      "totalSeconds")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "startHour")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "totalSeconds")

  /**
   * Default-argument constructor, looked up reflectively the first time it is needed and reused by
   * later calls.
   */
  @Volatile
  private var constructorRef: Constructor<ReportHourBucketDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ReportHourBucketDto)"

  override fun fromJson(reader: JsonReader): ReportHourBucketDto {
    var startHour: Int? = null
    var endHour: Int? = null
    var totalSeconds: Long = 0L
    // Bitmask of parameters still missing: it starts with all bits set, and reading totalSeconds
    // clears bit 2.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          startHour = intAdapter.fromJson(reader)
          if (startHour == null) {
            throw Util.unexpectedNull("startHour", "startHour", reader)
          }
        }
        1 -> {
          endHour = intAdapter.fromJson(reader)
          if (endHour == null) {
            throw Util.unexpectedNull("endHour", "endHour", reader)
          }
        }
        2 -> {
          totalSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalSeconds",
              "totalSeconds", reader)
          // -1 and 0xfffffffb leaves 0xfffffffb, which is exactly the value tested after the loop.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when totalSeconds was read. startHour and endHour have no bit because a missing
    // one throws missingProperty instead.
    if (mask0 == 0xfffffffb.toInt()) {
      return ReportHourBucketDto(
        startHour = startHour ?: throw Util.missingProperty("startHour", "startHour", reader),
        endHour = endHour ?: throw Util.missingProperty("endHour", "endHour", reader),
        totalSeconds = totalSeconds
      )
    } else {
      // Kotlin's synthetic constructor takes the three values, the mask and a marker. Bit 2 still
      // set tells it to use the class's default for totalSeconds instead of the placeholder 0.
      val localConstructor: Constructor<ReportHourBucketDto> = this.constructorRef ?:
          ReportHourBucketDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          startHour ?: throw Util.missingProperty("startHour", "startHour", reader),
          endHour ?: throw Util.missingProperty("endHour", "endHour", reader),
          totalSeconds,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ReportHourBucketDto?) {
    // Null is rejected rather than written, so callers who need a JSON null must wrap the adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("startHour")
    intAdapter.toJson(writer, value_.startHour)
    writer.name("endHour")
    intAdapter.toJson(writer, value_.endHour)
    writer.name("totalSeconds")
    longAdapter.toJson(writer, value_.totalSeconds)
    writer.endObject()
  }
}
