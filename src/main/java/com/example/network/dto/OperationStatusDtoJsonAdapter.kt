/*
 * Converts between JSON objects and OperationStatusDto values using Moshi. fromJson matches each
 * key against a prebuilt options table and reads it into a local variable. It also uses a bit mask
 * to record whether resourceId and finishedAt appeared. It then builds the DTO either with the
 * plain constructor or with a reflectively found constructor that takes the mask. toJson writes
 * all seven fields in a fixed order, and the cached constructor is the only state kept between
 * calls.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OperationStatusDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OperationStatusDto>() {
  /**
   * The order of these names fixes the indexes that selectName returns, so the branches in
   * fromJson must follow the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("feature",
      "operationKey",
      "status",
      "sourceType",
      "resourceId",
      "createdAt",
      "finishedAt")

  /**
   * Serves the five required fields; when it yields null, each caller turns that into
   * unexpectedNull.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "feature")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "resourceId")

  /**
   * Filled on first use of the reflective path and then reused; Volatile makes the cached value
   * visible to other threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<OperationStatusDto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("OperationStatusDto").append(')')
  }

  override fun fromJson(reader: JsonReader): OperationStatusDto {
    var feature: String? = null
    var operationKey: String? = null
    var status: String? = null
    var sourceType: String? = null
    var resourceId: String? = null
    var createdAt: String? = null
    var finishedAt: String? = null
    // Starts with every bit set. Bits 4 and 6 match the positions of resourceId and finishedAt and
    // are cleared when their key is read, even if the value is null, so an explicit null is passed
    // on as given.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key occurs twice, the later value wins, since each branch only reassigns.
        0 -> {
          feature = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("feature", "feature",
                reader)
        }
        1 -> {
          operationKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("operationKey",
                "operationKey", reader)
        }
        2 -> {
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
                reader)
        }
        3 -> {
          sourceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceType",
                "sourceType", reader)
        }
        4 -> {
          resourceId = nullableStringAdapter.fromJson(reader)
          // 0xffffffef clears only bit 4, which has the value 16.
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          createdAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
                "createdAt", reader)
        }
        6 -> {
          finishedAt = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value lets unlisted keys pass without failing the
          // parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffaf is every bit except 16 and 64, so this holds only when both keys were seen. With
    // only resourceId present, the mask is 0xffffffef and the reflective path runs.
    if (mask == 0xffffffaf.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return OperationStatusDto(
          feature = feature ?: throw Util.missingProperty("feature", "feature", reader),
          operationKey = operationKey ?: throw Util.missingProperty("operationKey", "operationKey",
              reader),
          status = status ?: throw Util.missingProperty("status", "status", reader),
          sourceType = sourceType ?: throw Util.missingProperty("sourceType", "sourceType", reader),
          resourceId = resourceId,
          createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
          finishedAt = finishedAt
      )
    } else {
      // Reflectively invoke the synthetic constructor with default parameters
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<OperationStatusDto> =
          this.constructorRef ?: OperationStatusDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the looked-up signature: seven strings, the mask whose set bits mark
      // parameters left to their defaults, and null for the marker. A missing required field
      // throws missingProperty before the call.
      return localConstructor.newInstance(
          feature ?: throw Util.missingProperty("feature", "feature", reader),
          operationKey ?: throw Util.missingProperty("operationKey", "operationKey", reader),
          status ?: throw Util.missingProperty("status", "status", reader),
          sourceType ?: throw Util.missingProperty("sourceType", "sourceType", reader),
          resourceId,
          createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
          finishedAt,
          mask,
          null
      )
    }
  }

  /**
   * A null DTO is refused outright, and fields are written in the same order as the options table.
   */
  override fun toJson(writer: JsonWriter, value_: OperationStatusDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("feature")
    stringAdapter.toJson(writer, value_.feature)
    writer.name("operationKey")
    stringAdapter.toJson(writer, value_.operationKey)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("sourceType")
    stringAdapter.toJson(writer, value_.sourceType)
    writer.name("resourceId")
    nullableStringAdapter.toJson(writer, value_.resourceId)
    writer.name("createdAt")
    stringAdapter.toJson(writer, value_.createdAt)
    writer.name("finishedAt")
    nullableStringAdapter.toJson(writer, value_.finishedAt)
    writer.endObject()
  }
}
