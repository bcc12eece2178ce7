/*
 * Converts LearningCommitmentItemDto to and from JSON objects with Moshi, using 23 fixed property
 * names. fromJson reads the properties in any order into locals. It rejects explicit nulls on the
 * sixteen required strings and records in a bit mask which of the seven nullable fields were
 * present. Once the object closes, a full mask calls the constructor directly; any other mask goes
 * to the Kotlin defaults constructor, which is looked up by reflection once and cached in
 * constructorRef. toJson writes every property back in the same fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only by the field initializers to obtain the String adapters.
 * Afterwards the adapter keeps only the name table, the two delegates and the cached constructor.
 */
class LearningCommitmentItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LearningCommitmentItemDto>() {
  /**
   * Capacity 47 is the exact length of the result: 21 characters of prefix, 25 of type name and 1
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("LearningCommitmentItemDto").append(')')
    }

  /**
   * selectName returns a matched name's position in this list, so 0 is id and 22 is updatedAt. The
   * when branches in fromJson rely on this exact order, and inserting a name would shift every
   * later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "cycleId", "cycleKey",
      "userId", "topicId", "bookId", "commitmentType", "activityType", "status", "anchorOn",
      "anchorCompletedAt", "dueOn", "dueState", "lifecyclePolicyVersion",
      "lastScheduledPlanVersionId", "lastScheduledPlanItemId", "lastScheduledAt", "completedRunId",
      "completedAt", "cancelledAt", "cancelReason", "createdAt", "updatedAt")

  /**
   * Shared by all sixteen non-null String properties. It can still yield null for a JSON null,
   * which is why each use is followed by an unexpectedNull check.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Used for the seven optional properties, so a JSON null is kept as a Kotlin null rather than
   * rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "lastScheduledPlanVersionId")

  @Volatile
  private var constructorRef: Constructor<LearningCommitmentItemDto>? = null

  public override fun fromJson(reader: JsonReader): LearningCommitmentItemDto? {
    var id: String? = null
    var cycleId: String? = null
    var cycleKey: String? = null
    var userId: String? = null
    var topicId: String? = null
    var bookId: String? = null
    var commitmentType: String? = null
    var activityType: String? = null
    var status: String? = null
    var anchorOn: String? = null
    var anchorCompletedAt: String? = null
    var dueOn: String? = null
    var dueState: String? = null
    var lifecyclePolicyVersion: String? = null
    var lastScheduledPlanVersionId: String? = null
    var lastScheduledPlanItemId: String? = null
    var lastScheduledAt: String? = null
    var completedRunId: String? = null
    var completedAt: String? = null
    var cancelledAt: String? = null
    var cancelReason: String? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    // Starts with all 32 bits set. Bits 14 to 20 stand for the seven optional parameters in
    // declaration order, and each is cleared when its field is read. A bit still set later tells
    // the defaults constructor to use that parameter's declared default; other bits are never
    // touched.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone would leave the value in the stream. skipValue consumes it, including
          // any nested object or array, so the next hasNext sees the following name.
          reader.skipValue()
        }
        0 -> {
          // A present but null id fails here with unexpectedNull, while an absent id is caught
          // only at construction by missingProperty. The other required branches follow the same
          // rule.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          cycleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cycleId",
              "cycleId", reader)
        }
        2 -> {
          cycleKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cycleKey",
              "cycleKey", reader)
        }
        3 -> {
          userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId",
              reader)
        }
        4 -> {
          topicId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topicId",
              "topicId", reader)
        }
        5 -> {
          bookId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookId", "bookId",
              reader)
        }
        6 -> {
          commitmentType = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("commitmentType", "commitmentType", reader)
        }
        7 -> {
          activityType = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("activityType", "activityType", reader)
        }
        8 -> {
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
        }
        9 -> {
          anchorOn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("anchorOn",
              "anchorOn", reader)
        }
        10 -> {
          anchorCompletedAt = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("anchorCompletedAt", "anchorCompletedAt", reader)
        }
        11 -> {
          dueOn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dueOn", "dueOn",
              reader)
        }
        12 -> {
          dueState = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dueState",
              "dueState", reader)
        }
        13 -> {
          lifecyclePolicyVersion = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("lifecyclePolicyVersion", "lifecyclePolicyVersion", reader)
        }
        14 -> {
          // An explicit JSON null still counts as present: the field becomes null and its bit is
          // cleared, so the declared default is not applied.
          lastScheduledPlanVersionId = nullableStringAdapter.fromJson(reader)
          // 0xffffbfff has only bit 14 clear, marking lastScheduledPlanVersionId as supplied; the
          // next six branches clear bits 15 to 20 in turn.
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          lastScheduledPlanItemId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          lastScheduledAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          completedRunId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          completedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          cancelledAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          cancelReason = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          createdAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
              "createdAt", reader)
        }
        22 -> {
          updatedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt",
              "updatedAt", reader)
        }
        else -> {
        }
      }
    }
    // Consumes the closing brace so the reader is positioned after this object when fromJson
    // returns.
    reader.endObject()
    // 0xffe03fff is -1 with bits 14 to 20 cleared, meaning all seven optional fields appeared.
    // Example: if only cancelReason is absent, bit 20 stays set and mask0 is 0xfff03fff. The else
    // branch then runs and the constructor's default fills cancelReason.
    if (mask0 == 0xffe03fff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LearningCommitmentItemDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          cycleId = cycleId ?: throw Util.missingProperty("cycleId", "cycleId", reader),
          cycleKey = cycleKey ?: throw Util.missingProperty("cycleKey", "cycleKey", reader),
          userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
          topicId = topicId ?: throw Util.missingProperty("topicId", "topicId", reader),
          bookId = bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
          commitmentType = commitmentType ?: throw Util.missingProperty("commitmentType",
              "commitmentType", reader),
          activityType = activityType ?: throw Util.missingProperty("activityType", "activityType",
              reader),
          status = status ?: throw Util.missingProperty("status", "status", reader),
          anchorOn = anchorOn ?: throw Util.missingProperty("anchorOn", "anchorOn", reader),
          anchorCompletedAt = anchorCompletedAt ?:
              throw Util.missingProperty("anchorCompletedAt", "anchorCompletedAt", reader),
          dueOn = dueOn ?: throw Util.missingProperty("dueOn", "dueOn", reader),
          dueState = dueState ?: throw Util.missingProperty("dueState", "dueState", reader),
          lifecyclePolicyVersion = lifecyclePolicyVersion ?:
              throw Util.missingProperty("lifecyclePolicyVersion", "lifecyclePolicyVersion", reader),
          lastScheduledPlanVersionId = lastScheduledPlanVersionId,
          lastScheduledPlanItemId = lastScheduledPlanItemId,
          lastScheduledAt = lastScheduledAt,
          completedRunId = completedRunId,
          completedAt = completedAt,
          cancelledAt = cancelledAt,
          cancelReason = cancelReason,
          createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
          updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updatedAt", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor; all required parameters are
      // validated non-null here.
      val localConstructor: Constructor<LearningCommitmentItemDto> = this.constructorRef ?:
          LearningCommitmentItemDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Stored only after a successful lookup. getDeclaredConstructor throws unless the class
        // declares exactly this signature: 23 Strings, the int mask and the marker type.
        this.constructorRef = it
      }
      // Arguments follow declaration order. Defaulted slots receive null, which is ignored because
      // their mask bits are set, and the final null fills the DefaultConstructorMarker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          cycleId ?: throw Util.missingProperty("cycleId", "cycleId", reader),
          cycleKey ?: throw Util.missingProperty("cycleKey", "cycleKey", reader),
          userId ?: throw Util.missingProperty("userId", "userId", reader),
          topicId ?: throw Util.missingProperty("topicId", "topicId", reader),
          bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
          commitmentType ?: throw Util.missingProperty("commitmentType", "commitmentType", reader),
          activityType ?: throw Util.missingProperty("activityType", "activityType", reader),
          status ?: throw Util.missingProperty("status", "status", reader),
          anchorOn ?: throw Util.missingProperty("anchorOn", "anchorOn", reader),
          anchorCompletedAt ?: throw Util.missingProperty("anchorCompletedAt",
              "anchorCompletedAt", reader),
          dueOn ?: throw Util.missingProperty("dueOn", "dueOn", reader),
          dueState ?: throw Util.missingProperty("dueState", "dueState", reader),
          lifecyclePolicyVersion ?: throw Util.missingProperty("lifecyclePolicyVersion",
              "lifecyclePolicyVersion", reader),
          lastScheduledPlanVersionId,
          lastScheduledPlanItemId,
          lastScheduledAt,
          completedRunId,
          completedAt,
          cancelledAt,
          cancelReason,
          createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
          updatedAt ?: throw Util.missingProperty("updatedAt", "updatedAt", reader),
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: LearningCommitmentItemDto?) {
    // Wrapping this adapter with nullSafe() lets a null value be written as JSON null before
    // reaching this check.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes whatever the object holds, in options order, so an optional field absent on input is
    // written with its default value.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("cycleId")
    stringAdapter.toJson(writer, value_.cycleId)
    writer.name("cycleKey")
    stringAdapter.toJson(writer, value_.cycleKey)
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("topicId")
    stringAdapter.toJson(writer, value_.topicId)
    writer.name("bookId")
    stringAdapter.toJson(writer, value_.bookId)
    writer.name("commitmentType")
    stringAdapter.toJson(writer, value_.commitmentType)
    writer.name("activityType")
    stringAdapter.toJson(writer, value_.activityType)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("anchorOn")
    stringAdapter.toJson(writer, value_.anchorOn)
    writer.name("anchorCompletedAt")
    stringAdapter.toJson(writer, value_.anchorCompletedAt)
    writer.name("dueOn")
    stringAdapter.toJson(writer, value_.dueOn)
    writer.name("dueState")
    stringAdapter.toJson(writer, value_.dueState)
    writer.name("lifecyclePolicyVersion")
    stringAdapter.toJson(writer, value_.lifecyclePolicyVersion)
    writer.name("lastScheduledPlanVersionId")
    // Whether a null optional value appears with its name depends on the writer's serializeNulls
    // setting.
    nullableStringAdapter.toJson(writer, value_.lastScheduledPlanVersionId)
    writer.name("lastScheduledPlanItemId")
    nullableStringAdapter.toJson(writer, value_.lastScheduledPlanItemId)
    writer.name("lastScheduledAt")
    nullableStringAdapter.toJson(writer, value_.lastScheduledAt)
    writer.name("completedRunId")
    nullableStringAdapter.toJson(writer, value_.completedRunId)
    writer.name("completedAt")
    nullableStringAdapter.toJson(writer, value_.completedAt)
    writer.name("cancelledAt")
    nullableStringAdapter.toJson(writer, value_.cancelledAt)
    writer.name("cancelReason")
    nullableStringAdapter.toJson(writer, value_.cancelReason)
    writer.name("createdAt")
    stringAdapter.toJson(writer, value_.createdAt)
    writer.name("updatedAt")
    stringAdapter.toJson(writer, value_.updatedAt)
    writer.endObject()
  }
}
