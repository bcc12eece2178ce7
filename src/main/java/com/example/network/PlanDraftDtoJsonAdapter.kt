/*
 * Converts PlanDraftDto to and from JSON objects using Moshi, with one delegate adapter per field
 * type obtained from Moshi when the adapter is built. fromJson matches each key against a fixed
 * option list, reads its value through the matching delegate, and clears one bit per key seen in a
 * mask. When all six keys appeared it calls the ordinary constructor; otherwise it calls a
 * reflectively found constructor that takes the mask so absent fields get their defaults. That
 * constructor is looked up once and cached in a volatile field shared by later calls.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
  "DEPRECATION",
  "ArrayInDataClass",
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier"
)
public class PlanDraftDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlanDraftDto>() {
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("PlanDraftDto").append(')')
    }

  /**
   * Positions 0 to 5 in this list are the indices selectName returns and the when branches in
   * fromJson match, so reordering keys here would store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "revision",
      "basePlanVersionId", "isDirty", "output")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "revision")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isDirty")

  private val nullablePlanDraftOutputDtoAdapter: JsonAdapter<PlanDraftOutputDto?> =
      moshi.adapter<PlanDraftOutputDto?>(PlanDraftOutputDto::class.java, emptySet(), "output")

  /**
   * Filled lazily on first use; two threads racing may both look it up, but each finds the same
   * constructor, and volatile makes the stored reference visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<PlanDraftDto>? = null

  public override fun fromJson(reader: JsonReader): PlanDraftDto {
    var id: String? = null
    var status: String? = null
    var revision: Int? = null
    var basePlanVersionId: String? = null
    var isDirty: Boolean? = null
    var output: PlanDraftOutputDto? = null
    // All bits start set; key index n clears bit n (id clears 1, output clears 32), so a still-set
    // low bit marks a field that should take its default. A repeated key overwrites the value and
    // clears the same bit again.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          revision = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          basePlanVersionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          isDirty = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          output = nullablePlanDraftOutputDtoAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFC0 has only the low six bits clear, which is reached only when every key was
    // present; JSON without "output" leaves bit 5 set, giving 0xFFFFFFE0 and the else branch.
    if (mask0 == 0xFFFFFFC0.toInt()) {
      return PlanDraftDto(
        id = id,
        status = status,
        revision = revision,
        basePlanVersionId = basePlanVersionId,
        isDirty = isDirty,
        output = output
      )
    } else {
      // Reading the volatile field once into a local keeps the null check and the later use on the
      // same value.
      val localConstructorRef = constructorRef
      // The parameter list is the six field types followed by an int mask and the marker type,
      // matching the argument order passed to newInstance below.
      val constructorRef = localConstructorRef ?:
          PlanDraftDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
          PlanDraftOutputDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      val `value` = constructorRef.newInstance(
        /* id = */
        id,
        /* status = */
        status,
        /* revision = */
        revision,
        /* basePlanVersionId = */
        basePlanVersionId,
        /* isDirty = */
        isDirty,
        /* output = */
        output,
        /* mask0 = */
        mask0,
        /* constructorMarker = */
        null
      )
      return value
    }
  }

  public override fun toJson(writer: JsonWriter, value_: PlanDraftDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in this fixed order, whatever order they had in the JSON that was
    // read.
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("revision")
    nullableIntAdapter.toJson(writer, value_.revision)
    writer.name("basePlanVersionId")
    nullableStringAdapter.toJson(writer, value_.basePlanVersionId)
    writer.name("isDirty")
    nullableBooleanAdapter.toJson(writer, value_.isDirty)
    writer.name("output")
    nullablePlanDraftOutputDtoAdapter.toJson(writer, value_.output)
    writer.endObject()
  }
}
