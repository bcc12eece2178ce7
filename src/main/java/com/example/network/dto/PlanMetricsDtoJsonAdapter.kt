/*
 * Converts between JSON objects and PlanMetricsDto through Moshi. fromJson matches keys against a
 * fixed name table and reads values through nullable Int and Double adapters. It records which
 * keys were present in a bitmask, and the mask picks either the plain constructor or a cached
 * reflective defaults constructor. toJson writes all three keys in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PlanMetricsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlanMetricsDto>() {
  /**
   * Index order here must match the when branches in fromJson: 0 is plannedMinutes, 1 is
   * completedMinutes and 2 is adherence.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("plannedMinutes",
      "completedMinutes", "adherence")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "plannedMinutes")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "adherence")

  /**
   * Cached on first use; a race between threads only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PlanMetricsDto>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PlanMetricsDto").append(')') }

  override fun fromJson(reader: JsonReader): PlanMetricsDto {
    var plannedMinutes: Int? = null
    var completedMinutes: Int? = null
    var adherence: Double? = null
    // All bits start set, and each key read clears its own bit, even when its value is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          plannedMinutes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          completedMinutes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          adherence = nullableDoubleAdapter.fromJson(reader)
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
    // When all three keys are seen, exactly bits 0 to 2 are cleared, so the ordinary constructor
    // runs.
    if (mask0 == 0xfffffff8.toInt()) {
      return PlanMetricsDto(
        plannedMinutes = plannedMinutes,
        completedMinutes = completedMinutes,
        adherence = adherence,
      )
    }
    val localConstructor: Constructor<PlanMetricsDto> = this.constructorRef ?:
        PlanMetricsDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
        Int::class.javaObjectType, Double::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Bits still set mark parameters to default. For example, if only plannedMinutes is present
    // the mask is 0xfffffffe, so completedMinutes and adherence take their declared defaults.
    return localConstructor.newInstance(
      plannedMinutes,
      completedMinutes,
      adherence,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: PlanMetricsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("plannedMinutes")
    nullableIntAdapter.toJson(writer, value_.plannedMinutes)
    writer.name("completedMinutes")
    nullableIntAdapter.toJson(writer, value_.completedMinutes)
    writer.name("adherence")
    nullableDoubleAdapter.toJson(writer, value_.adherence)
    writer.endObject()
  }
}
