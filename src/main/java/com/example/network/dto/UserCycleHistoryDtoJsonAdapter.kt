/*
 * Converts UserCycleHistoryDto to and from JSON objects with Moshi. Reading matches each key
 * against a fixed name list and decodes its value with one of three delegate adapters. A bit mask
 * records which defaultable fields were present. Afterwards the reader calls either the primary
 * constructor or a reflectively found defaults constructor that fills in the absent fields.
 * Writing emits all thirteen keys in a fixed order, and the reflective constructor is looked up
 * once and cached in a shared field.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserCycleHistoryDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserCycleHistoryDto>() {
  /**
   * Each name's position is both the index selectName returns in fromJson and the bit cleared in
   * the mask for that field, so reordering this list breaks both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cycleId",
      "cycleNumber", "startsAt", "endsAt", "cycleStatus", "tierId", "tierNameFa", "tierNameEn",
      "tierColorHex", "tierIconKey", "points", "finalRank", "outcome")

  /**
   * Decodes and encodes cycleId, endsAt and outcome; a JSON null for any of them makes fromJson
   * throw unexpectedNull instead of storing null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cycleId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "cycleNumber")

  /**
   * Serves the six optional text fields, so an explicit JSON null is stored as null and still
   * counts as present.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "startsAt")

  /**
   * Holds the defaults constructor after its first lookup; volatile makes the cached value visible
   * across threads, and two threads racing here only repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<UserCycleHistoryDto>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("UserCycleHistoryDto").append(')')
  }

  override fun fromJson(reader: JsonReader): UserCycleHistoryDto {
    var cycleId: String? = null
    var cycleNumber: Int? = null
    var startsAt: String? = null
    var endsAt: String? = null
    var cycleStatus: String? = null
    var tierId: String? = null
    var tierNameFa: String? = null
    var tierNameEn: String? = null
    var tierColorHex: String? = null
    var tierIconKey: String? = null
    // The zeros only fill the primitive int slots of the reflective call; while a field's bit is
    // still set, the constructor ignores the passed value and uses the declared default.
    var points: Int? = 0
    var finalRank: Int? = 0
    var outcome: String? = null
    // Starts with all bits set; reading a defaultable field clears the bit at its parameter
    // position, so any bit still set later means "use the default".
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // cycleId
            cycleId = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("cycleId", "cycleId", reader)
        }
        1 -> {
            // cycleNumber
            cycleNumber = intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("cycleNumber", "cycleNumber", reader)
        }
        2 -> {
            // startsAt
            startsAt = nullableStringAdapter.fromJson(reader)
            // Clears bit 2 (value 4) for startsAt even when the value read was null.
            mask = mask and (4.inv())
        }
        3 -> {
            // endsAt
            endsAt = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("endsAt", "endsAt", reader)
        }
        4 -> {
            // cycleStatus
            cycleStatus = nullableStringAdapter.fromJson(reader)
            mask = mask and (16.inv())
        }
        5 -> {
            // tierId
            tierId = nullableStringAdapter.fromJson(reader)
            mask = mask and (32.inv())
        }
        6 -> {
            // tierNameFa
            tierNameFa = nullableStringAdapter.fromJson(reader)
            mask = mask and (64.inv())
        }
        7 -> {
            // tierNameEn
            tierNameEn = nullableStringAdapter.fromJson(reader)
            mask = mask and (128.inv())
        }
        8 -> {
            // tierColorHex
            tierColorHex = nullableStringAdapter.fromJson(reader)
            mask = mask and (256.inv())
        }
        9 -> {
            // tierIconKey
            tierIconKey = nullableStringAdapter.fromJson(reader)
            mask = mask and (512.inv())
        }
        10 -> {
            // points
            points = intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("points", "points", reader)
            mask = mask and (1024.inv())
        }
        11 -> {
            // finalRank
            finalRank = intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("finalRank", "finalRank", reader)
            mask = mask and (2048.inv())
        }
        12 -> {
            // outcome
            outcome = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("outcome", "outcome", reader)
            mask = mask and (4096.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes unlisted keys together with their whole value, so extra fields in the payload
          // are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe00b has only bits 0, 1, 3 and bits 13 upward set, which means all ten defaultable
    // fields were read. For example, if "tierId" is absent, bit 5 (32) stays set, the mask becomes
    // 0xffffe02b, and the reflective branch runs. On the direct branch, points, finalRank and
    // outcome cannot be null, because their bits clear only after the null check passes.
    if (mask == 0xffffe00b.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UserCycleHistoryDto(
          cycleId = cycleId ?: throw Util.missingProperty("cycleId", "cycleId", reader),
          cycleNumber = cycleNumber ?: throw Util.missingProperty("cycleNumber", "cycleNumber",
              reader),
          startsAt = startsAt,
          endsAt = endsAt ?: throw Util.missingProperty("endsAt", "endsAt", reader),
          cycleStatus = cycleStatus,
          tierId = tierId,
          tierNameFa = tierNameFa,
          tierNameEn = tierNameEn,
          tierColorHex = tierColorHex,
          tierIconKey = tierIconKey,
          points = points!!,
          finalRank = finalRank!!,
          outcome = outcome!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      val localConstructor: Constructor<UserCycleHistoryDto> = this.constructorRef ?:
          UserCycleHistoryDto::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // The mask and a null marker follow the thirteen values; the required fields are still
      // checked here, so a missing cycleId, cycleNumber or endsAt throws missingProperty on either
      // branch.
      return localConstructor.newInstance(
          cycleId ?: throw Util.missingProperty("cycleId", "cycleId", reader),
          cycleNumber ?: throw Util.missingProperty("cycleNumber", "cycleNumber", reader),
          startsAt,
          endsAt ?: throw Util.missingProperty("endsAt", "endsAt", reader),
          cycleStatus,
          tierId,
          tierNameFa,
          tierNameEn,
          tierColorHex,
          tierIconKey,
          points,
          finalRank,
          outcome,
          mask,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes every property, including null ones; whether a null value appears in the output depends
   * on the writer's null-serialization setting.
   */
  override fun toJson(writer: JsonWriter, value_: UserCycleHistoryDto?) {
    if (value_ == null) {
      // Rejects a null DTO; callers that need null output must wrap this adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cycleId")
    stringAdapter.toJson(writer, value_.cycleId)
    writer.name("cycleNumber")
    intAdapter.toJson(writer, value_.cycleNumber)
    writer.name("startsAt")
    nullableStringAdapter.toJson(writer, value_.startsAt)
    writer.name("endsAt")
    stringAdapter.toJson(writer, value_.endsAt)
    writer.name("cycleStatus")
    nullableStringAdapter.toJson(writer, value_.cycleStatus)
    writer.name("tierId")
    nullableStringAdapter.toJson(writer, value_.tierId)
    writer.name("tierNameFa")
    nullableStringAdapter.toJson(writer, value_.tierNameFa)
    writer.name("tierNameEn")
    nullableStringAdapter.toJson(writer, value_.tierNameEn)
    writer.name("tierColorHex")
    nullableStringAdapter.toJson(writer, value_.tierColorHex)
    writer.name("tierIconKey")
    nullableStringAdapter.toJson(writer, value_.tierIconKey)
    writer.name("points")
    intAdapter.toJson(writer, value_.points)
    writer.name("finalRank")
    intAdapter.toJson(writer, value_.finalRank)
    writer.name("outcome")
    stringAdapter.toJson(writer, value_.outcome)
    writer.endObject()
  }
}
