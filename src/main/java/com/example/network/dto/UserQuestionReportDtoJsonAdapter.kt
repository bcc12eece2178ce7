/*
 * Converts UserQuestionReportDto to and from JSON objects with Moshi. fromJson walks the object's
 * names through a fixed option table and hands each value to a String, nullable String or Int
 * adapter. It records in a bitmask which of the eleven properties appeared. When all of them
 * appeared it calls the primary constructor directly; otherwise it looks up, once, a constructor
 * that takes the mask and fills in defaults, and caches it for later calls. toJson writes every
 * property back under the same names, in the same order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserQuestionReportDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserQuestionReportDto>() {
  /**
   * Indexes in this list are the branch numbers in fromJson, so reordering or inserting a name
   * means renumbering both the branches and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "questionId",
      "questionText", "bookName", "reason", "contextType", "status", "resolution",
      "rewardDaysGranted", "createdAt", "resolvedAt")

  /**
   * Used for id, questionId, reason and status; a JSON null for any of them throws instead of
   * being stored.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "questionText")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "rewardDaysGranted")

  @Volatile
  private var constructorRef: Constructor<UserQuestionReportDto>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("UserQuestionReportDto").append(')') }

  override fun fromJson(reader: JsonReader): UserQuestionReportDto {
    var id: String? = null
    var questionId: String? = null
    var questionText: String? = null
    var bookName: String? = null
    var reason: String? = null
    var contextType: String? = null
    var status: String? = null
    var resolution: String? = null
    var rewardDaysGranted: Int = 0
    var createdAt: String? = null
    var resolvedAt: String? = null
    // One bit per property; a cleared bit means the value was read from JSON.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("id", "id", reader)
          // Clears bit 0; branch n clears bit n, so property n in the option table maps to bit n.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          questionId = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("questionId", "questionId", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // A JSON null still clears the bit, so an explicit null is kept rather than replaced by
          // the constructor default.
          questionText = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          bookName = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          reason = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("reason", "reason", reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          contextType = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          status = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("status", "status", reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          resolution = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          rewardDaysGranted = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("rewardDaysGranted", "rewardDaysGranted", reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          resolvedAt = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bits 0 to 10 all cleared means all eleven names were seen, giving -1 with those bits
    // cleared, which is 0xfffff800; any missing name leaves its bit set, such as 0xfffffc00 when
    // only resolvedAt is absent.
    if (mask == 0xfffff800.toInt()) {
      return UserQuestionReportDto(
        id = id as String,
        questionId = questionId as String,
        questionText = questionText,
        bookName = bookName,
        reason = reason as String,
        contextType = contextType,
        status = status as String,
        resolution = resolution,
        rewardDaysGranted = rewardDaysGranted,
        createdAt = createdAt,
        resolvedAt = resolvedAt,
      )
    } else {
      // The parameter list is the eleven properties followed by the Int mask and a marker type;
      // the mask tells that constructor which arguments to replace with their declared defaults.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          UserQuestionReportDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          id,
          questionId,
          questionText,
          bookName,
          reason,
          contextType,
          status,
          resolution,
          rewardDaysGranted,
          createdAt,
          resolvedAt,
          mask,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Throws on null rather than writing a JSON null; callers that need null support wrap this
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: UserQuestionReportDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, nullable ones included, in the same order as the option table.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("questionId")
    stringAdapter.toJson(writer, value_.questionId)
    writer.name("questionText")
    nullableStringAdapter.toJson(writer, value_.questionText)
    writer.name("bookName")
    nullableStringAdapter.toJson(writer, value_.bookName)
    writer.name("reason")
    stringAdapter.toJson(writer, value_.reason)
    writer.name("contextType")
    nullableStringAdapter.toJson(writer, value_.contextType)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("resolution")
    nullableStringAdapter.toJson(writer, value_.resolution)
    writer.name("rewardDaysGranted")
    intAdapter.toJson(writer, value_.rewardDaysGranted)
    writer.name("createdAt")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("resolvedAt")
    nullableStringAdapter.toJson(writer, value_.resolvedAt)
    writer.endObject()
  }
}
