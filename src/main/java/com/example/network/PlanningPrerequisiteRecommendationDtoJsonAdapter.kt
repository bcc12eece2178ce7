/*
 * Converts PlanningPrerequisiteRecommendationDto to and from JSON with Moshi, handing each field
 * to a child adapter built once in the constructor. fromJson matches each name to an index in
 * options, keeps each value in a nullable local, and records in mask0 which of the three defaulted
 * fields (requiredFor, pathTopicIds, defaultSelected) appeared. When all three appeared it calls
 * the primary constructor directly. Otherwise it calls the Kotlin synthetic defaults constructor
 * through reflection, so the class fills in the missing defaults itself. toJson writes all fifteen
 * fields in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PlanningPrerequisiteRecommendationDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlanningPrerequisiteRecommendationDto>() {
  /**
   * The index order here must match the when branches in fromJson, from "target" at 0 to
   * "defaultSelected" at 14; selectName returns -1 for any name not in this list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("target", "topicTitle",
      "bookId", "bookName", "chapterId", "chapterTitle", "dependencyType", "minimumMastery",
      "currentMastery", "satisfied", "depth", "requiredFor", "pathTopicIds", "estimatedMinutes",
      "defaultSelected")

  /**
   * There is one adapter per value type, and the String, Double, Boolean and Int adapters are each
   * reused for every field of that type.
   */
  private val planningSelectableTargetDtoAdapter: JsonAdapter<PlanningSelectableTargetDto> =
      moshi.adapter(PlanningSelectableTargetDto::class.java, emptySet(), "target")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "topicTitle")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "minimumMastery")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "satisfied")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "depth")

  private val listOfPlanningSelectableTargetDtoAdapter:
      JsonAdapter<List<PlanningSelectableTargetDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PlanningSelectableTargetDto::class.java), emptySet(), "requiredFor")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "pathTopicIds")

  @Volatile
  private var constructorRef: Constructor<PlanningPrerequisiteRecommendationDto>? = null

  /**
   * The capacity 59 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 37 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("PlanningPrerequisiteRecommendationDto").append(')') }

  override
      fun fromJson(reader: JsonReader): PlanningPrerequisiteRecommendationDto {
    // Each local stays null until its key is read, which lets the end of the method tell missing
    // keys apart; a repeated key overwrites the earlier value.
    var target: PlanningSelectableTargetDto? = null
    var topicTitle: String? = null
    var bookId: String? = null
    var bookName: String? = null
    var chapterId: String? = null
    var chapterTitle: String? = null
    var dependencyType: String? = null
    var minimumMastery: Double? = null
    var currentMastery: Double? = null
    var satisfied: Boolean? = null
    var depth: Int? = null
    var requiredFor: List<PlanningSelectableTargetDto>? = null
    var pathTopicIds: List<String>? = null
    var estimatedMinutes: Int? = null
    // This starts as false rather than null because the synthetic constructor takes a primitive
    // boolean, and reflection cannot pass null there; when the key is absent, the still-set mask
    // bit makes the constructor ignore this value and use its own default.
    var defaultSelected: Boolean? = false
    // All 32 bits start set, and reading a defaulted field clears the bit at that parameter's
    // position: bit 11 for requiredFor (0x800), bit 12 for pathTopicIds (0x1000) and bit 14 for
    // defaultSelected (0x4000).
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values rather than rejected.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for any field fails with unexpectedNull, even for fields that
          // have defaults; only an absent key falls back to a default.
          target = planningSelectableTargetDtoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("target", "target", reader)
        }
        1 -> {
          topicTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topicTitle",
              "topicTitle", reader)
        }
        2 -> {
          bookId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookId", "bookId",
              reader)
        }
        3 -> {
          bookName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookName",
              "bookName", reader)
        }
        4 -> {
          chapterId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chapterId",
              "chapterId", reader)
        }
        5 -> {
          chapterTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chapterTitle",
              "chapterTitle", reader)
        }
        6 -> {
          dependencyType = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("dependencyType", "dependencyType", reader)
        }
        7 -> {
          minimumMastery = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("minimumMastery", "minimumMastery", reader)
        }
        8 -> {
          currentMastery = doubleAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("currentMastery", "currentMastery", reader)
        }
        9 -> {
          satisfied = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("satisfied",
              "satisfied", reader)
        }
        10 -> {
          depth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("depth", "depth", reader)
        }
        11 -> {
          requiredFor = listOfPlanningSelectableTargetDtoAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("requiredFor", "requiredFor", reader)
          // The bit is cleared only after a successful read, so a null value throws before the
          // mask changes.
          mask0 = mask0 and 0x00000800.inv()
        }
        12 -> {
          pathTopicIds = listOfStringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("pathTopicIds", "pathTopicIds", reader)
          mask0 = mask0 and 0x00001000.inv()
        }
        13 -> {
          estimatedMinutes = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("estimatedMinutes", "estimatedMinutes", reader)
        }
        14 -> {
          defaultSelected = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("defaultSelected", "defaultSelected", reader)
          mask0 = mask0 and 0x00004000.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffa7ff is -1 with bits 11, 12 and 14 cleared, so this holds only when all three
    // defaulted keys were present. For example, JSON with requiredFor and pathTopicIds but no
    // defaultSelected leaves mask0 at 0xffffe7ff and takes the reflective path.
    if (mask0 == 0xffffa7ff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return PlanningPrerequisiteRecommendationDto(
        target = target ?: throw Util.missingProperty("target", "target", reader),
        topicTitle = topicTitle ?: throw Util.missingProperty("topicTitle", "topicTitle", reader),
        bookId = bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
        bookName = bookName ?: throw Util.missingProperty("bookName", "bookName", reader),
        chapterId = chapterId ?: throw Util.missingProperty("chapterId", "chapterId", reader),
        chapterTitle = chapterTitle ?: throw Util.missingProperty("chapterTitle", "chapterTitle",
            reader),
        dependencyType = dependencyType ?: throw Util.missingProperty("dependencyType",
            "dependencyType", reader),
        minimumMastery = minimumMastery ?: throw Util.missingProperty("minimumMastery",
            "minimumMastery", reader),
        currentMastery = currentMastery ?: throw Util.missingProperty("currentMastery",
            "currentMastery", reader),
        satisfied = satisfied ?: throw Util.missingProperty("satisfied", "satisfied", reader),
        depth = depth ?: throw Util.missingProperty("depth", "depth", reader),
        requiredFor = requiredFor as List<PlanningSelectableTargetDto>,
        pathTopicIds = pathTopicIds as List<String>,
        estimatedMinutes = estimatedMinutes ?: throw Util.missingProperty("estimatedMinutes",
            "estimatedMinutes", reader),
        defaultSelected = defaultSelected!!
      )
    }

    // Reflectively invoke the synthetic defaults constructor, which takes a bit mask of the
    // parameters that were set and a marker argument
    val localConstructor = this.constructorRef ?:
        PlanningPrerequisiteRecommendationDto::class.java.getDeclaredConstructor(
        PlanningSelectableTargetDto::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        Double::class.javaPrimitiveType,
        Double::class.javaPrimitiveType,
        Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType,
        List::class.java,
        List::class.java,
        Int::class.javaPrimitiveType,
        Boolean::class.javaPrimitiveType,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Concurrent first calls may each look up the constructor, and whichever equal result is
        // written last stays cached.
        this.constructorRef = it
      }
    // Required fields still throw missingProperty here, while requiredFor and pathTopicIds may be
    // null; the synthetic constructor applies defaults for each bit still set in mask0, and the
    // trailing null fills the marker parameter.
    return localConstructor.newInstance(
        target ?: throw Util.missingProperty("target", "target", reader),
        topicTitle ?: throw Util.missingProperty("topicTitle", "topicTitle", reader),
        bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
        bookName ?: throw Util.missingProperty("bookName", "bookName", reader),
        chapterId ?: throw Util.missingProperty("chapterId", "chapterId", reader),
        chapterTitle ?: throw Util.missingProperty("chapterTitle", "chapterTitle", reader),
        dependencyType ?: throw Util.missingProperty("dependencyType", "dependencyType", reader),
        minimumMastery ?: throw Util.missingProperty("minimumMastery", "minimumMastery", reader),
        currentMastery ?: throw Util.missingProperty("currentMastery", "currentMastery", reader),
        satisfied ?: throw Util.missingProperty("satisfied", "satisfied", reader),
        depth ?: throw Util.missingProperty("depth", "depth", reader),
        requiredFor,
        pathTopicIds,
        estimatedMinutes ?: throw Util.missingProperty("estimatedMinutes", "estimatedMinutes",
            reader),
        defaultSelected,
        mask0,
        null,
    )
  }

  override
      fun toJson(writer: JsonWriter, value_: PlanningPrerequisiteRecommendationDto?) {
    // This method accepts only non-null values, so callers that need to write null must wrap the
    // adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, defaults included, so the output always carries all fifteen keys and
    // reads back through the direct constructor path.
    writer.beginObject()
    writer.name("target")
    planningSelectableTargetDtoAdapter.toJson(writer, value_.target)
    writer.name("topicTitle")
    stringAdapter.toJson(writer, value_.topicTitle)
    writer.name("bookId")
    stringAdapter.toJson(writer, value_.bookId)
    writer.name("bookName")
    stringAdapter.toJson(writer, value_.bookName)
    writer.name("chapterId")
    stringAdapter.toJson(writer, value_.chapterId)
    writer.name("chapterTitle")
    stringAdapter.toJson(writer, value_.chapterTitle)
    writer.name("dependencyType")
    stringAdapter.toJson(writer, value_.dependencyType)
    writer.name("minimumMastery")
    doubleAdapter.toJson(writer, value_.minimumMastery)
    writer.name("currentMastery")
    doubleAdapter.toJson(writer, value_.currentMastery)
    writer.name("satisfied")
    booleanAdapter.toJson(writer, value_.satisfied)
    writer.name("depth")
    intAdapter.toJson(writer, value_.depth)
    writer.name("requiredFor")
    listOfPlanningSelectableTargetDtoAdapter.toJson(writer, value_.requiredFor)
    writer.name("pathTopicIds")
    listOfStringAdapter.toJson(writer, value_.pathTopicIds)
    writer.name("estimatedMinutes")
    intAdapter.toJson(writer, value_.estimatedMinutes)
    writer.name("defaultSelected")
    booleanAdapter.toJson(writer, value_.defaultSelected)
    writer.endObject()
  }
}
