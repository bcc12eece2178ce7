/*
 * Converts AnalyzerReportDto to and from a JSON object with ten keys, using one adapter per
 * property type from the given Moshi instance. fromJson reads keys in any order and skips unknown
 * ones. Its bitmask tracks only the five properties that have defaults. A JSON null for any
 * property fails at once. After the object ends, a missing required property fails too. The mask
 * then chooses between the plain constructor and a cached reflective defaults constructor. toJson
 * always writes all ten keys in declaration order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class AnalyzerReportDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AnalyzerReportDto>() {
  /**
   * selectName returns a key's index in this list, or -1 for an unknown key, so this order must
   * match the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("schemaVersion", "range",
      "timezone", "startDate", "endDate", "asOf", "totals", "days", "hourBuckets", "previous")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "schemaVersion")

  /**
   * One adapter serves all five string properties; the name argument only identifies the first of
   * them.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "range")

  private val reportTotalsDtoAdapter: JsonAdapter<ReportTotalsDto> =
      moshi.adapter(ReportTotalsDto::class.java, emptySet(), "totals")

  private val listOfReportDayDtoAdapter: JsonAdapter<List<ReportDayDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ReportDayDto::class.java),
      emptySet(), "days")

  private val listOfReportHourBucketDtoAdapter: JsonAdapter<List<ReportHourBucketDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ReportHourBucketDto::class.java),
      emptySet(), "hourBuckets")

  private val reportPreviousDtoAdapter: JsonAdapter<ReportPreviousDto> =
      moshi.adapter(ReportPreviousDto::class.java, emptySet(), "previous")

  /**
   * This caches the reflective lookup. Concurrent first calls may each perform the lookup, but
   * each stores the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<AnalyzerReportDto>? = null

  /**
   * The capacity 39 is 21 for the prefix, plus 17 for the type name, plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AnalyzerReportDto").append(')') }

  override fun fromJson(reader: JsonReader): AnalyzerReportDto {
    // This starts at 0 rather than null because the reflective constructor takes a primitive int.
    // When the key is absent, its set bit makes the constructor replace this 0 with the default 1.
    var schemaVersion: Int? = 0
    var range: String? = null
    var timezone: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var asOf: String? = null
    var totals: ReportTotalsDto? = null
    var days: List<ReportDayDto>? = null
    var hourBuckets: List<ReportHourBucketDto>? = null
    var previous: ReportPreviousDto? = null
    // Only defaulted properties clear bits: schemaVersion 1, range 2, timezone 4, days 128,
    // hourBuckets 256. The bits of required properties (8, 16, 32, 64, 512) stay set, because
    // those properties never take defaults and are checked separately.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws immediately even for defaulted properties, because every property
          // is non-null; a key that is merely absent is detected only after endObject.
          schemaVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schemaVersion",
              "schemaVersion", reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          range = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("range", "range",
              reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          timezone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timezone",
              "timezone", reader)
          mask0 = mask0 and (4.inv())
        }
        // Required properties leave the mask unchanged; a repeated key simply overwrites the
        // earlier value.
        3 -> startDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDate",
            "startDate", reader)
        4 -> endDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endDate",
            "endDate", reader)
        5 -> asOf = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("asOf", "asOf",
            reader)
        6 -> totals = reportTotalsDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totals",
            "totals", reader)
        7 -> {
          days = listOfReportDayDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("days",
              "days", reader)
          mask0 = mask0 and (128.inv())
        }
        8 -> {
          hourBuckets = listOfReportHourBucketDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hourBuckets", "hourBuckets", reader)
          mask0 = mask0 and (256.inv())
        }
        9 -> previous = reportPreviousDtoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("previous", "previous", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe78 is -1 with bits 0, 1, 2, 7 and 8 cleared, meaning all five defaulted keys
    // appeared, so the !! below cannot fail. Example: a report without "range" leaves bit 1 set,
    // giving 0xfffffe7a, so the reflective path runs and range becomes "WEEK".
    if (mask0 == 0xfffffe78.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AnalyzerReportDto(
          schemaVersion = schemaVersion!!,
          range = range!!,
          timezone = timezone!!,
          startDate = startDate ?: throw Util.missingProperty("startDate", "startDate", reader),
          endDate = endDate ?: throw Util.missingProperty("endDate", "endDate", reader),
          asOf = asOf ?: throw Util.missingProperty("asOf", "asOf", reader),
          totals = totals ?: throw Util.missingProperty("totals", "totals", reader),
          days = days!!,
          hourBuckets = hourBuckets!!,
          previous = previous ?: throw Util.missingProperty("previous", "previous", reader)
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("DEPRECATION")
    val localConstructor: Constructor<AnalyzerReportDto> = this.constructorRef ?:
        AnalyzerReportDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, ReportTotalsDto::class.java, List::class.java, List::class.java,
        ReportPreviousDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // Here range, timezone, days or hourBuckets may be null when their bit is set, because the
    // constructor ignores those arguments and applies the declared defaults. The trailing null
    // fills the marker parameter. Required properties throw missingProperty on both paths.
    return localConstructor.newInstance(
        schemaVersion,
        range,
        timezone,
        startDate ?: throw Util.missingProperty("startDate", "startDate", reader),
        endDate ?: throw Util.missingProperty("endDate", "endDate", reader),
        asOf ?: throw Util.missingProperty("asOf", "asOf", reader),
        totals ?: throw Util.missingProperty("totals", "totals", reader),
        days,
        hourBuckets,
        previous ?: throw Util.missingProperty("previous", "previous", reader),
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: AnalyzerReportDto?) {
    // Null reports are rejected; wrapping with nullSafe() handles them before this method runs.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, defaulted ones included. Reading this output back therefore clears all
    // five mask bits and uses the direct constructor.
    writer.beginObject()
    writer.name("schemaVersion")
    intAdapter.toJson(writer, value_.schemaVersion)
    writer.name("range")
    stringAdapter.toJson(writer, value_.range)
    writer.name("timezone")
    stringAdapter.toJson(writer, value_.timezone)
    writer.name("startDate")
    stringAdapter.toJson(writer, value_.startDate)
    writer.name("endDate")
    stringAdapter.toJson(writer, value_.endDate)
    writer.name("asOf")
    stringAdapter.toJson(writer, value_.asOf)
    writer.name("totals")
    reportTotalsDtoAdapter.toJson(writer, value_.totals)
    writer.name("days")
    listOfReportDayDtoAdapter.toJson(writer, value_.days)
    writer.name("hourBuckets")
    listOfReportHourBucketDtoAdapter.toJson(writer, value_.hourBuckets)
    writer.name("previous")
    reportPreviousDtoAdapter.toJson(writer, value_.previous)
    writer.endObject()
  }
}
