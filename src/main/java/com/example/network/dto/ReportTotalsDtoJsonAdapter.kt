/*
 * Converts ReportTotalsDto to and from a JSON object through Moshi. The options table maps each of
 * the twelve JSON names to an index. fromJson reads values into locals through shared adapters and
 * records in a bit mask which names appeared. It then calls the primary constructor directly, or,
 * when some names were absent, a reflectively found defaults constructor that the mask steers.
 * toJson writes every property back under the same names.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ReportTotalsDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReportTotalsDto>() {
  /**
   * Indexes returned by selectName follow this order, so branch 0 is totalSeconds and branch 11 is
   * adherence. Reordering names here without reordering the branches would assign values to the
   * wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("totalSeconds", "timerSeconds",
      "manualSeconds", "sessions", "activeDays", "attempted", "correct", "incorrect", "unanswered",
      "plannedMinutes", "completedMinutes", "adherence")

  /**
   * One adapter serves all three Long properties, and intAdapter below serves the eight Int ones.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "totalSeconds")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "sessions")

  /**
   * Built for the boxed Double type so that a JSON null reads as null rather than failing,
   * matching the nullable adherence property.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "adherence")

  @Volatile
  private var constructorRef: Constructor<ReportTotalsDto>? = null

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ReportTotalsDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): ReportTotalsDto {
    // Primitive locals start at 0 only so that a value exists to pass for absent fields. The mask
    // bit left set tells the defaults constructor to ignore that value and use the declared
    // default.
    var totalSeconds: Long? = 0L
    var timerSeconds: Long? = 0L
    var manualSeconds: Long? = 0L
    var sessions: Int? = 0
    var activeDays: Int? = 0
    var attempted: Int? = 0
    var correct: Int? = 0
    var incorrect: Int? = 0
    var unanswered: Int? = 0
    var plannedMinutes: Int? = 0
    var completedMinutes: Int? = 0
    var adherence: Double? = null
    // Starts with every bit set. Each property read clears its own bit, from 1 for totalSeconds up
    // to 2048 for adherence.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null result aborts parsing with an exception naming the property and reader path.
          // The same check guards every non-null branch below.
          totalSeconds = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("totalSeconds", "totalSeconds", reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          timerSeconds = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("timerSeconds", "timerSeconds", reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          manualSeconds = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("manualSeconds", "manualSeconds", reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          sessions = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("sessions", "sessions", reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          activeDays = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("activeDays", "activeDays", reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          attempted = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("attempted", "attempted", reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          correct = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("correct", "correct", reader)
          mask0 = mask0 and (64.inv())
        }
        7 -> {
          incorrect = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("incorrect", "incorrect", reader)
          mask0 = mask0 and (128.inv())
        }
        8 -> {
          unanswered = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("unanswered", "unanswered", reader)
          mask0 = mask0 and (256.inv())
        }
        9 -> {
          plannedMinutes = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("plannedMinutes", "plannedMinutes", reader)
          mask0 = mask0 and (512.inv())
        }
        10 -> {
          completedMinutes = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("completedMinutes", "completedMinutes", reader)
          mask0 = mask0 and (1024.inv())
        }
        11 -> {
          // Unlike the other branches, an explicit JSON null is kept and still clears bit 2048, so
          // it overrides any constructor default for adherence.
          adherence = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and (2048.inv())
        }
        -1 -> {
          // Names not in options are dropped along with their values, so unknown keys never fail
          // parsing. A repeated known key simply overwrites the earlier value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff000 means all twelve low bits were cleared, so every property came from JSON and no
    // defaults are needed. Example: if only adherence is missing, mask0 is 0xfffff800 and the
    // reflective path runs.
    if (mask0 == 0xfffff000.toInt()) {
      return ReportTotalsDto(
        totalSeconds = totalSeconds!!,
        timerSeconds = timerSeconds!!,
        manualSeconds = manualSeconds!!,
        sessions = sessions!!,
        activeDays = activeDays!!,
        attempted = attempted!!,
        correct = correct!!,
        incorrect = incorrect!!,
        unanswered = unanswered!!,
        plannedMinutes = plannedMinutes!!,
        completedMinutes = completedMinutes!!,
        adherence = adherence,
      )
    } else {
      // The parameter list mirrors the Kotlin defaults constructor: the twelve properties, then
      // the int mask, then the marker type, which is passed as null.
      val localConstructorRef = constructorRef
          ?: ReportTotalsDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Double::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
      // Arguments must stay in declaration order. mask0 tells the constructor which placeholder
      // values to replace with declared defaults.
      return localConstructorRef.newInstance(
        totalSeconds,
        timerSeconds,
        manualSeconds,
        sessions,
        activeDays,
        attempted,
        correct,
        incorrect,
        unanswered,
        plannedMinutes,
        completedMinutes,
        adherence,
        mask0,
        null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ReportTotalsDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written in the same order and under the same names that options reads, so
    // the output can be parsed back by fromJson.
    writer.beginObject()
    writer.name("totalSeconds")
    longAdapter.toJson(writer, value_.totalSeconds)
    writer.name("timerSeconds")
    longAdapter.toJson(writer, value_.timerSeconds)
    writer.name("manualSeconds")
    longAdapter.toJson(writer, value_.manualSeconds)
    writer.name("sessions")
    intAdapter.toJson(writer, value_.sessions)
    writer.name("activeDays")
    intAdapter.toJson(writer, value_.activeDays)
    writer.name("attempted")
    intAdapter.toJson(writer, value_.attempted)
    writer.name("correct")
    intAdapter.toJson(writer, value_.correct)
    writer.name("incorrect")
    intAdapter.toJson(writer, value_.incorrect)
    writer.name("unanswered")
    intAdapter.toJson(writer, value_.unanswered)
    writer.name("plannedMinutes")
    intAdapter.toJson(writer, value_.plannedMinutes)
    writer.name("completedMinutes")
    intAdapter.toJson(writer, value_.completedMinutes)
    writer.name("adherence")
    nullableDoubleAdapter.toJson(writer, value_.adherence)
    writer.endObject()
  }
}
