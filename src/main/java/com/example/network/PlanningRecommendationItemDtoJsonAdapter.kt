/*
 * Converts PlanningRecommendationItemDto to and from a JSON object with twenty-one named keys,
 * handing each value to a Moshi adapter obtained once in the constructor. fromJson reads keys in
 * any order into nullable locals. It throws when a required key is missing or null, and it records
 * in a bitmask which of six optional keys appeared. When all six were seen it calls the primary
 * constructor directly; otherwise it calls Kotlin's synthetic defaults constructor by reflection
 * and caches that Constructor in a volatile field shared across calls. toJson writes every
 * property back under the same names in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * All nested adapters are requested from moshi here, so a type Moshi cannot build an adapter for
 * fails when this adapter is constructed, not on the first read.
 */
class PlanningRecommendationItemDtoJsonAdapter(moshi: Moshi) :
  JsonAdapter<PlanningRecommendationItemDto>() {
  /**
   * selectName returns a key's index in this list, and the when branches in fromJson are numbered
   * by it, so inserting or reordering a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("target", "bookId", "bookName",
      "grade", "chapterId", "chapterTitle", "topicId", "topicTitle", "goalFocus", "progressState",
      "examMembership", "score", "rank", "confidence", "reasonCodes", "signals", "activityBreakdown",
      "initialLearningMinutes", "futureCycleMinutes", "totalCycleMinutes",
      "prerequisiteRecommendations")

  /**
   * The last argument only names the property for Moshi's error reporting; it does not affect
   * which adapter is returned.
   */
  private val planningSelectableTargetDtoAdapter: JsonAdapter<PlanningSelectableTargetDto> =
      moshi.adapter(PlanningSelectableTargetDto::class.java, emptySet(), "target")

  /**
   * This one adapter serves every required string key, not just bookId; nullability is enforced by
   * the ?: throw at each use, not by the adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "bookId")

  /**
   * Same String type as stringAdapter, but its null results for topicId and topicTitle are kept
   * instead of rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "topicId")

  private val nullablePlanningExamMembershipDtoAdapter:
      JsonAdapter<PlanningExamMembershipDto?> =
      moshi.adapter(PlanningExamMembershipDto::class.java, emptySet(), "examMembership")

  /**
   * Built for the primitive double, matching the primitive parameter types used in the reflective
   * constructor lookup.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "score")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "rank")

  /**
   * A raw List class would lose the element type; the parameterized type lets Moshi pick a String
   * adapter for each element.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "reasonCodes")

  private val listOfPlanningRecommendationSignalDtoAdapter:
      JsonAdapter<List<PlanningRecommendationSignalDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PlanningRecommendationSignalDto::class.java), emptySet(), "signals")

  private val planningActivityBreakdownDtoAdapter: JsonAdapter<PlanningActivityBreakdownDto> =
      moshi.adapter(PlanningActivityBreakdownDto::class.java, emptySet(), "activityBreakdown")

  private val listOfPlanningPrerequisiteRecommendationDtoAdapter:
      JsonAdapter<List<PlanningPrerequisiteRecommendationDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PlanningPrerequisiteRecommendationDto::class.java), emptySet(), "prerequisiteRecommendations")

  @Volatile
  private var constructorRef: Constructor<PlanningRecommendationItemDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PlanningRecommendationItemDto)"

  /**
   * Util.unexpectedNull covers a required key whose value is JSON null; Util.missingProperty
   * covers a required key that never appears. Both receive the reader so the error can report
   * where parsing stopped.
   */
  override fun fromJson(reader: JsonReader): PlanningRecommendationItemDto {
    // Each local starts as null to mean "not seen yet", which is how the checks after the loop
    // detect absent keys even for properties that are non-null in the DTO.
    var target: PlanningSelectableTargetDto? = null
    var bookId: String? = null
    var bookName: String? = null
    var grade: String? = null
    var chapterId: String? = null
    var chapterTitle: String? = null
    var topicId: String? = null
    var topicTitle: String? = null
    var goalFocus: String? = null
    var progressState: String? = null
    var examMembership: PlanningExamMembershipDto? = null
    var score: Double? = null
    var rank: Int? = null
    var confidence: Double? = null
    var reasonCodes: List<String>? = null
    var signals: List<PlanningRecommendationSignalDto>? = null
    var activityBreakdown: PlanningActivityBreakdownDto? = null
    var initialLearningMinutes: Int? = null
    var futureCycleMinutes: Int? = null
    var totalCycleMinutes: Int? = null
    var prerequisiteRecommendations: List<PlanningPrerequisiteRecommendationDto>? = null
    // Bit i stands for constructor parameter i; while the bit is set, Kotlin uses that parameter's
    // default. -1 starts with every bit set, and only parameters 6, 7, 10, 14, 15 and 20 ever have
    // their bits cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key runs its branch again, so the last occurrence wins.
      when (reader.selectName(options)) {
        // A JSON null for a required key fails immediately rather than falling back to a default.
        0 -> target = planningSelectableTargetDtoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("target", "target", reader)
        1 -> bookId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookId", "bookId",
            reader)
        2 -> bookName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookName",
            "bookName", reader)
        3 -> grade = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grade", "grade",
            reader)
        4 -> chapterId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chapterId",
            "chapterId", reader)
        5 -> chapterTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chapterTitle",
            "chapterTitle", reader)
        6 -> {
          topicId = nullableStringAdapter.fromJson(reader)
          // Clears bit 6 (0x40). An explicit JSON null still clears it, so null is passed to the
          // constructor instead of topicId's default.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          topicTitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> goalFocus = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goalFocus",
            "goalFocus", reader)
        9 -> progressState = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("progressState", "progressState", reader)
        10 -> {
          examMembership = nullablePlanningExamMembershipDtoAdapter.fromJson(reader)
          // Clears bit 10; as with topicId, a null value counts as supplied.
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> score = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("score", "score",
            reader)
        12 -> rank = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rank", "rank", reader)
        13 -> confidence = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("confidence", "confidence", reader)
        14 -> {
          reasonCodes = listOfStringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("reasonCodes", "reasonCodes", reader)
          // The bit is cleared only after the null check passes, so a cleared bit always means
          // reasonCodes is non-null; the unchecked cast in the direct-construction branch relies
          // on this.
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          signals = listOfPlanningRecommendationSignalDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("signals", "signals", reader)
          // Clears bit 15, after the same null check as reasonCodes.
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> activityBreakdown = planningActivityBreakdownDtoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("activityBreakdown", "activityBreakdown", reader)
        17 -> initialLearningMinutes = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("initialLearningMinutes", "initialLearningMinutes", reader)
        18 -> futureCycleMinutes = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("futureCycleMinutes", "futureCycleMinutes", reader)
        19 -> totalCycleMinutes = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("totalCycleMinutes", "totalCycleMinutes", reader)
        20 -> {
          prerequisiteRecommendations = listOfPlanningPrerequisiteRecommendationDtoAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("prerequisiteRecommendations",
              "prerequisiteRecommendations", reader)
          // Clears bit 20, the last parameter that has a default.
          mask0 = mask0 and 0xffefffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are ignored, not rejected; skipValue also consumes a nested object or
          // array.
          reader.skipValue()
        }
      }
    }
    // The required-key checks run only after the whole object has been consumed.
    reader.endObject()
    // 0xffef3b3f is -1 with bits 6, 7, 10, 14, 15 and 20 cleared, meaning every optional key
    // appeared. For example, a body without signals leaves bit 15 set, so mask0 is 0xffefbb3f and
    // the reflective branch runs, letting Kotlin supply the default for signals.
    if (mask0 == 0xffef3b3f.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return PlanningRecommendationItemDto(
        target = target ?: throw Util.missingProperty("target", "target", reader),
        bookId = bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
        bookName = bookName ?: throw Util.missingProperty("bookName", "bookName", reader),
        grade = grade ?: throw Util.missingProperty("grade", "grade", reader),
        chapterId = chapterId ?: throw Util.missingProperty("chapterId", "chapterId", reader),
        chapterTitle = chapterTitle ?: throw Util.missingProperty("chapterTitle", "chapterTitle",
            reader),
        topicId = topicId,
        topicTitle = topicTitle,
        goalFocus = goalFocus ?: throw Util.missingProperty("goalFocus", "goalFocus", reader),
        progressState = progressState ?: throw Util.missingProperty("progressState",
            "progressState", reader),
        examMembership = examMembership,
        score = score ?: throw Util.missingProperty("score", "score", reader),
        rank = rank ?: throw Util.missingProperty("rank", "rank", reader),
        confidence = confidence ?: throw Util.missingProperty("confidence", "confidence", reader),
        reasonCodes = reasonCodes as List<String>,
        signals = signals as List<PlanningRecommendationSignalDto>,
        activityBreakdown = activityBreakdown ?: throw Util.missingProperty("activityBreakdown",
            "activityBreakdown", reader),
        initialLearningMinutes = initialLearningMinutes ?: throw
            Util.missingProperty("initialLearningMinutes", "initialLearningMinutes", reader),
        futureCycleMinutes = futureCycleMinutes ?: throw
            Util.missingProperty("futureCycleMinutes", "futureCycleMinutes", reader),
        totalCycleMinutes = totalCycleMinutes ?: throw
            Util.missingProperty("totalCycleMinutes", "totalCycleMinutes", reader),
        prerequisiteRecommendations =
            prerequisiteRecommendations as List<PlanningPrerequisiteRecommendationDto>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PlanningRecommendationItemDto> = this.constructorRef ?:
          PlanningRecommendationItemDto::class.java.getDeclaredConstructor(
          PlanningSelectableTargetDto::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java,
          PlanningExamMembershipDto::class.java, Double::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Double::class.javaPrimitiveType, List::class.java,
          List::class.java, PlanningActivityBreakdownDto::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Stored without locking; a race at worst repeats the lookup.
          this.constructorRef = it
        }
      // Arguments follow the constructor's parameter order, then mask0 and a null marker. For each
      // parameter whose bit is still set, the null passed here is not used because Kotlin
      // evaluates that parameter's default instead.
      return localConstructor.newInstance(
        target ?: throw Util.missingProperty("target", "target", reader),
        bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
        bookName ?: throw Util.missingProperty("bookName", "bookName", reader),
        grade ?: throw Util.missingProperty("grade", "grade", reader),
        chapterId ?: throw Util.missingProperty("chapterId", "chapterId", reader),
        chapterTitle ?: throw Util.missingProperty("chapterTitle", "chapterTitle", reader),
        topicId,
        topicTitle,
        goalFocus ?: throw Util.missingProperty("goalFocus", "goalFocus", reader),
        progressState ?: throw Util.missingProperty("progressState", "progressState", reader),
        examMembership,
        score ?: throw Util.missingProperty("score", "score", reader),
        rank ?: throw Util.missingProperty("rank", "rank", reader),
        confidence ?: throw Util.missingProperty("confidence", "confidence", reader),
        reasonCodes,
        signals,
        activityBreakdown ?: throw Util.missingProperty("activityBreakdown", "activityBreakdown",
            reader),
        initialLearningMinutes ?: throw Util.missingProperty("initialLearningMinutes",
            "initialLearningMinutes", reader),
        futureCycleMinutes ?: throw Util.missingProperty("futureCycleMinutes",
            "futureCycleMinutes", reader),
        totalCycleMinutes ?: throw Util.missingProperty("totalCycleMinutes", "totalCycleMinutes",
            reader),
        prerequisiteRecommendations,
        mask0,
        /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * Writes all 21 keys, including those fromJson accepts as absent, in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value_: PlanningRecommendationItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("target")
    planningSelectableTargetDtoAdapter.toJson(writer, value_.target)
    writer.name("bookId")
    stringAdapter.toJson(writer, value_.bookId)
    writer.name("bookName")
    stringAdapter.toJson(writer, value_.bookName)
    writer.name("grade")
    stringAdapter.toJson(writer, value_.grade)
    writer.name("chapterId")
    stringAdapter.toJson(writer, value_.chapterId)
    writer.name("chapterTitle")
    stringAdapter.toJson(writer, value_.chapterTitle)
    writer.name("topicId")
    // A null topicId is sent to the writer as a null value; whether the key then appears depends
    // on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.topicId)
    writer.name("topicTitle")
    nullableStringAdapter.toJson(writer, value_.topicTitle)
    writer.name("goalFocus")
    stringAdapter.toJson(writer, value_.goalFocus)
    writer.name("progressState")
    stringAdapter.toJson(writer, value_.progressState)
    writer.name("examMembership")
    nullablePlanningExamMembershipDtoAdapter.toJson(writer, value_.examMembership)
    writer.name("score")
    doubleAdapter.toJson(writer, value_.score)
    writer.name("rank")
    intAdapter.toJson(writer, value_.rank)
    writer.name("confidence")
    doubleAdapter.toJson(writer, value_.confidence)
    writer.name("reasonCodes")
    listOfStringAdapter.toJson(writer, value_.reasonCodes)
    writer.name("signals")
    listOfPlanningRecommendationSignalDtoAdapter.toJson(writer, value_.signals)
    writer.name("activityBreakdown")
    planningActivityBreakdownDtoAdapter.toJson(writer, value_.activityBreakdown)
    writer.name("initialLearningMinutes")
    intAdapter.toJson(writer, value_.initialLearningMinutes)
    writer.name("futureCycleMinutes")
    intAdapter.toJson(writer, value_.futureCycleMinutes)
    writer.name("totalCycleMinutes")
    intAdapter.toJson(writer, value_.totalCycleMinutes)
    writer.name("prerequisiteRecommendations")
    listOfPlanningPrerequisiteRecommendationDtoAdapter.toJson(writer, value_.prerequisiteRecommendations)
    writer.endObject()
  }
}
