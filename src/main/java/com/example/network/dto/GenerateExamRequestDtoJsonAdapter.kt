/*
 * Converts GenerateExamRequestDto to and from a JSON object with sixteen named fields, each read
 * and written through one of four Moshi delegate adapters built once per Moshi instance. Reading
 * collects fields into locals and records which names appeared in a bit mask. It then calls either
 * the primary constructor or, when any name was absent, a cached synthetic constructor that fills
 * the absent fields from the class's parameter defaults. Writing emits every field in the fixed
 * order of the options list.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenerateExamRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenerateExamRequestDto>() {
  /**
   * The position of each name here is the index selectName returns and the bit cleared in the
   * mask, so adding or reordering names must be matched in fromJson's branches and shift amounts.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("grade", "fieldOfStudy",
      "bookNames", "bookIds", "chapterIds", "chapterNames", "topicIds", "topicNames", "type",
      "easyCount", "mediumCount", "hardCount", "veryHardCount", "totalCount", "attemptFilter",
      "sections")

  /**
   * One String? adapter serves grade, fieldOfStudy, type and attemptFilter; the trailing name
   * labels the lookup in Moshi's error messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "grade")

  /**
   * Shared by all six List<String> fields.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "bookNames")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "easyCount")

  private val nullableListOfChapterExamSectionRequestDtoAdapter:
      JsonAdapter<List<ChapterExamSectionRequestDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ChapterExamSectionRequestDto::class.java), emptySet(), "sections")

  /**
   * Holds the synthetic constructor after its first reflective lookup; volatile so a value stored
   * by one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<GenerateExamRequestDto>? = null

  /**
   * Capacity 44 is the exact length of the built text: 21 + 22 + 1 characters.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("GenerateExamRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): GenerateExamRequestDto {
    var grade: String? = null
    var fieldOfStudy: String? = null
    var bookNames: List<String>? = null
    var bookIds: List<String>? = null
    var chapterIds: List<String>? = null
    var chapterNames: List<String>? = null
    var topicIds: List<String>? = null
    var topicNames: List<String>? = null
    var type: String? = null
    var easyCount: Int? = null
    var mediumCount: Int? = null
    var hardCount: Int? = null
    var veryHardCount: Int? = null
    var totalCount: Int? = null
    var attemptFilter: String? = null
    var sections: List<ChapterExamSectionRequestDto>? = null

    // All 32 bits start set, and each recognised name clears its own bit, so a set bit among the
    // low 16 means that field never appeared. A name present with a JSON null still clears its bit
    // and yields null rather than the default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown names give -1, and both name and value are skipped so extra fields are ignored; a
      // repeated name runs its branch again and the last value wins.
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          grade = this.nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 0).inv()
        }
        1 -> {
          fieldOfStudy = this.nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          bookNames = this.nullableListOfStringAdapter.fromJson(reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          bookIds = this.nullableListOfStringAdapter.fromJson(reader)
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          chapterIds = this.nullableListOfStringAdapter.fromJson(reader)
          mask = mask and (1 shl 4).inv()
        }
        5 -> {
          chapterNames = this.nullableListOfStringAdapter.fromJson(reader)
          mask = mask and (1 shl 5).inv()
        }
        6 -> {
          topicIds = this.nullableListOfStringAdapter.fromJson(reader)
          mask = mask and (1 shl 6).inv()
        }
        7 -> {
          topicNames = this.nullableListOfStringAdapter.fromJson(reader)
          mask = mask and (1 shl 7).inv()
        }
        8 -> {
          type = this.nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 8).inv()
        }
        9 -> {
          easyCount = this.nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 9).inv()
        }
        10 -> {
          mediumCount = this.nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 10).inv()
        }
        11 -> {
          hardCount = this.nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 11).inv()
        }
        12 -> {
          veryHardCount = this.nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 12).inv()
        }
        13 -> {
          totalCount = this.nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 13).inv()
        }
        14 -> {
          attemptFilter = this.nullableStringAdapter.fromJson(reader)
          mask = mask and (1 shl 14).inv()
        }
        15 -> {
          sections = this.nullableListOfChapterExamSectionRequestDtoAdapter.fromJson(reader)
          mask = mask and (1 shl 15).inv()
        }
      }
    }
    reader.endObject()
    // Equal only when all low 16 bits are cleared, that is, every field was present. Example: a
    // body with just "grade" and "type" clears bits 0 and 8, giving 0xfffffefe, so the else branch
    // runs.
    if (mask == 0xffff0000.toInt()) {
      return GenerateExamRequestDto(
        grade = grade,
        fieldOfStudy = fieldOfStudy,
        bookNames = bookNames,
        bookIds = bookIds,
        chapterIds = chapterIds,
        chapterNames = chapterNames,
        topicIds = topicIds,
        topicNames = topicNames,
        type = type,
        easyCount = easyCount,
        mediumCount = mediumCount,
        hardCount = hardCount,
        veryHardCount = veryHardCount,
        totalCount = totalCount,
        attemptFilter = attemptFilter,
        sections = sections
      )
    } else {
      // The parameter list must match the Kotlin defaults constructor: the sixteen field types in
      // declaration order, with Integer for the boxed Int? counts, then the Int mask and the
      // DefaultConstructorMarker slot. A change to any property's type or order on the DTO must be
      // mirrored here, or getDeclaredConstructor throws.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GenerateExamRequestDto> = this.constructorRef ?:
          GenerateExamRequestDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, List::class.java, List::class.java, List::class.java, List::class.java,
          List::class.java, List::class.java, String::class.java, Integer::class.java,
          Integer::class.java, Integer::class.java, Integer::class.java, Integer::class.java,
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Each set bit in mask makes that constructor substitute the declared default for its
      // parameter, ignoring the null local passed in that slot; the marker argument is always
      // null.
      return localConstructor.newInstance(
      grade,
      fieldOfStudy,
      bookNames,
      bookIds,
      chapterIds,
      chapterNames,
      topicIds,
      topicNames,
      type,
      easyCount,
      mediumCount,
      hardCount,
      veryHardCount,
      totalCount,
      attemptFilter,
      sections,
      mask,
      null
      )
    }
  }

  /**
   * Throws rather than writing a JSON null; callers holding nullable values wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: GenerateExamRequestDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All sixteen names are written even when a value is null; whether a null pair appears in the
    // output depends on the writer's serializeNulls setting.
    writer.name("grade")
    this.nullableStringAdapter.toJson(writer, value.grade)
    writer.name("fieldOfStudy")
    this.nullableStringAdapter.toJson(writer, value.fieldOfStudy)
    writer.name("bookNames")
    this.nullableListOfStringAdapter.toJson(writer, value.bookNames)
    writer.name("bookIds")
    this.nullableListOfStringAdapter.toJson(writer, value.bookIds)
    writer.name("chapterIds")
    this.nullableListOfStringAdapter.toJson(writer, value.chapterIds)
    writer.name("chapterNames")
    this.nullableListOfStringAdapter.toJson(writer, value.chapterNames)
    writer.name("topicIds")
    this.nullableListOfStringAdapter.toJson(writer, value.topicIds)
    writer.name("topicNames")
    this.nullableListOfStringAdapter.toJson(writer, value.topicNames)
    writer.name("type")
    this.nullableStringAdapter.toJson(writer, value.type)
    writer.name("easyCount")
    this.nullableIntAdapter.toJson(writer, value.easyCount)
    writer.name("mediumCount")
    this.nullableIntAdapter.toJson(writer, value.mediumCount)
    writer.name("hardCount")
    this.nullableIntAdapter.toJson(writer, value.hardCount)
    writer.name("veryHardCount")
    this.nullableIntAdapter.toJson(writer, value.veryHardCount)
    writer.name("totalCount")
    this.nullableIntAdapter.toJson(writer, value.totalCount)
    writer.name("attemptFilter")
    this.nullableStringAdapter.toJson(writer, value.attemptFilter)
    writer.name("sections")
    this.nullableListOfChapterExamSectionRequestDtoAdapter.toJson(writer, value.sections)
    writer.endObject()
  }
}
