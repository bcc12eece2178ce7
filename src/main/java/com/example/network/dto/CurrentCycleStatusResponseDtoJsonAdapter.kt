/*
 * Converts CurrentCycleStatusResponseDto to and from JSON with Moshi, handing each property to a
 * per-type adapter obtained once from the Moshi instance. fromJson reads the object key by key and
 * clears one bit of a mask for each property it sees. If all nine keys appeared, it calls the
 * constructor directly. Otherwise it calls the Kotlin defaults constructor through reflection, so
 * absent keys take the data class defaults. toJson writes all nine properties in declaration
 * order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
public class CurrentCycleStatusResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CurrentCycleStatusResponseDto>() {
  /**
   * The order of these keys fixes the index that selectName returns, and that index must match the
   * when branches in fromJson and the mask bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "cycle", "tier",
      "cohortNumber", "memberCount", "periodPoints", "rank", "zone", "title")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

  private val nullableCycleMetadataDtoAdapter: JsonAdapter<CycleMetadataDto?> =
      moshi.adapter(CycleMetadataDto::class.java, emptySet(), "cycle")

  private val nullableLeagueTierSummaryDtoAdapter: JsonAdapter<LeagueTierSummaryDto?> =
      moshi.adapter(LeagueTierSummaryDto::class.java, emptySet(), "tier")

  /**
   * Looked up with the boxed Int type so that cohortNumber can hold a JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "cohortNumber")

  /**
   * One adapter serves memberCount, periodPoints and rank; the third argument only names the
   * property in lookup error messages.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "memberCount")

  private val leagueZoneDtoAdapter: JsonAdapter<LeagueZoneDto> =
      moshi.adapter(LeagueZoneDto::class.java, emptySet(), "zone")

  private val nullableLeagueTitleDtoAdapter: JsonAdapter<LeagueTitleDto?> =
      moshi.adapter(LeagueTitleDto::class.java, emptySet(), "title")

  @Volatile
  private var constructorRef: Constructor<CurrentCycleStatusResponseDto>? = null

  /**
   * The initial capacity of 51 equals the length of the finished string.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("CurrentCycleStatusResponseDto").append(')')
    }

  override fun fromJson(reader: JsonReader): CurrentCycleStatusResponseDto {
    var enabled: Boolean? = false
    var cycle: CycleMetadataDto? = null
    var tier: LeagueTierSummaryDto? = null
    var cohortNumber: Int? = null
    var memberCount: Int? = 0
    var periodPoints: Int? = 0
    var rank: Int? = 0
    // zone starts as null rather than SAFE; when its key is absent, the defaults constructor
    // substitutes SAFE, so null never reaches the DTO.
    var zone: LeagueZoneDto? = null
    var title: LeagueTitleDto? = null
    // Bit i stands for the property at index i of options; all 32 bits start set, and each key
    // that is read clears its bit, so any bit still set marks a property that needs its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives -1 for an unknown key; a repeated known key runs its branch again, so the
      // last value wins.
      when (reader.selectName(options)) {
        0 -> {
          enabled = booleanAdapter.fromJson(reader)
          // A key that is present with a JSON null fails here with a JsonDataException instead of
          // falling back to the default; memberCount, periodPoints, rank and zone behave the same
          // way.
          if (enabled == null) {
            throw Util.unexpectedNull("enabled", "enabled", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit null still clears the bit, so the null is kept as given instead of being
          // replaced by the default.
          cycle = nullableCycleMetadataDtoAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          tier = nullableLeagueTierSummaryDtoAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          cohortNumber = nullableIntAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          memberCount = intAdapter.fromJson(reader)
          if (memberCount == null) {
            throw Util.unexpectedNull("memberCount", "memberCount", reader)
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          periodPoints = intAdapter.fromJson(reader)
          if (periodPoints == null) {
            throw Util.unexpectedNull("periodPoints", "periodPoints", reader)
          }
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          rank = intAdapter.fromJson(reader)
          if (rank == null) {
            throw Util.unexpectedNull("rank", "rank", reader)
          }
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          zone = leagueZoneDtoAdapter.fromJson(reader)
          if (zone == null) {
            throw Util.unexpectedNull("zone", "zone", reader)
          }
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          title = nullableLeagueTitleDtoAdapter.fromJson(reader)
          // $mask is inverted
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe00 has exactly the low nine bits clear, meaning every key was present. Example:
    // {"enabled":true,"rank":3} clears bits 0 and 6, which leaves 0xffffffbe, so the reflective
    // branch runs and the other seven properties take their defaults.
    if (mask0 == 0xfffffe00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CurrentCycleStatusResponseDto(
          enabled = enabled!!,
          cycle = cycle,
          tier = tier,
          cohortNumber = cohortNumber,
          memberCount = memberCount!!,
          periodPoints = periodPoints!!,
          rank = rank!!,
          zone = zone!!,
          title = title
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<CurrentCycleStatusResponseDto> = this.constructorRef ?:
          CurrentCycleStatusResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          CycleMetadataDto::class.java, LeagueTierSummaryDto::class.java, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          LeagueZoneDto::class.java, LeagueTitleDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // After the first partial object, later ones reuse this constructor and skip
        // getDeclaredConstructor.
        this.constructorRef = it
      }
      // The arguments follow the data class declaration order, then the mask (its set bits tell
      // the constructor which parameters to replace with defaults), then null for the marker slot.
      // Adding or reordering properties means changing this list, the lookup above, options and
      // the bit constants together.
      return localConstructor.newInstance(
          /* p0 = */ enabled,
          /* p1 = */ cycle,
          /* p2 = */ tier,
          /* p3 = */ cohortNumber,
          /* p4 = */ memberCount,
          /* p5 = */ periodPoints,
          /* p6 = */ rank,
          /* p7 = */ zone,
          /* p8 = */ title,
          /* p9 = */ mask0,
          /* p10 = */ null
      )
    }
  }

  /**
   * Writes all nine keys in declaration order, with no comparison against defaults, so a value
   * equal to its default is still written.
   */
  override fun toJson(writer: JsonWriter, value: CurrentCycleStatusResponseDto?) {
    if (value == null) {
      // A null DTO is rejected; to write a JSON null, the adapter must be wrapped with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    booleanAdapter.toJson(writer, value.enabled)
    writer.name("cycle")
    nullableCycleMetadataDtoAdapter.toJson(writer, value.cycle)
    writer.name("tier")
    nullableLeagueTierSummaryDtoAdapter.toJson(writer, value.tier)
    writer.name("cohortNumber")
    nullableIntAdapter.toJson(writer, value.cohortNumber)
    writer.name("memberCount")
    intAdapter.toJson(writer, value.memberCount)
    writer.name("periodPoints")
    intAdapter.toJson(writer, value.periodPoints)
    writer.name("rank")
    intAdapter.toJson(writer, value.rank)
    writer.name("zone")
    leagueZoneDtoAdapter.toJson(writer, value.zone)
    writer.name("title")
    nullableLeagueTitleDtoAdapter.toJson(writer, value.title)
    writer.endObject()
  }
}
