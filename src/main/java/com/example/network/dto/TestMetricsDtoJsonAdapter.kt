/*
 * Reads and writes TestMetricsDto, using one shared nullable Int adapter for the four counts and a
 * nullable Double adapter for accuracy. fromJson clears one mask0 bit for each key it sees. It
 * then calls the constructor directly when all five keys were present, and otherwise calls the
 * cached synthetic defaults constructor with the mask. Because every default is null and every
 * local also starts as null, both paths yield the same values. toJson writes all five keys, nulls
 * included.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TestMetricsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TestMetricsDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("attempted", "correct",
      "incorrect", "unanswered", "accuracy")

  /**
   * Int::class.javaObjectType requests the boxed Integer type, so the adapter accepts a JSON null,
   * which the primitive int adapter would reject.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "attempted")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "accuracy")

  @Volatile
  private var constructorRef: Constructor<TestMetricsDto>? = null

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TestMetricsDto").append(')') }

  public override fun fromJson(reader: JsonReader): TestMetricsDto {
    var attempted: Int? = null
    var correct: Int? = null
    var incorrect: Int? = null
    var unanswered: Int? = null
    var accuracy: Double? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Unlike the response adapter, a JSON null is accepted and stored here, and the bit is
          // still cleared; a repeated key overwrites the earlier value.
          attempted = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          correct = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          incorrect = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          unanswered = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          accuracy = nullableDoubleAdapter.fromJson(reader)
          // The fifth key uses bit 4: 0xffffffef is -1 with only bit 4 cleared.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 means bits 0 to 4 are all cleared. For example, {"correct":3} leaves 0xfffffffd,
    // so the defaults constructor fills the other four fields with null.
    return if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      TestMetricsDto(
        attempted = attempted,
        correct = correct,
        incorrect = incorrect,
        unanswered = unanswered,
        accuracy = accuracy
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<TestMetricsDto> = this.constructorRef ?:
          TestMetricsDto::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Double::class.javaObjectType, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The argument order must match the getDeclaredConstructor parameter list: the five values,
      // then the Int mask, then null for the marker.
      localConstructor.newInstance(
          attempted,
          correct,
          incorrect,
          unanswered,
          accuracy,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: TestMetricsDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("attempted")
    nullableIntAdapter.toJson(writer, value.attempted)
    writer.name("correct")
    nullableIntAdapter.toJson(writer, value.correct)
    writer.name("incorrect")
    nullableIntAdapter.toJson(writer, value.incorrect)
    writer.name("unanswered")
    nullableIntAdapter.toJson(writer, value.unanswered)
    writer.name("accuracy")
    nullableDoubleAdapter.toJson(writer, value.accuracy)
    writer.endObject()
  }
}
