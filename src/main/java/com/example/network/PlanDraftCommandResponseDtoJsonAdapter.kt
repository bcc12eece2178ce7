/*
 * Reads and writes PlanDraftCommandResponseDto as JSON with Moshi, and all seven properties are
 * optional. fromJson records which names appeared in a bit mask. When all of them appeared, it
 * calls the primary constructor directly. Otherwise it reflectively calls Kotlin's defaults-aware
 * constructor, so missing properties get their declared defaults. That constructor is looked up
 * once and cached in constructorRef. toJson writes every property in declaration order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanDraftCommandResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlanDraftCommandResponseDto>() {
  /**
   * A name's position in this list is both the case number selectName yields in fromJson and the
   * bit of mask0 that gets cleared.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sessionId", "sessionStatus",
      "sessionBasePlanVersionId", "headPlanVersionId", "editableDates", "draft", "mutation")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sessionId")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "editableDates")

  private val nullablePlanDraftDtoAdapter: JsonAdapter<PlanDraftDto?> =
      moshi.adapter(PlanDraftDto::class.java, emptySet(), "draft")

  private val nullablePlanDraftMutationResultDtoAdapter:
      JsonAdapter<PlanDraftMutationResultDto?> =
      moshi.adapter(PlanDraftMutationResultDto::class.java, emptySet(), "mutation")

  /**
   * Caches the defaults-aware constructor. It is volatile so that a lookup made on one thread is
   * seen by others. Concurrent first calls may each perform the lookup, and the last write wins.
   */
  @Volatile
  private var constructorRef: Constructor<PlanDraftCommandResponseDto>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("PlanDraftCommandResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): PlanDraftCommandResponseDto {
    var sessionId: String? = null
    var sessionStatus: String? = null
    var sessionBasePlanVersionId: String? = null
    var headPlanVersionId: String? = null
    var editableDates: List<String>? = null
    var draft: PlanDraftDto? = null
    var mutation: PlanDraftMutationResultDto? = null
    // Starts with every bit set. Reading property i clears bit i, so a bit that stays set marks a
    // property absent from the JSON. An explicit null still clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          sessionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          sessionStatus = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          sessionBasePlanVersionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          headPlanVersionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          editableDates = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          draft = nullablePlanDraftDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          mutation = nullablePlanDraftMutationResultDtoAdapter.fromJson(reader)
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
    // This holds only when bits 0 to 6 are all cleared, meaning all seven names were seen. For
    // example, -1 with 0x7f removed gives 0xffffff80.
    if (mask0 == 0xffffff80.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return PlanDraftCommandResponseDto(
        sessionId = sessionId,
        sessionStatus = sessionStatus,
        sessionBasePlanVersionId = sessionBasePlanVersionId,
        headPlanVersionId = headPlanVersionId,
        editableDates = editableDates,
        draft = draft,
        mutation = mutation,
      )
    } else {
      // The signature is the seven property types, followed by the Int mask and the
      // DefaultConstructorMarker that Kotlin adds to constructors with default arguments.
      val localConstructor = this.constructorRef ?: PlanDraftCommandResponseDto::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, String::class.java, String::class.java,
          List::class.java, PlanDraftDto::class.java, PlanDraftMutationResultDto::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      // Example: if only sessionId and draft are present, the mask is 0xffffffde. Bits 1, 2, 3, 4
      // and 6 stay set, so those five properties take their default of null. The final null fills
      // the marker parameter.
      return localConstructor.newInstance(
          sessionId,
          sessionStatus,
          sessionBasePlanVersionId,
          headPlanVersionId,
          editableDates,
          draft,
          mutation,
          mask0,
          null
      )
    }
  }

  /**
   * Each of the seven names is passed to the writer even when its value is null. Whether the nulls
   * reach the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: PlanDraftCommandResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sessionId")
    nullableStringAdapter.toJson(writer, value_.sessionId)
    writer.name("sessionStatus")
    nullableStringAdapter.toJson(writer, value_.sessionStatus)
    writer.name("sessionBasePlanVersionId")
    nullableStringAdapter.toJson(writer, value_.sessionBasePlanVersionId)
    writer.name("headPlanVersionId")
    nullableStringAdapter.toJson(writer, value_.headPlanVersionId)
    writer.name("editableDates")
    nullableListOfStringAdapter.toJson(writer, value_.editableDates)
    writer.name("draft")
    nullablePlanDraftDtoAdapter.toJson(writer, value_.draft)
    writer.name("mutation")
    nullablePlanDraftMutationResultDtoAdapter.toJson(writer, value_.mutation)
    writer.endObject()
  }
}
