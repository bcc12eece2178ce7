/*
 * Converts PlanDraftRestBlockDto to and from JSON objects with ten properties, using one shared
 * String adapter and one shared Int adapter. fromJson reads keys in any order into locals and
 * tracks the keys seen in mask0. It then uses the primary constructor when all ten keys appeared,
 * or otherwise the cached default-argument constructor. toJson writes every name in the order of
 * options.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PlanDraftRestBlockDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlanDraftRestBlockDto>() {
  /**
   * List position equals the selectName index and the mask0 bit, so any reordering must be matched
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("key", "date", "sequence",
      "afterCandidateKey", "bookId", "topicId", "restMinutes", "reasonCode", "startTime", "endTime")

  /**
   * Serves all seven String properties, not only key.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "key")

  /**
   * Boxed so JSON null reads as null; shared by sequence and restMinutes.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "sequence")

  /**
   * Filled on the first partial object and reused after that; concurrent first calls may each do
   * the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PlanDraftRestBlockDto>? = null

  /**
   * 43 is the length of GeneratedJsonAdapter(PlanDraftRestBlockDto): 21 + 21 + 1.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PlanDraftRestBlockDto").append(')') }

  public override fun fromJson(reader: JsonReader): PlanDraftRestBlockDto? {
    var key: String? = null
    var date: String? = null
    var sequence: Int? = null
    var afterCandidateKey: String? = null
    var bookId: String? = null
    var topicId: String? = null
    var restMinutes: Int? = null
    var reasonCode: String? = null
    var startTime: String? = null
    var endTime: String? = null
    // Each property read clears its index bit, even when the value is JSON null, so after the loop
    // a set bit means the key was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          key = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          date = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          sequence = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          afterCandidateKey = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          bookId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          topicId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          restMinutes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          reasonCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          startTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          endTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
          // Keys outside options are skipped along with their full value, so extra server fields
          // do not fail parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All ten low bits clear means every key was present. Example: missing date and endTime leaves
    // bits 1 and 9 set, giving 0xfffffe02, which falls through to the reflective path.
    if (mask0 == 0xfffffc00.toInt()) {
      return PlanDraftRestBlockDto(
        key = key,
        date = date,
        sequence = sequence,
        afterCandidateKey = afterCandidateKey,
        bookId = bookId,
        topicId = topicId,
        restMinutes = restMinutes,
        reasonCode = reasonCode,
        startTime = startTime,
        endTime = endTime,
      )
    }
    // Every default in PlanDraftRestBlockDto is null, so this path produces the same values as
    // passing the collected nulls directly.
    val localConstructor = this.constructorRef
        ?: PlanDraftRestBlockDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
        Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // The int mask tells the constructor which arguments to replace with defaults; null fills the
    // marker.
    return localConstructor.newInstance(
      key,
      date,
      sequence,
      afterCandidateKey,
      bookId,
      topicId,
      restMinutes,
      reasonCode,
      startTime,
      endTime,
      mask0,
      null,
    )
  }

  /**
   * Property nulls go to the nested adapters, and the writer's serializeNulls setting decides
   * whether their names appear.
   */
  public override fun toJson(writer: JsonWriter, value_: PlanDraftRestBlockDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    nullableStringAdapter.toJson(writer, value_.key)
    writer.name("date")
    nullableStringAdapter.toJson(writer, value_.date)
    writer.name("sequence")
    nullableIntAdapter.toJson(writer, value_.sequence)
    writer.name("afterCandidateKey")
    nullableStringAdapter.toJson(writer, value_.afterCandidateKey)
    writer.name("bookId")
    nullableStringAdapter.toJson(writer, value_.bookId)
    writer.name("topicId")
    nullableStringAdapter.toJson(writer, value_.topicId)
    writer.name("restMinutes")
    nullableIntAdapter.toJson(writer, value_.restMinutes)
    writer.name("reasonCode")
    nullableStringAdapter.toJson(writer, value_.reasonCode)
    writer.name("startTime")
    nullableStringAdapter.toJson(writer, value_.startTime)
    writer.name("endTime")
    nullableStringAdapter.toJson(writer, value_.endTime)
    writer.endObject()
  }
}
