/*
 * Converts LearningCycleGroupDto to and from JSON objects with eight named fields. It uses one
 * shared String adapter for the seven text fields and a list adapter for the commitments. fromJson
 * matches each key against a prebuilt options table, keeps the last value seen for each field, and
 * records in a bit mask whether commitments, the only defaulted field, was present. That mask
 * picks between the plain constructor and a reflective defaults constructor, which is looked up
 * once and cached. toJson writes every field in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LearningCycleGroupDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LearningCycleGroupDto>() {
  /**
   * The position of each name here is the index selectName returns, so reordering this list
   * changes which branch of the when in fromJson fills which field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cycleId", "cycleKey", "topicId",
      "bookId", "anchorOn", "anchorCompletedAt", "dueState", "commitments")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cycleId")

  private val listOfLearningCommitmentItemDtoAdapter:
      JsonAdapter<List<LearningCommitmentItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      LearningCommitmentItemDto::class.java), emptySet(), "commitments")

  /**
   * Filled lazily the first time the defaults path runs and volatile, so other threads see the
   * stored reference; a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<LearningCycleGroupDto>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("LearningCycleGroupDto").append(')') }

  override fun fromJson(reader: JsonReader): LearningCycleGroupDto {
    var cycleId: String? = null
    var cycleKey: String? = null
    var topicId: String? = null
    var bookId: String? = null
    var anchorOn: String? = null
    var anchorCompletedAt: String? = null
    var dueState: String? = null
    var commitments: List<LearningCommitmentItemDto>? = null
    // A set bit means "use the parameter default"; starting at -1 marks every parameter as
    // defaulted, and only bit 7 (commitments, the eighth parameter) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice overwrites the earlier value, and a JSON null for any known key
      // throws instead of falling back to a default.
      when (reader.selectName(options)) {
        0 -> {
          cycleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cycleId", "cycleId",
              reader)
        }
        1 -> {
          cycleKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cycleKey",
              "cycleKey", reader)
        }
        2 -> {
          topicId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topicId", "topicId",
              reader)
        }
        3 -> {
          bookId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookId", "bookId",
              reader)
        }
        4 -> {
          anchorOn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("anchorOn",
              "anchorOn", reader)
        }
        5 -> {
          anchorCompletedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("anchorCompletedAt",
              "anchorCompletedAt", reader)
        }
        6 -> {
          dueState = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dueState",
              "dueState", reader)
        }
        7 -> {
          commitments = listOfLearningCommitmentItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commitments",
              "commitments", reader)
          // Clears bit 7 (value 128): -1 and 0xFFFFFF7F gives -129, marking commitments as
          // supplied.
          mask0 = mask0 and 0xFFFFFF7F.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -129 means commitments was read, so no default is needed; a mask still at -1 means the list
    // was absent and its default must come from the defaults constructor. Missing strings throw
    // missingProperty on either path.
    if (mask0 == 0xFFFFFF7F.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LearningCycleGroupDto(
          cycleId = cycleId ?: throw Util.missingProperty("cycleId", "cycleId", reader),
          cycleKey = cycleKey ?: throw Util.missingProperty("cycleKey", "cycleKey", reader),
          topicId = topicId ?: throw Util.missingProperty("topicId", "topicId", reader),
          bookId = bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
          anchorOn = anchorOn ?: throw Util.missingProperty("anchorOn", "anchorOn", reader),
          anchorCompletedAt = anchorCompletedAt ?: throw Util.missingProperty("anchorCompletedAt",
              "anchorCompletedAt", reader),
          dueState = dueState ?: throw Util.missingProperty("dueState", "dueState", reader),
          commitments = commitments as List<LearningCommitmentItemDto>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<LearningCycleGroupDto> = this.constructorRef ?:
          LearningCycleGroupDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java,
          List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the defaults constructor's signature: the eight fields, the mask, and
      // null for the marker parameter. Here commitments is null but ignored, because its mask bit
      // tells the constructor to use the default.
      return localConstructor.newInstance(
          cycleId ?: throw Util.missingProperty("cycleId", "cycleId", reader),
          cycleKey ?: throw Util.missingProperty("cycleKey", "cycleKey", reader),
          topicId ?: throw Util.missingProperty("topicId", "topicId", reader),
          bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
          anchorOn ?: throw Util.missingProperty("anchorOn", "anchorOn", reader),
          anchorCompletedAt ?: throw Util.missingProperty("anchorCompletedAt", "anchorCompletedAt",
              reader),
          dueState ?: throw Util.missingProperty("dueState", "dueState", reader),
          commitments,
          mask0,
          null
      )
    }
  }

  /**
   * Every property is written, with no omission of default values; a null DTO throws, so callers
   * that need null output must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: LearningCycleGroupDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cycleId")
    stringAdapter.toJson(writer, value_.cycleId)
    writer.name("cycleKey")
    stringAdapter.toJson(writer, value_.cycleKey)
    writer.name("topicId")
    stringAdapter.toJson(writer, value_.topicId)
    writer.name("bookId")
    stringAdapter.toJson(writer, value_.bookId)
    writer.name("anchorOn")
    stringAdapter.toJson(writer, value_.anchorOn)
    writer.name("anchorCompletedAt")
    stringAdapter.toJson(writer, value_.anchorCompletedAt)
    writer.name("dueState")
    stringAdapter.toJson(writer, value_.dueState)
    writer.name("commitments")
    listOfLearningCommitmentItemDtoAdapter.toJson(writer, value_.commitments)
    writer.endObject()
  }
}
