/*
 * Reads and writes QuotaErrorDetails as JSON through Moshi. fromJson matches keys by their index
 * in options and skips unknown ones. It records in a bit mask which keys appeared. It then calls
 * the plain constructor when all seven appeared, or else the defaults constructor, which is found
 * by reflection once and cached. toJson writes all seven names in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QuotaErrorDetailsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<QuotaErrorDetails>() {
  /**
   * The index in this list is the case number in fromJson's when, so the order must match those
   * branches and the bit each one clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("feature", "period", "limit",
      "used", "reserved", "remaining", "resetAt")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "feature")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "limit")

  @Volatile
  private var constructorRef: Constructor<QuotaErrorDetails>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("QuotaErrorDetails").append(')') }

  override fun fromJson(reader: JsonReader): QuotaErrorDetails {
    var feature: String? = null
    var period: String? = null
    var limit: Int? = null
    var used: Int? = null
    var reserved: Int? = null
    var remaining: Int? = null
    var resetAt: String? = null
    // Starts with all bits set; each key read clears its bit, from feature at bit 0 to resetAt at
    // bit 6, so the bits left set mark parameters that take their defaults.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys and their values are skipped, not rejected.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          feature = nullableStringAdapter.fromJson(reader)
          // A JSON null still clears the bit, so an explicit null and a missing key both end as
          // null but take different constructor paths.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          period = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          limit = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          used = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          reserved = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          remaining = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          resetAt = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    // Only when all seven low bits are cleared does every key appear; e.g. only "limit" present
    // leaves mask 0xfffffffb, which takes the reflective path below.
    if (mask == 0xffffff80.toInt()) {
      return QuotaErrorDetails(
          feature = feature,
          period = period,
          limit = limit,
          used = used,
          reserved = reserved,
          remaining = remaining,
          resetAt = resetAt,
      )
    }
    // The Kotlin defaults constructor takes the extra Int mask and marker; it is looked up on
    // first need and kept in constructorRef for later calls.
    val localConstructor: Constructor<QuotaErrorDetails> = this.constructorRef ?:
        QuotaErrorDetails::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
        Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // The trailing null fills the marker parameter.
    return localConstructor.newInstance(
        feature,
        period,
        limit,
        used,
        reserved,
        remaining,
        resetAt,
        mask,
        null,
    )
  }

  override fun toJson(writer: JsonWriter, value_: QuotaErrorDetails?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("feature")
    nullableStringAdapter.toJson(writer, value_.feature)
    writer.name("period")
    nullableStringAdapter.toJson(writer, value_.period)
    writer.name("limit")
    nullableIntAdapter.toJson(writer, value_.limit)
    writer.name("used")
    nullableIntAdapter.toJson(writer, value_.used)
    writer.name("reserved")
    nullableIntAdapter.toJson(writer, value_.reserved)
    writer.name("remaining")
    nullableIntAdapter.toJson(writer, value_.remaining)
    writer.name("resetAt")
    nullableStringAdapter.toJson(writer, value_.resetAt)
    writer.endObject()
  }
}
