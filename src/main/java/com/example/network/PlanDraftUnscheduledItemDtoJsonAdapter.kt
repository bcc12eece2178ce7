/*
 * Converts PlanDraftUnscheduledItemDto to and from a JSON object with fourteen named keys using
 * Moshi. The constructor gets one delegate adapter per value type from the Moshi instance, and
 * both fromJson and toJson send every field through those delegates. While reading, a bitmask
 * records which keys appeared. If all fourteen did, the public constructor is called. Otherwise a
 * constructor that also takes the mask is looked up once by reflection, cached in constructorRef,
 * and used so that absent parameters take their defaults.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PlanDraftUnscheduledItemDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlanDraftUnscheduledItemDto>() {
  /**
   * Each option's index is what selectName returns in fromJson, and index n clears bit n of the
   * mask; for example, requiredMinutes is index 8 and clears 0x100.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("candidateKey", "topicId", "bookId", "sourceGoalId",
      "sourceRoadmapMilestoneTopicId", "activityType", "source", "reason", "requiredMinutes",
      "priorityScore", "required", "reasonCodes", "explanation", "metadata")

  /**
   * One String adapter serves all nine string fields; the trailing name only labels the field in
   * Moshi's lookup errors.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "candidateKey")

  /**
   * Uses the boxed Integer type so that a JSON null reads as null instead of failing as a
   * primitive would.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "requiredMinutes")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "priorityScore")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "required")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "reasonCodes")

  /**
   * Values are typed as Any, so metadata holds whatever Moshi's generic decoding yields, such as
   * nested maps, lists, strings, booleans or Double numbers.
   */
  private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "metadata")

  /**
   * Marked volatile so a constructor found on one thread is seen by the others; concurrent first
   * calls at worst each repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PlanDraftUnscheduledItemDto>? = null

  /**
   * Capacity 49 is the exact length: 21 characters of prefix, 27 of class name and 1 closing
   * bracket.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("PlanDraftUnscheduledItemDto").append(')') }

  override fun fromJson(reader: JsonReader): PlanDraftUnscheduledItemDto {
    var candidateKey: String? = null
    var topicId: String? = null
    var bookId: String? = null
    var sourceGoalId: String? = null
    var sourceRoadmapMilestoneTopicId: String? = null
    var activityType: String? = null
    var source: String? = null
    var reason: String? = null
    var requiredMinutes: Int? = null
    var priorityScore: Double? = null
    var required: Boolean? = null
    var reasonCodes: List<String>? = null
    var explanation: String? = null
    var metadata: Map<String, Any?>? = null
    // Starts with all bits set, and each key read clears its bit, so any set bit among the low
    // fourteen marks a key that was absent.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null still clears the bit, so the parameter receives null rather than
          // its default; a repeated key overwrites the earlier value.
          candidateKey = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          topicId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          bookId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          sourceGoalId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          sourceRoadmapMilestoneTopicId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          activityType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          source = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          reason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          requiredMinutes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          priorityScore = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          required = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          reasonCodes = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          explanation = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          metadata = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader aligned, so unknown keys are
          // ignored rather than rejected.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Here 0xffffc000 has only its low fourteen bits clear, which means every key was present. For
    // example, a body with only topicId and required gives -1 & ~0x2 & ~0x400 = 0xfffffbfd, which
    // fails this test and takes the reflective path with twelve defaults.
    if (mask0 == 0xffffc000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PlanDraftUnscheduledItemDto(
          candidateKey = candidateKey,
          topicId = topicId,
          bookId = bookId,
          sourceGoalId = sourceGoalId,
          sourceRoadmapMilestoneTopicId = sourceRoadmapMilestoneTopicId,
          activityType = activityType,
          source = source,
          reason = reason,
          requiredMinutes = requiredMinutes,
          priorityScore = priorityScore,
          required = required,
          reasonCodes = reasonCodes,
          explanation = explanation,
          metadata = metadata
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PlanDraftUnscheduledItemDto> =
          this.constructorRef ?:
              PlanDraftUnscheduledItemDto::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
              Double::class.javaObjectType, Boolean::class.javaObjectType,
              List::class.java, String::class.java,
              Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // Arguments follow the lookup's parameter order: the fourteen values, then the mask that
      // says which ones to replace with defaults, then null for the marker parameter.
      return localConstructor.newInstance(
          candidateKey,
          topicId,
          bookId,
          sourceGoalId,
          sourceRoadmapMilestoneTopicId,
          activityType,
          source,
          reason,
          requiredMinutes,
          priorityScore,
          required,
          reasonCodes,
          explanation,
          metadata,
          mask0,
          null
      )
    }
  }

  /**
   * Throws on a null root value, so callers that need null support must wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: PlanDraftUnscheduledItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes every property in option order; whether null properties appear depends on the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("candidateKey")
    nullableStringAdapter.toJson(writer, value_.candidateKey)
    writer.name("topicId")
    nullableStringAdapter.toJson(writer, value_.topicId)
    writer.name("bookId")
    nullableStringAdapter.toJson(writer, value_.bookId)
    writer.name("sourceGoalId")
    nullableStringAdapter.toJson(writer, value_.sourceGoalId)
    writer.name("sourceRoadmapMilestoneTopicId")
    nullableStringAdapter.toJson(writer, value_.sourceRoadmapMilestoneTopicId)
    writer.name("activityType")
    nullableStringAdapter.toJson(writer, value_.activityType)
    writer.name("source")
    nullableStringAdapter.toJson(writer, value_.source)
    writer.name("reason")
    nullableStringAdapter.toJson(writer, value_.reason)
    writer.name("requiredMinutes")
    nullableIntAdapter.toJson(writer, value_.requiredMinutes)
    writer.name("priorityScore")
    nullableDoubleAdapter.toJson(writer, value_.priorityScore)
    writer.name("required")
    nullableBooleanAdapter.toJson(writer, value_.required)
    writer.name("reasonCodes")
    nullableListOfStringAdapter.toJson(writer, value_.reasonCodes)
    writer.name("explanation")
    nullableStringAdapter.toJson(writer, value_.explanation)
    writer.name("metadata")
    nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.metadata)
    writer.endObject()
  }
}
