/*
 * Converts TopicMetricDto to and from a JSON object with Moshi. fromJson matches each key to an
 * index in options, decodes the value with a shared per-type adapter, and clears one bit of mask0
 * for that property. The final mask picks either the primary constructor or the Kotlin
 * default-argument constructor, which is found by reflection and kept in constructorRef. toJson
 * writes all seven names in declaration order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "unused")
internal class TopicMetricDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TopicMetricDto>() {
  /**
   * The order of these names fixes the indices that selectName returns, so it must match the when
   * branches in fromJson: bookId is 0 and masteryInfo is 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "bookId", "topicId", "totalStudySeconds", "totalQuestionsAttempted", "correctAnswers",
        "totalDurationMs", "masteryInfo")

  /**
   * Shared by both String properties; the last argument names the property in Moshi's error
   * messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "bookId")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "totalStudySeconds")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "totalQuestionsAttempted")

  private val nullableMasteryInfoDtoAdapter: JsonAdapter<MasteryInfoDto?> =
      moshi.adapter(MasteryInfoDto::class.java, emptySet(), "masteryInfo")

  /**
   * Reflective lookup kept after first use; volatile makes the stored reference visible to other
   * threads.
   */
  @Volatile
  private var constructorRef: Constructor<TopicMetricDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(TopicMetricDto)"

  override fun fromJson(reader: JsonReader): TopicMetricDto {
    var result0: TopicMetricDto? = null
    reader.beginObject()

    // Starts with all 32 bits set, and reading option index n clears bit n, so a bit still set
    // later means "use the default".
    var mask0 = -1
    var bookId1: String? = null
    var topicId1: String? = null
    var totalStudySeconds1: Long? = null
    var totalQuestionsAttempted1: Int? = null
    var correctAnswers1: Int? = null
    var totalDurationMs1: Long? = null
    var masteryInfo1: MasteryInfoDto? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            bookId1 = nullableStringAdapter.fromJson(reader)
            // A key present with an explicit null still clears its bit, so null is passed as a
            // given value rather than left to the default.
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            topicId1 = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            totalStudySeconds1 = nullableLongAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            totalQuestionsAttempted1 = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            correctAnswers1 = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            totalDurationMs1 = nullableLongAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
            masteryInfo1 = nullableMasteryInfoDtoAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all seven low bits leaves 0xffffff80 (-128), so every key appeared and the primary
    // constructor gets each value; a repeated key leaves the mask unchanged and its later value
    // wins.
    if (mask0 == 0xffffff80.toInt()) {
      result0 = TopicMetricDto(
        bookId = bookId1,
        topicId = topicId1,
        totalStudySeconds = totalStudySeconds1,
        totalQuestionsAttempted = totalQuestionsAttempted1,
        correctAnswers = correctAnswers1,
        totalDurationMs = totalDurationMs1,
        masteryInfo = masteryInfo1
      )
    } else {
      // Some key was missing: for example, only bookId and topicId give mask0 0xfffffffc. The
      // default-argument constructor then takes the seven values, the mask and a null marker, and
      // fills in defaults where bits are set.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          TopicMetricDto::class.java.getDeclaredConstructor(
              String::class.java,
              String::class.java,
              Long::class.javaObjectType,
              Int::class.javaObjectType,
              Int::class.javaObjectType,
              Long::class.javaObjectType,
              MasteryInfoDto::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also {
            constructorRef = it
          }
      result0 = localConstructor.newInstance(
          bookId1,
          topicId1,
          totalStudySeconds1,
          totalQuestionsAttempted1,
          correctAnswers1,
          totalDurationMs1,
          masteryInfo1,
          mask0,
          null
      )
    }
    return result0
  }

  override fun toJson(writer: JsonWriter, value: TopicMetricDto?) {
    if (value == null) {
      // Only the object itself must be non-null; null properties go through the nullable adapters
      // below.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")}
    writer.beginObject()
    writer.name("bookId")
    nullableStringAdapter.toJson(writer, value.bookId)
    writer.name("topicId")
    nullableStringAdapter.toJson(writer, value.topicId)
    writer.name("totalStudySeconds")
    nullableLongAdapter.toJson(writer, value.totalStudySeconds)
    writer.name("totalQuestionsAttempted")
    nullableIntAdapter.toJson(writer, value.totalQuestionsAttempted)
    writer.name("correctAnswers")
    nullableIntAdapter.toJson(writer, value.correctAnswers)
    writer.name("totalDurationMs")
    nullableLongAdapter.toJson(writer, value.totalDurationMs)
    writer.name("masteryInfo")
    nullableMasteryInfoDtoAdapter.toJson(writer, value.masteryInfo)
    writer.endObject()
  }
}
