/*
 * Converts ExamReportBodyDto to and from JSON with Moshi, handing each string, summary and list
 * value to an adapter looked up once when the adapter is built. fromJson reads an object in any
 * key order into eight locals, matching names through the shared options table, and records in a
 * bit mask which keys it saw. toJson writes the same eight names back in a fixed order. When every
 * key was seen, fromJson calls the data class constructor directly. Otherwise it finds the
 * defaults constructor reflectively, caches it in constructorRef, and passes it the mask so absent
 * parameters get their declared defaults.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExamReportBodyDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ExamReportBodyDto>() {
  /**
   * The index of each name here is what selectName returns, and it must match the when branches in
   * fromJson: sessionId is 0 and counselorSummary is 7. Reordering names without renumbering the
   * branches would store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sessionId", "title", "createdAt", "summary",
      "subjectPerformances", "topicStatuses", "remainingBySubject", "counselorSummary")

  /**
   * One string adapter serves sessionId, title, createdAt and counselorSummary; it returns null
   * for a JSON null, which fromJson then turns into an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sessionId")

  private val examReportSummaryDtoAdapter: JsonAdapter<ExamReportSummaryDto> =
      moshi.adapter(ExamReportSummaryDto::class.java, emptySet(), "summary")

  /**
   * A parameterized List type lets Moshi build an adapter for the element class; the three list
   * adapters differ only in that class.
   */
  private val listOfSubjectPerformanceItemDtoAdapter:
      JsonAdapter<List<SubjectPerformanceItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubjectPerformanceItemDto::class.java),
      emptySet(), "subjectPerformances")

  private val listOfTopicStatusItemDtoAdapter:
      JsonAdapter<List<TopicStatusItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TopicStatusItemDto::class.java),
      emptySet(), "topicStatuses")

  private val listOfRemainingQuestionsBySubjectItemDtoAdapter:
      JsonAdapter<List<RemainingQuestionsBySubjectItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RemainingQuestionsBySubjectItemDto::class.java), emptySet(), "remainingBySubject")

  /**
   * Filled by the first fromJson that lacks a key; volatile so other threads see the stored
   * constructor, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ExamReportBodyDto>? = null

  /**
   * Capacity 39 is the exact length: 21 for the prefix, 17 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ExamReportBodyDto").append(')') }

  override fun fromJson(reader: JsonReader): ExamReportBodyDto {
    var sessionId: String? = null
    var title: String? = null
    var createdAt: String? = null
    var summary: ExamReportSummaryDto? = null
    var subjectPerformances: List<SubjectPerformanceItemDto>? = null
    var topicStatuses: List<TopicStatusItemDto>? = null
    var remainingBySubject: List<RemainingQuestionsBySubjectItemDto>? = null
    var counselorSummary: String? = null
    // Starts with all 32 bits set; each key found clears its own bit, from sessionId 0x1 up to
    // counselorSummary 0x80, so bits still set mark parameters that never appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          sessionId = stringAdapter.fromJson(reader)
          // A key present with an explicit JSON null is rejected rather than treated as missing,
          // so a key that was read never gives the constructor a null.
          if (sessionId == null) {
            throw Util.unexpectedNull("sessionId", "sessionId", reader)
          }
          mask0 = mask0 and (0x1.inv())
          }
        1 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
          mask0 = mask0 and (0x2.inv())
          }
        2 -> {
          createdAt = stringAdapter.fromJson(reader)
          if (createdAt == null) {
            throw Util.unexpectedNull("createdAt", "createdAt", reader)
          }
          mask0 = mask0 and (0x4.inv())
          }
        3 -> {
          summary = examReportSummaryDtoAdapter.fromJson(reader)
          if (summary == null) {
            throw Util.unexpectedNull("summary", "summary", reader)
          }
          mask0 = mask0 and (0x8.inv())
          }
        4 -> {
          subjectPerformances = listOfSubjectPerformanceItemDtoAdapter.fromJson(reader)
          if (subjectPerformances == null) {
            throw Util.unexpectedNull("subjectPerformances", "subjectPerformances", reader)
          }
          mask0 = mask0 and (0x10.inv())
          }
        5 -> {
          topicStatuses = listOfTopicStatusItemDtoAdapter.fromJson(reader)
          if (topicStatuses == null) {
            throw Util.unexpectedNull("topicStatuses", "topicStatuses", reader)
          }
          mask0 = mask0 and (0x20.inv())
          }
        6 -> {
          remainingBySubject = listOfRemainingQuestionsBySubjectItemDtoAdapter.fromJson(reader)
          if (remainingBySubject == null) {
            throw Util.unexpectedNull("remainingBySubject", "remainingBySubject", reader)
          }
          mask0 = mask0 and (0x40.inv())
          }
        7 -> {
          counselorSummary = stringAdapter.fromJson(reader)
          if (counselorSummary == null) {
            throw Util.unexpectedNull("counselorSummary", "counselorSummary", reader)
          }
          mask0 = mask0 and (0x80.inv())
          }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested objects included, so the reader stays
          // aligned on the next name.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the reader sits after this object for whatever reads next.
    reader.endObject()
    // When all eight keys appear, bits 0x1 through 0x80 are cleared and -1 becomes 0xffffff00. A
    // body without counselorSummary leaves 0x80 set, giving 0xffffff80, and takes the reflective
    // path. The non-null assertions below hold because each branch above threw on null.
    if (mask0 == 0xffffff00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return ExamReportBodyDto(
        sessionId = sessionId!!,
        title = title!!,
        createdAt = createdAt!!,
        summary = summary!!,
        subjectPerformances = subjectPerformances!!,
        topicStatuses = topicStatuses!!,
        remainingBySubject = remainingBySubject!!,
        counselorSummary = counselorSummary!!
      )
    } else {
      // The signature is the eight parameter types followed by the Int mask and the marker type,
      // the shape Kotlin gives a constructor with default arguments; a mismatch makes
      // getDeclaredConstructor throw NoSuchMethodException.
      val localConstructor: Constructor<ExamReportBodyDto> = this.constructorRef ?:
          ExamReportBodyDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, ExamReportSummaryDto::class.java, List::class.java, List::class.java,
          List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Absent keys pass null here; the set bit in mask0 tells the constructor to ignore that
      // argument and use the default, and the trailing null fills the marker slot.
      return localConstructor.newInstance(
        sessionId,
        title,
        createdAt,
        summary,
        subjectPerformances,
        topicStatuses,
        remainingBySubject,
        counselorSummary,
        mask0,
        null
      )
    }
  }

  /**
   * The object always carries all eight names in the order below, whatever order the input had.
   */
  override fun toJson(writer: JsonWriter, value_: ExamReportBodyDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sessionId")
    stringAdapter.toJson(writer, value_.sessionId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("createdAt")
    stringAdapter.toJson(writer, value_.createdAt)
    writer.name("summary")
    examReportSummaryDtoAdapter.toJson(writer, value_.summary)
    writer.name("subjectPerformances")
    listOfSubjectPerformanceItemDtoAdapter.toJson(writer, value_.subjectPerformances)
    writer.name("topicStatuses")
    listOfTopicStatusItemDtoAdapter.toJson(writer, value_.topicStatuses)
    writer.name("remainingBySubject")
    listOfRemainingQuestionsBySubjectItemDtoAdapter.toJson(writer, value_.remainingBySubject)
    writer.name("counselorSummary")
    stringAdapter.toJson(writer, value_.counselorSummary)
    writer.endObject()
  }
}
