/*
 * Converts PlanFeaturesDto to and from a JSON object with five integer keys and one boolean key.
 * Reading uses no bit mask or reflection: each property sits in a boxed local that stays null
 * until its key appears, and the constructor call fails on any local that is still null. Unknown
 * keys are skipped, JSON null for any known key is an error, and writing emits all six keys in
 * declaration order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlanFeaturesDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlanFeaturesDto>() {
  /**
   * The order defines selectName's indices 0 to 5, which the branches in fromJson rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("aiChatDailyLimit",
      "planAiEditDailyLimit", "examWeeklyLimit", "performanceAnalysisMonthlyLimit",
      "smartPlanningMonthlyLimit", "hasPersonalDevelopmentAccess")

  /**
   * One Int adapter serves all five limits; only the first property's name is passed to the
   * lookup.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "aiChatDailyLimit")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasPersonalDevelopmentAccess")

  /**
   * 37 is 21 prefix characters, plus 15 for PlanFeaturesDto, plus 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PlanFeaturesDto").append(')')
    }

  override fun fromJson(reader: JsonReader): PlanFeaturesDto {
    // A repeated key overwrites the earlier value, since each branch assigns without checking.
    var aiChatDailyLimit: Int? = null
    var planAiEditDailyLimit: Int? = null
    var examWeeklyLimit: Int? = null
    var performanceAnalysisMonthlyLimit: Int? = null
    var smartPlanningMonthlyLimit: Int? = null
    var hasPersonalDevelopmentAccess: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present with JSON null fails here with unexpectedNull, separately from the
        // missingProperty error raised for an absent key.
        0 -> aiChatDailyLimit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aiChatDailyLimit",
            "aiChatDailyLimit", reader)
        1 -> planAiEditDailyLimit = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("planAiEditDailyLimit", "planAiEditDailyLimit", reader)
        2 -> examWeeklyLimit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("examWeeklyLimit",
            "examWeeklyLimit", reader)
        3 -> performanceAnalysisMonthlyLimit = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("performanceAnalysisMonthlyLimit", "performanceAnalysisMonthlyLimit",
            reader)
        4 -> smartPlanningMonthlyLimit = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("smartPlanningMonthlyLimit", "smartPlanningMonthlyLimit",
            reader)
        5 -> hasPersonalDevelopmentAccess = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("hasPersonalDevelopmentAccess", "hasPersonalDevelopmentAccess", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are evaluated in written order, so with several keys absent the error names the
    // earliest. For example, if examWeeklyLimit and smartPlanningMonthlyLimit are both missing,
    // examWeeklyLimit is reported.
    return PlanFeaturesDto(
        aiChatDailyLimit = aiChatDailyLimit ?: throw Util.missingProperty("aiChatDailyLimit",
            "aiChatDailyLimit", reader),
        planAiEditDailyLimit = planAiEditDailyLimit ?:
            throw Util.missingProperty("planAiEditDailyLimit", "planAiEditDailyLimit", reader),
        examWeeklyLimit = examWeeklyLimit ?: throw Util.missingProperty("examWeeklyLimit",
            "examWeeklyLimit", reader),
        performanceAnalysisMonthlyLimit = performanceAnalysisMonthlyLimit ?:
            throw Util.missingProperty("performanceAnalysisMonthlyLimit",
            "performanceAnalysisMonthlyLimit", reader),
        smartPlanningMonthlyLimit = smartPlanningMonthlyLimit ?:
            throw Util.missingProperty("smartPlanningMonthlyLimit", "smartPlanningMonthlyLimit", reader),
        hasPersonalDevelopmentAccess = hasPersonalDevelopmentAccess ?:
            throw Util.missingProperty("hasPersonalDevelopmentAccess",
            "hasPersonalDevelopmentAccess", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value: PlanFeaturesDto?) {
    // A null value never reaches the writer; the adapter throws instead.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("aiChatDailyLimit")
    intAdapter.toJson(writer, value.aiChatDailyLimit)

    writer.name("planAiEditDailyLimit")
    intAdapter.toJson(writer, value.planAiEditDailyLimit)

    writer.name("examWeeklyLimit")
    intAdapter.toJson(writer, value.examWeeklyLimit)

    writer.name("performanceAnalysisMonthlyLimit")
    intAdapter.toJson(writer, value.performanceAnalysisMonthlyLimit)

    writer.name("smartPlanningMonthlyLimit")
    intAdapter.toJson(writer, value.smartPlanningMonthlyLimit)

    writer.name("hasPersonalDevelopmentAccess")
    booleanAdapter.toJson(writer, value.hasPersonalDevelopmentAccess)

    writer.endObject()
  }
}
