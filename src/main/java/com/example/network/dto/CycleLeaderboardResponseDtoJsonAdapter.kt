/*
 * Converts CycleLeaderboardResponseDto to and from JSON with Moshi, handing each property to a
 * sub-adapter built once in the constructor. fromJson reads keys in any order and clears one bit
 * of mask0 for each key it sees. If all nine keys appeared, it calls the constructor directly.
 * Otherwise it goes through Kotlin's synthetic defaults constructor, whose lookup is cached in
 * constructorRef. toJson writes the nine keys in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CycleLeaderboardResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CycleLeaderboardResponseDto>() {
  /**
   * The order of these names fixes the index selectName returns. Index n also maps to bit n of
   * mask0 and to the nth constructor parameter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enabled", "cycle", "tier",
      "cohortNumber", "total", "page", "limit", "data", "me")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enabled")

  private val nullableCycleMetadataDtoAdapter: JsonAdapter<CycleMetadataDto?> =
      moshi.adapter(CycleMetadataDto::class.java, emptySet(), "cycle")

  private val nullableLeagueTierSummaryDtoAdapter: JsonAdapter<LeagueTierSummaryDto?> =
      moshi.adapter(LeagueTierSummaryDto::class.java, emptySet(), "tier")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "cohortNumber")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

  private val listOfCohortMemberLeaderboardDtoAdapter:
      JsonAdapter<List<CohortMemberLeaderboardDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      CohortMemberLeaderboardDto::class.java), emptySet(), "data")

  private val nullableCohortMemberLeaderboardDtoAdapter: JsonAdapter<CohortMemberLeaderboardDto?> =
      moshi.adapter(CohortMemberLeaderboardDto::class.java, emptySet(), "me")

  /**
   * Holds the synthetic defaults constructor once it has been found, so the reflective lookup runs
   * only until one call has stored it.
   */
  @Volatile
  private var constructorRef: Constructor<CycleLeaderboardResponseDto>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("CycleLeaderboardResponseDto").append(')')
    }

  override fun fromJson(reader: JsonReader): CycleLeaderboardResponseDto {
    var enabled: Boolean? = false

    var cycle: CycleMetadataDto? = null
    var tier: LeagueTierSummaryDto? = null
    var cohortNumber: Int? = null
    var total: Int? = 0
    var page: Int? = 0
    var limit: Int? = 0
    var data_: List<CohortMemberLeaderboardDto>? = null
    var me: CohortMemberLeaderboardDto? = null
    // All 32 bits start set, and bit n is cleared when option n is read. A bit still set among the
    // low nine marks a parameter that should take its declared default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unconsumed, so the name must be skipped before its
          // value.
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for enabled throws through Util.unexpectedNull. An absent key
          // only leaves bit 0 set, so the default applies.
          enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
              "enabled", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          cycle = nullableCycleMetadataDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          tier = nullableLeagueTierSummaryDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          cohortNumber = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit", reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          data_ = listOfCohortMemberLeaderboardDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("data_", "data", reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          me = nullableCohortMemberLeaderboardDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFE00 is -1 with bits 0 to 8 cleared, meaning every key was present. Example: a
    // response without me leaves bit 8 set, so mask0 is 0xFFFFFF00 and the else branch runs.
    return if (mask0 == 0xFFFFFE00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      CycleLeaderboardResponseDto(
        enabled = enabled!!,
        cycle = cycle,
        tier = tier,
        cohortNumber = cohortNumber,
        total = total!!,
        page = page!!,
        limit = limit!!,
        data = data_!!,
        me = me
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          CycleLeaderboardResponseDto::class.java.getDeclaredConstructor(Boolean::class.java,
          CycleMetadataDto::class.java, LeagueTierSummaryDto::class.java, Integer::class.java,
          Int::class.java, Int::class.java, Int::class.java, List::class.java,
          CohortMemberLeaderboardDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker slot, and mask0 tells the constructor which passed
      // values to replace with defaults.
      localConstructor.newInstance(
          enabled,
          cycle,
          tier,
          cohortNumber,
          total,
          page,
          limit,
          data_,
          me,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all nine names in declaration order, and null properties go out as JSON null. Whether
   * those pairs appear depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, `value`: CycleLeaderboardResponseDto?) {
    if (value == null) {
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
    writer.name("total")
    intAdapter.toJson(writer, value.total)
    writer.name("page")
    intAdapter.toJson(writer, value.page)
    writer.name("limit")
    intAdapter.toJson(writer, value.limit)
    writer.name("data")
    listOfCohortMemberLeaderboardDtoAdapter.toJson(writer, value.data)
    writer.name("me")
    nullableCohortMemberLeaderboardDtoAdapter.toJson(writer, value.me)
    writer.endObject()
  }
}
