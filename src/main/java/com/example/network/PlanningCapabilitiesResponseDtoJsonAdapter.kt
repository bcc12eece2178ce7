/*
 * Converts PlanningCapabilitiesResponseDto to and from JSON with Moshi. fromJson matches each key
 * against a fixed options table and hands the value to a nullable sub-adapter. It records which
 * keys appeared in a bitmask. It then calls the primary constructor when all keys were seen, or a
 * cached defaults constructor otherwise. toJson writes all six keys in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PlanningCapabilitiesResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlanningCapabilitiesResponseDto>() {
  /**
   * The position of each name is the index that selectName returns, so the order here must stay in
   * step with the when branches and with the mask bits 0x1 to 0x20.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("body", "contract", "enabled",
      "candidateKeyReadV1", "dayRevisionV1", "studyTimeV1")

  private val nullablePlanningCapabilitiesBodyDtoAdapter:
      JsonAdapter<PlanningCapabilitiesBodyDto?> =
      moshi.adapter(PlanningCapabilitiesBodyDto::class.java, emptySet(), "body")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "contract")

  /**
   * The four flags share this single adapter, and the boxed Boolean type lets a JSON null be read
   * as null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enabled")

  /**
   * Caches the Kotlin defaults constructor once it has been looked up. Volatile makes the stored
   * reference visible across threads, and concurrent first calls may each look it up and store the
   * same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<PlanningCapabilitiesResponseDto>? = null

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("PlanningCapabilitiesResponseDto").append(')')
  }

  override fun fromJson(reader: JsonReader): PlanningCapabilitiesResponseDto {
    var body: PlanningCapabilitiesBodyDto? = null
    var contract: String? = null
    var enabled: Boolean? = null
    var candidateKeyReadV1: Boolean? = null
    var dayRevisionV1: Boolean? = null
    var studyTimeV1: Boolean? = null
    // Starts with every bit set, and each key that is read clears its own bit. A bit still set
    // later tells the defaults constructor to use the declared default for that parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped together with their values, so extra server fields do not
          // break parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          body = nullablePlanningCapabilitiesBodyDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          contract = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          enabled = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          candidateKeyReadV1 = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          dayRevisionV1 = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          studyTimeV1 = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFC0 means the low six bits are all cleared, so every key was present and no defaults
    // are needed. With only "contract" present, mask0 is 0xFFFFFFFD, so parsing takes the
    // reflective path below.
    if (mask0 == 0xFFFFFFC0.toInt()) {
      return PlanningCapabilitiesResponseDto(
          body = body,
          contract = contract,
          enabled = enabled,
          candidateKeyReadV1 = candidateKeyReadV1,
          dayRevisionV1 = dayRevisionV1,
          studyTimeV1 = studyTimeV1,
      )
    }
    // The defaults constructor takes the six values followed by the int mask and a marker
    // argument, which is passed as null. For each set bit it ignores the passed value and applies
    // the declared default.
    val localConstructor: Constructor<PlanningCapabilitiesResponseDto> =
        this.constructorRef ?:
        PlanningCapabilitiesResponseDto::class.java.getDeclaredConstructor(PlanningCapabilitiesBodyDto::class.java,
            String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        body,
        contract,
        enabled,
        candidateKeyReadV1,
        dayRevisionV1,
        studyTimeV1,
        mask0,
        null,
    )
  }

  override fun toJson(writer: JsonWriter, `value_`: PlanningCapabilitiesResponseDto?) {
    // A null DTO is rejected here rather than written out as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    nullablePlanningCapabilitiesBodyDtoAdapter.toJson(writer, value_.body)
    writer.name("contract")
    nullableStringAdapter.toJson(writer, value_.contract)
    writer.name("enabled")
    nullableBooleanAdapter.toJson(writer, value_.enabled)
    writer.name("candidateKeyReadV1")
    nullableBooleanAdapter.toJson(writer, value_.candidateKeyReadV1)
    writer.name("dayRevisionV1")
    nullableBooleanAdapter.toJson(writer, value_.dayRevisionV1)
    writer.name("studyTimeV1")
    nullableBooleanAdapter.toJson(writer, value_.studyTimeV1)
    writer.endObject()
  }
}
