/*
 * Converts CycleMetadataDto to and from JSON with Moshi. fromJson stores each key in a local and
 * rejects explicit nulls for id, cycleNumber and endsAt. Once the object ends, it reports any of
 * those three that is missing. Only startsAt and status, the two parameters with defaults, are
 * tracked in mask0. toJson writes the five keys in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CycleMetadataDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CycleMetadataDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "cycleNumber", "startsAt",
      "endsAt", "status")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "cycleNumber")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "startsAt")

  @Volatile
  private var constructorRef: Constructor<CycleMetadataDto>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CycleMetadataDto").append(')')
    }

  override fun fromJson(reader: JsonReader): CycleMetadataDto {
    var id: String? = null
    var cycleNumber: Int? = null
    var startsAt: String? = null
    var endsAt: String? = null
    var status: String? = null
    // Bits 2 and 4 match the positions of startsAt and status in the constructor. The bits for the
    // required parameters at 0, 1 and 3 are never touched.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A repeated key overwrites the earlier value. An explicit null throws at once and reports
        // the JSON path.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> cycleNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cycleNumber",
            "cycleNumber", reader)
        2 -> {
          startsAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> endsAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endsAt", "endsAt",
            reader)
        4 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFEF.toInt()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFEB is -1 with bits 2 and 4 cleared. Example: JSON with startsAt but no status gives
    // mask0 0xFFFFFFFB, so the synthetic constructor runs and supplies status's default of null.
    return if (mask0 == 0xFFFFFFEB.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      CycleMetadataDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        cycleNumber = cycleNumber ?: throw Util.missingProperty("cycleNumber", "cycleNumber",
            reader),
        startsAt = startsAt,
        endsAt = endsAt ?: throw Util.missingProperty("endsAt", "endsAt", reader),
        status = status
      )
    } else {
      // The lookup takes the five declared parameter types plus the int mask and
      // DefaultConstructorMarker. The result is cached in constructorRef for later calls.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          CycleMetadataDto::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required values are still checked on this path because they have no default to fall back
      // on. The final null fills the marker slot.
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          cycleNumber ?: throw Util.missingProperty("cycleNumber", "cycleNumber", reader),
          startsAt,
          endsAt ?: throw Util.missingProperty("endsAt", "endsAt", reader),
          status,
          mask0,
          null
      )
    }
  }

  /**
   * Writes startsAt and status even when they are null; whether those null pairs appear is up to
   * the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, `value`: CycleMetadataDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("cycleNumber")
    intAdapter.toJson(writer, value.cycleNumber)
    writer.name("startsAt")
    nullableStringAdapter.toJson(writer, value.startsAt)
    writer.name("endsAt")
    stringAdapter.toJson(writer, value.endsAt)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
