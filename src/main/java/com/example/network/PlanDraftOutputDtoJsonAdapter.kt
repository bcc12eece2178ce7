/*
 * Converts PlanDraftOutputDto to and from JSON objects with eleven named properties, handing each
 * value to a nested Moshi adapter obtained once in the constructor. fromJson reads keys in any
 * order into locals and records in the bitmask mask0 which keys appeared. It then calls the
 * primary constructor if all eleven appeared. Otherwise it calls Kotlin's default-argument
 * constructor, found by reflection and cached in constructorRef, so that absent properties take
 * their declared defaults. toJson writes all eleven names in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PlanDraftOutputDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlanDraftOutputDto>() {
  /**
   * A name's position in this list is both the index selectName returns and the bit cleared in
   * mask0, so reordering it means changing the case numbers and masks too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contractVersion",
      "policyVersion", "startsOn", "endsOn", "totalCapacityMinutes", "totalPlannedMinutes",
      "totalRemainingMinutes", "days", "unscheduled", "warnings", "diagnostics")

  /**
   * This one adapter is used for all four String properties, not only contractVersion.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "contractVersion")

  /**
   * The boxed Integer type lets a JSON null read as null; the adapter is shared by the three
   * minute totals.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "totalCapacityMinutes")

  private val nullableListOfPlanDraftDayDtoAdapter:
      JsonAdapter<List<PlanDraftDayDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      PlanDraftDayDto::class.java), emptySet(), "days")

  private val nullableListOfPlanDraftUnscheduledItemDtoAdapter:
      JsonAdapter<List<PlanDraftUnscheduledItemDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PlanDraftUnscheduledItemDto::class.java), emptySet(), "unscheduled")

  private val nullableListOfPlanDraftWarningDtoAdapter:
      JsonAdapter<List<PlanDraftWarningDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      PlanDraftWarningDto::class.java), emptySet(), "warnings")

  /**
   * With Any as the value type, Moshi's standard object adapter reads nested diagnostics as maps,
   * lists, strings, booleans, nulls and Double numbers.
   */
  private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "diagnostics")

  /**
   * Volatile makes a constructor found by one thread visible to others; two threads may both look
   * it up and store equivalent results.
   */
  @Volatile
  private var constructorRef: Constructor<PlanDraftOutputDto>? = null

  /**
   * Capacity 40 is the length of GeneratedJsonAdapter(PlanDraftOutputDto): 21 + 18 + 1 characters.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PlanDraftOutputDto").append(')') }

  public override fun fromJson(reader: JsonReader): PlanDraftOutputDto? {
    var contractVersion: String? = null
    var policyVersion: String? = null
    var startsOn: String? = null
    var endsOn: String? = null
    var totalCapacityMinutes: Int? = null
    var totalPlannedMinutes: Int? = null
    var totalRemainingMinutes: Int? = null
    var days: List<PlanDraftDayDto>? = null
    var unscheduled: List<PlanDraftUnscheduledItemDto>? = null
    var warnings: List<PlanDraftWarningDto>? = null
    var diagnostics: Map<String, Any?>? = null
    // All bits start set, and reading the property at index i clears bit i. A bit still set after
    // the loop therefore marks a key absent from the JSON. A key given as JSON null still clears
    // its bit, so it yields null rather than the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again and overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          contractVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          policyVersion = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          startsOn = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          endsOn = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          totalCapacityMinutes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          totalPlannedMinutes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          totalRemainingMinutes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          days = nullableListOfPlanDraftDayDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          unscheduled =
              nullableListOfPlanDraftUnscheduledItemDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          warnings = nullableListOfPlanDraftWarningDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          diagnostics = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown keys are dropped, with skipValue discarding the whole value, including nested
          // arrays or objects.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff800 has exactly the low 11 bits clear, meaning all eleven properties were seen and no
    // defaults apply.
    if (mask0 == 0xfffff800.toInt()) {
      return PlanDraftOutputDto(
        contractVersion = contractVersion,
        policyVersion = policyVersion,
        startsOn = startsOn,
        endsOn = endsOn,
        totalCapacityMinutes = totalCapacityMinutes,
        totalPlannedMinutes = totalPlannedMinutes,
        totalRemainingMinutes = totalRemainingMinutes,
        days = days,
        unscheduled = unscheduled,
        warnings = warnings,
        diagnostics = diagnostics,
      )
    }
    // Example: if only days (index 7) is missing, mask0 is 0xfffff880, and bit 7 makes the
    // constructor use the default for days. The signature lists the eleven property types followed
    // by the int mask and marker parameters that Kotlin adds to a constructor with default values.
    val localConstructor = this.constructorRef
        ?: PlanDraftOutputDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
        Int::class.javaObjectType, List::class.java, List::class.java, List::class.java, Map::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // The trailing null fills the marker parameter; arguments at set bits are replaced by their
    // defaults.
    return localConstructor.newInstance(
      contractVersion,
      policyVersion,
      startsOn,
      endsOn,
      totalCapacityMinutes,
      totalPlannedMinutes,
      totalRemainingMinutes,
      days,
      unscheduled,
      warnings,
      diagnostics,
      mask0,
      null,
    )
  }

  /**
   * Nulls are passed on to the nested adapters; the writer's serializeNulls setting decides
   * whether a null property's name stays in the output.
   */
  public override fun toJson(writer: JsonWriter, value_: PlanDraftOutputDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contractVersion")
    nullableStringAdapter.toJson(writer, value_.contractVersion)
    writer.name("policyVersion")
    nullableStringAdapter.toJson(writer, value_.policyVersion)
    writer.name("startsOn")
    nullableStringAdapter.toJson(writer, value_.startsOn)
    writer.name("endsOn")
    nullableStringAdapter.toJson(writer, value_.endsOn)
    writer.name("totalCapacityMinutes")
    nullableIntAdapter.toJson(writer, value_.totalCapacityMinutes)
    writer.name("totalPlannedMinutes")
    nullableIntAdapter.toJson(writer, value_.totalPlannedMinutes)
    writer.name("totalRemainingMinutes")
    nullableIntAdapter.toJson(writer, value_.totalRemainingMinutes)
    writer.name("days")
    nullableListOfPlanDraftDayDtoAdapter.toJson(writer, value_.days)
    writer.name("unscheduled")
    nullableListOfPlanDraftUnscheduledItemDtoAdapter.toJson(writer, value_.unscheduled)
    writer.name("warnings")
    nullableListOfPlanDraftWarningDtoAdapter.toJson(writer, value_.warnings)
    writer.name("diagnostics")
    nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.diagnostics)
    writer.endObject()
  }
}
