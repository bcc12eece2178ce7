/*
 * Reads and writes CohortMemberLeaderboardDto JSON objects field by field, passing each value to a
 * per-type adapter obtained from Moshi once when the adapter is built. fromJson matches each name
 * against the options table by index and records in a bit mask which defaulted fields were
 * present. It then calls the primary constructor directly when all of them appeared. Otherwise it
 * calls Kotlin's default-argument constructor through reflection, so absent fields take their
 * declared defaults. toJson writes all eleven names in the same order as the options table.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CohortMemberLeaderboardDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CohortMemberLeaderboardDto>() {
  /**
   * Name order here fixes the index selectName returns, which the when branches and the mask bit
   * numbers both depend on; reordering names breaks them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "fullName", "avatar",
      "points", "rank", "zone", "profileImageUrl", "isStudying", "studySeconds", "timerStudySeconds",
      "manualStudySeconds")

  /**
   * One String adapter serves both userId and fullName, intAdapter serves points and rank, and
   * longAdapter serves all three second counts; null rejection happens in the branches, not in
   * these adapters.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatar")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "points")

  private val leagueZoneDtoAdapter: JsonAdapter<LeagueZoneDto> =
      moshi.adapter(LeagueZoneDto::class.java, emptySet(), "zone")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isStudying")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "studySeconds")

  /**
   * The default-argument constructor is found by reflection on first need and then reused; the
   * field is volatile so a reference stored by one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<CohortMemberLeaderboardDto>? = null

  /**
   * Capacity 48 is exactly 21 + 26 + 1, the lengths of the three appended pieces.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("CohortMemberLeaderboardDto").append(')') }

  override fun fromJson(reader: JsonReader): CohortMemberLeaderboardDto {
    var userId: String? = null
    var fullName: String? = null
    var avatar: String? = null
    var points: Int? = 0
    var rank: Int? = 0
    var zone: LeagueZoneDto? = null
    var profileImageUrl: String? = null
    var isStudying: Boolean? = false
    var studySeconds: Long? = 0L
    var timerStudySeconds: Long? = 0L
    var manualStudySeconds: Long? = 0L
    // Every bit starts set; a branch clears bit i when constructor parameter i is read, so any bit
    // still set tells the default constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown key's value is consumed too, including nested objects or arrays, so the
          // reader stays positioned on the next name.
          reader.skipValue()
        }
        // An explicit JSON null for a required field fails here with unexpectedNull, while an
        // absent key fails later with missingProperty.
        0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId",
            reader)
        1 -> fullName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fullName",
            "fullName", reader)
        2 -> {
          avatar = nullableStringAdapter.fromJson(reader)
          // Clears bit 2 with no null check because the property is nullable, so a JSON null still
          // counts as present.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          points = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("points", "points",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          rank = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rank", "rank", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          zone = leagueZoneDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zone", "zone",
              reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          profileImageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          isStudying = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isStudying",
              "isStudying", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          studySeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("studySeconds",
              "studySeconds", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          timerStudySeconds = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("timerStudySeconds", "timerStudySeconds", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          manualStudySeconds = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("manualStudySeconds", "manualStudySeconds", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        else -> {
          // Unknown name, skip it. (Unreachable)
        }
      }
    }
    reader.endObject()
    // 0xfffff803 has bits 2 through 10 clear and bits 0, 1 and 11 upward set, so this matches only
    // when all nine defaulted keys appeared; each non-null assertion below is then backed by a
    // branch that read a non-null value.
    if (mask0 == 0xfffff803.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return CohortMemberLeaderboardDto(
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
        fullName = fullName ?: throw Util.missingProperty("fullName", "fullName", reader),
        avatar = avatar,
        points = points!!,
        rank = rank!!,
        zone = zone!!,
        profileImageUrl = profileImageUrl,
        isStudying = isStudying!!,
        studySeconds = studySeconds!!,
        timerStudySeconds = timerStudySeconds!!,
        manualStudySeconds = manualStudySeconds!!
      )
    }
    // Example: a payload with only userId, fullName and points leaves mask0 at 0xfffffff7, so this
    // path runs, zone stays null, and set bit 5 makes the constructor substitute
    // LeagueZoneDto.SAFE. The trailing Int and marker types are the mask and the
    // default-constructor marker.
    val localConstructor: Constructor<CohortMemberLeaderboardDto> = this.constructorRef ?:
        CohortMemberLeaderboardDto::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, LeagueZoneDto::class.java, String::class.java,
        Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // Primitive parameters receive the boxed locals, whose non-null starting values keep unboxing
    // from failing when a key was absent; the final null fills the marker parameter.
    return localConstructor.newInstance(
        userId ?: throw Util.missingProperty("userId", "userId", reader),
        fullName ?: throw Util.missingProperty("fullName", "fullName", reader),
        avatar,
        points,
        rank,
        zone,
        profileImageUrl,
        isStudying,
        studySeconds,
        timerStudySeconds,
        manualStudySeconds,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: CohortMemberLeaderboardDto?) {
    if (value_ == null) {
      // Null input is refused rather than written as JSON null; a nullSafe wrapper is needed for
      // that case.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("fullName")
    stringAdapter.toJson(writer, value_.fullName)
    writer.name("avatar")
    // A null avatar or profileImageUrl is passed on as a null value; whether the pair appears in
    // the output depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.avatar)
    writer.name("points")
    intAdapter.toJson(writer, value_.points)
    writer.name("rank")
    intAdapter.toJson(writer, value_.rank)
    writer.name("zone")
    leagueZoneDtoAdapter.toJson(writer, value_.zone)
    writer.name("profileImageUrl")
    nullableStringAdapter.toJson(writer, value_.profileImageUrl)
    writer.name("isStudying")
    booleanAdapter.toJson(writer, value_.isStudying)
    writer.name("studySeconds")
    longAdapter.toJson(writer, value_.studySeconds)
    writer.name("timerStudySeconds")
    longAdapter.toJson(writer, value_.timerStudySeconds)
    writer.name("manualStudySeconds")
    longAdapter.toJson(writer, value_.manualStudySeconds)
    writer.endObject()
  }
}
