/*
 * Converts EffectiveSubscriptionDto to and from JSON with Moshi, delegating plan to the adapter
 * that Moshi returns for EffectivePlanDto, so errors in the nested plan are thrown from this call.
 * fromJson fills a local for each key and clears one mask bit for each nullable field it sees. It
 * then checks the required fields and picks a constructor. toJson writes the five properties in a
 * fixed order, and the reflective constructor is cached after its first use.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [EffectiveSubscriptionDto].
 *
 * `kind` and `plan` are required and non-null; `subscriptionId`, `startAt`
 * and `endAt` are nullable with defaults. When all three defaulted fields
 * were present the primary constructor is used, otherwise the synthetic
 * defaults constructor with the mask of missing parameters.
 */
@Suppress("BooleanLiteralArgument")
public class EffectiveSubscriptionDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<EffectiveSubscriptionDto>() {
  /**
   * Indexes 0 to 4 here must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("kind", "subscriptionId",
      "startAt", "endAt", "plan")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "kind")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "subscriptionId")

  private val effectivePlanDtoAdapter: JsonAdapter<EffectivePlanDto> =
      moshi.adapter(EffectivePlanDto::class.java, emptySet(), "plan")

  @Volatile
  private var constructorRef: Constructor<EffectiveSubscriptionDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(EffectiveSubscriptionDto)"

  override fun fromJson(reader: JsonReader): EffectiveSubscriptionDto {
    var kind: String? = null
    var subscriptionId: String? = null
    var startAt: String? = null
    var endAt: String? = null
    var plan: EffectivePlanDto? = null
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind", reader)
        // An explicit JSON null still clears the bit, so the null comes from the JSON rather than
        // from the default.
        1 -> { subscriptionId = nullableStringAdapter.fromJson(reader); mask = mask and 2.inv() }
        2 -> { startAt = nullableStringAdapter.fromJson(reader); mask = mask and 4.inv() }
        3 -> { endAt = nullableStringAdapter.fromJson(reader); mask = mask and 8.inv() }
        // A null plan is rejected here, and a plan object that fails its own checks throws from
        // the nested adapter.
        4 -> plan = effectivePlanDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plan", "plan", reader)
        -1 -> { reader.skipName(); reader.skipValue() }
      }
    }
    reader.endObject()
    // Bits 1, 2 and 3 (values 2, 4 and 8) stand for subscriptionId, startAt and endAt. Seeing all
    // three keys takes mask from -1 to -3, -7 and then -15. If only startAt appears, mask is -5,
    // so bits 1 and 3 tell the defaults constructor to use the defaults for subscriptionId and
    // endAt.
    if (mask == -15) {
      return EffectiveSubscriptionDto(
        kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
        subscriptionId = subscriptionId,
        startAt = startAt,
        endAt = endAt,
        plan = plan ?: throw Util.missingProperty("plan", "plan", reader)
      )
    } else {
      // The lookup lists the five property types, then the Int mask and the marker, and it has to
      // stay in step with the primary constructor's parameters.
      val localConstructor: Constructor<EffectiveSubscriptionDto> = this.constructorRef ?:
          EffectiveSubscriptionDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, EffectivePlanDto::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          kind ?: throw Util.missingProperty("kind", "kind", reader),
          subscriptionId,
          startAt,
          endAt,
          plan ?: throw Util.missingProperty("plan", "plan", reader),
          mask,
          null
      )
    }
  }

  /**
   * A null value throws here instead of being written as JSON null; wrapping the adapter with
   * nullSafe() adds that handling.
   */
  override fun toJson(writer: JsonWriter, value_: EffectiveSubscriptionDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("subscriptionId")
    nullableStringAdapter.toJson(writer, value_.subscriptionId)
    writer.name("startAt")
    nullableStringAdapter.toJson(writer, value_.startAt)
    writer.name("endAt")
    nullableStringAdapter.toJson(writer, value_.endAt)
    writer.name("plan")
    effectivePlanDtoAdapter.toJson(writer, value_.plan)
    writer.endObject()
  }
}
