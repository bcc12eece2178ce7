/*
 * Converts PlanningCapabilitiesBodyDto to and from a JSON object with Moshi. fromJson matches each
 * key by index and reads the optional contract through a nullable string adapter. The four flags
 * go through one shared boolean adapter, and each key seen clears one mask bit. Only when all five
 * keys were present does it call the constructor directly; otherwise it calls Kotlin's
 * default-argument constructor by reflection, cached in constructorRef, so absent keys take their
 * declared defaults. toJson emits the five names in declaration order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION",
    "DEPRECATED_SYNTAX",
    "NAPE_DEPRECATION",
    "NAPE_DEPRECATED_SYNTAX",
    "NOTHING_TO_OVERRIDE",
    "RedundantVisibilityModifier",
    "RedundantUnitReturnType",
    "ClassName",
    "REDUNDANT_PROJECTION",
    "RemoveRedundantBackticks",
    "SimpleRedundantLet",
    "PrivatePropertyName",
    "RemoveExplicitTypeArguments",
    "NestedLambdaShadowedImport"
)
class PlanningCapabilitiesBodyDtoJsonAdapter(moshi: Moshi) :
        JsonAdapter<PlanningCapabilitiesBodyDto>() {

  public override fun toString(): String =
      buildString(49) {
        append("GeneratedJsonAdapter(").append("PlanningCapabilitiesBodyDto").append(')')
      }

  private val options: Options = Options.of("contract", "enabled", "candidateKeyReadV1",
      "dayRevisionV1", "studyTimeV1")

  /**
   * Unlike the flags, contract accepts an explicit JSON null, which is stored as null and still
   * counts as present.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "contract")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

  @Volatile
  private var constructorRef: Constructor<PlanningCapabilitiesBodyDto>? = null

  public override fun fromJson(reader: JsonReader): PlanningCapabilitiesBodyDto {
    var contract: String? = null
    // These initial false values only fill the reflective call's slots; where a key is absent its
    // mask bit stays set and the declared default is used instead.
    var enabled: Boolean? = false
    var candidateKeyReadV1: Boolean? = false
    var dayRevisionV1: Boolean? = false
    var studyTimeV1: Boolean? = false
    // Bits 0 to 4 stand for contract, enabled, candidateKeyReadV1, dayRevisionV1 and studyTimeV1
    // in that order; a set bit means the key was not seen.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          contract = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null for any flag throws rather than falling back to false.
          enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
              "enabled", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          candidateKeyReadV1 = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("candidateKeyReadV1", "candidateKeyReadV1", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          dayRevisionV1 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "dayRevisionV1", "dayRevisionV1", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          studyTimeV1 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("studyTimeV1",
              "studyTimeV1", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object with only enabled leaves mask0 at 0xfffffffd, not 0xffffffe0, so the
    // reflective branch runs and the other four fields take defaults; with all five keys every low
    // bit is cleared and the direct call is used.
    if (mask0 == 0xffffffe0.toInt()) {
      return PlanningCapabilitiesBodyDto(
        contract = contract,
        enabled = enabled!!,
        candidateKeyReadV1 = candidateKeyReadV1!!,
        dayRevisionV1 = dayRevisionV1!!,
        studyTimeV1 = studyTimeV1!!
      )
    } else {
      val localConstructor: Constructor<PlanningCapabilitiesBodyDto> =
          this.constructorRef ?: PlanningCapabilitiesBodyDto::class.java.getDeclaredConstructor(String::class.java,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the parameter order given to getDeclaredConstructor, ending with the mask
      // and a null marker.
      return localConstructor.newInstance(
          contract,
          enabled,
          candidateKeyReadV1,
          dayRevisionV1,
          studyTimeV1,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: PlanningCapabilitiesBodyDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contract")
    nullableStringAdapter.toJson(writer, value_.contract)
    writer.name("enabled")
    booleanAdapter.toJson(writer, value_.enabled)
    writer.name("candidateKeyReadV1")
    booleanAdapter.toJson(writer, value_.candidateKeyReadV1)
    writer.name("dayRevisionV1")
    booleanAdapter.toJson(writer, value_.dayRevisionV1)
    writer.name("studyTimeV1")
    booleanAdapter.toJson(writer, value_.studyTimeV1)
    writer.endObject()
  }
}
