/*
 * Converts AnalyzerReportEnvelopeDto to and from JSON with Moshi. fromJson reads known keys
 * through per-type delegate adapters, which are looked up once when the adapter is built, and
 * records in a bit mask which keys it saw. It then calls the primary constructor when every key
 * was present. Otherwise it calls, through reflection, the Kotlin default-arguments constructor so
 * that absent properties take their declared defaults. toJson writes all eleven names in a fixed
 * order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AnalyzerReportEnvelopeDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AnalyzerReportEnvelopeDto>() {

    /**
     * Key order fixes the index that selectName returns. The when branches in fromJson depend on
     * it, and so do the mask bits, since index n clears bit 1 shl n. Reordering this list without
     * updating both breaks decoding.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "schemaVersion", "range", "timezone", "startDate", "endDate", "asOf",
        "totals", "days", "hourBuckets", "previous", "body",
    )

    /**
     * The last argument is the property name Moshi uses for context in error messages. The String?
     * delegate looked up under range also serves the other four string properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "schemaVersion")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "range")
    private val nullableReportTotalsDtoAdapter: JsonAdapter<ReportTotalsDto?> =
        moshi.adapter(ReportTotalsDto::class.java, emptySet(), "totals")
    private val nullableListOfReportDayDtoAdapter: JsonAdapter<List<ReportDayDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ReportDayDto::class.java),
            emptySet(),
            "days",
        )
    private val nullableListOfReportHourBucketDtoAdapter: JsonAdapter<List<ReportHourBucketDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ReportHourBucketDto::class.java),
            emptySet(),
            "hourBuckets",
        )
    private val nullableReportPreviousDtoAdapter: JsonAdapter<ReportPreviousDto?> =
        moshi.adapter(ReportPreviousDto::class.java, emptySet(), "previous")
    private val nullableAnalyzerReportDtoAdapter: JsonAdapter<AnalyzerReportDto?> =
        moshi.adapter(AnalyzerReportDto::class.java, emptySet(), "body")

    @Volatile
    private var constructorRef: Constructor<AnalyzerReportEnvelopeDto>? = null

    override fun fromJson(reader: JsonReader): AnalyzerReportEnvelopeDto {
        var schemaVersion: Int? = null
        var range: String? = null
        var timezone: String? = null
        var startDate: String? = null
        var endDate: String? = null
        var asOf: String? = null
        var totals: ReportTotalsDto? = null
        var days: List<ReportDayDto>? = null
        var hourBuckets: List<ReportHourBucketDto>? = null
        var previous: ReportPreviousDto? = null
        var body: AnalyzerReportDto? = null
        // Starts with all bits set, and each key read clears its own bit. Bits 11 and up are never
        // cleared, so when all eleven keys appear the mask ends at -0x800.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed with their values and discarded, so extra fields
                    // do not fail decoding.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null still clears the bit. The property is then null, which
                // matches its default, since every declared default is null.
                0 -> { schemaVersion = nullableIntAdapter.fromJson(reader); mask = mask and 0x1.inv() }
                1 -> { range = nullableStringAdapter.fromJson(reader); mask = mask and 0x2.inv() }
                2 -> { timezone = nullableStringAdapter.fromJson(reader); mask = mask and 0x4.inv() }
                3 -> { startDate = nullableStringAdapter.fromJson(reader); mask = mask and 0x8.inv() }
                4 -> { endDate = nullableStringAdapter.fromJson(reader); mask = mask and 0x10.inv() }
                5 -> { asOf = nullableStringAdapter.fromJson(reader); mask = mask and 0x20.inv() }
                6 -> { totals = nullableReportTotalsDtoAdapter.fromJson(reader); mask = mask and 0x40.inv() }
                7 -> { days = nullableListOfReportDayDtoAdapter.fromJson(reader); mask = mask and 0x80.inv() }
                8 -> { hourBuckets = nullableListOfReportHourBucketDtoAdapter.fromJson(reader); mask = mask and 0x100.inv() }
                9 -> { previous = nullableReportPreviousDtoAdapter.fromJson(reader); mask = mask and 0x200.inv() }
                10 -> { body = nullableAnalyzerReportDtoAdapter.fromJson(reader); mask = mask and 0x400.inv() }
            }
        }
        reader.endObject()

        // Example: JSON with only startDate and endDate clears bits 3 and 4. That gives -1 and
        // 0x8.inv() and 0x10.inv() = -25, which is not -0x800, so the reflective path runs.
        return if (mask == -0x800) {
            AnalyzerReportEnvelopeDto(
                schemaVersion = schemaVersion,
                range = range,
                timezone = timezone,
                startDate = startDate,
                endDate = endDate,
                asOf = asOf,
                totals = totals,
                days = days,
                hourBuckets = hourBuckets,
                previous = previous,
                body = body,
            )
        } else {
            // The default-arguments constructor takes the eleven properties, then an int mask
            // whose set bits mark properties to replace with defaults, then a marker argument.
            val localCtor = constructorRef ?: run {
                @Suppress("UNCHECKED_CAST")
                val ctor = AnalyzerReportEnvelopeDto::class.java.getDeclaredConstructor(
                    java.lang.Integer::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    ReportTotalsDto::class.java,
                    List::class.java,
                    List::class.java,
                    ReportPreviousDto::class.java,
                    AnalyzerReportDto::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ) as Constructor<AnalyzerReportEnvelopeDto>
                constructorRef = ctor
                ctor
            }
            // The mask is passed unchanged. Set bits, meaning absent keys, get defaults, while
            // cleared bits keep the values read. The trailing null fills the marker slot.
            localCtor.newInstance(
                schemaVersion, range, timezone, startDate, endDate, asOf,
                totals, days, hourBuckets, previous, body, mask, null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: AnalyzerReportEnvelopeDto?) {
        // A null value is rejected rather than written. Callers that need to write null must use
        // this adapter through nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // No mask applies when writing, so every name is emitted even when fromJson never saw it.
        // With JsonWriter's serializeNulls off, names whose value is null are dropped from the
        // output.
        writer.beginObject()
        writer.name("schemaVersion"); nullableIntAdapter.toJson(writer, value.schemaVersion)
        writer.name("range"); nullableStringAdapter.toJson(writer, value.range)
        writer.name("timezone"); nullableStringAdapter.toJson(writer, value.timezone)
        writer.name("startDate"); nullableStringAdapter.toJson(writer, value.startDate)
        writer.name("endDate"); nullableStringAdapter.toJson(writer, value.endDate)
        writer.name("asOf"); nullableStringAdapter.toJson(writer, value.asOf)
        writer.name("totals"); nullableReportTotalsDtoAdapter.toJson(writer, value.totals)
        writer.name("days"); nullableListOfReportDayDtoAdapter.toJson(writer, value.days)
        writer.name("hourBuckets"); nullableListOfReportHourBucketDtoAdapter.toJson(writer, value.hourBuckets)
        writer.name("previous"); nullableReportPreviousDtoAdapter.toJson(writer, value.previous)
        writer.name("body"); nullableAnalyzerReportDtoAdapter.toJson(writer, value.body)
        writer.endObject()
    }

    /**
     * Returns a fixed label for debugging. The capacity hint equals the label's length, so the
     * builder never grows.
     */
    override fun toString(): String = buildString("GeneratedJsonAdapter(AnalyzerReportEnvelopeDto)".length) {
        append("GeneratedJsonAdapter(AnalyzerReportEnvelopeDto)")
    }
}
