/*
 * Reads and writes the JSON form of EffectivePlanDto through Moshi. fromJson collects each known
 * key into a local using delegate adapters built once in the constructor, and notes in mask
 * whether code appeared. It then builds the object with one of two constructors. toJson writes all
 * six properties in a fixed order. The only mutable state is the cached reflective constructor,
 * which is filled on the first read that lacks code.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [EffectivePlanDto].
 *
 * Calls the primary constructor when `code` was present in the JSON, and
 * otherwise the synthetic defaults constructor with the mask of missing
 * defaulted parameters.
 */
@Suppress("BooleanLiteralArgument")
public class EffectivePlanDtoJsonAdapter(moshi: Moshi) : JsonAdapter<EffectivePlanDto>() {
  /**
   * The order of these names sets the indexes that selectName returns in fromJson, so reordering
   * them means changing the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "code", "name",
      "durationDays", "priceToman", "isActive")

  /**
   * One String adapter serves id, name and priceToman. The name argument only labels the lookup,
   * and a JSON null read through this adapter makes fromJson throw.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "durationDays")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isActive")

  /**
   * Holds the synthetic defaults constructor once it has been looked up. The field is volatile so
   * that a value stored by one thread is visible to the others.
   */
  @Volatile
  private var constructorRef: Constructor<EffectivePlanDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(EffectivePlanDto)"

  override fun fromJson(reader: JsonReader): EffectivePlanDto {
    var id: String? = null
    var code: String? = null
    var name: String? = null
    var durationDays: Int? = null
    var priceToman: String? = null
    var isActive: Boolean? = null
    // All bits set marks every defaulted parameter as missing. Only bit 1 (value 2, for code) is
    // ever cleared, so mask ends as either -1 or -3.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the option index, or -1 for a name not in options. A repeated key
      // simply overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // Clears the default bit of `code` so its value is used as read.
        1 -> { code = nullableStringAdapter.fromJson(reader); mask = -3 }
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        3 -> durationDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationDays", "durationDays", reader)
        4 -> priceToman = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priceToman", "priceToman", reader)
        5 -> isActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isActive", "isActive", reader)
        -1 -> { reader.skipName(); reader.skipValue() }
      }
    }
    reader.endObject()
    if (mask == -3) {
      return EffectivePlanDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        code = code,
        name = name ?: throw Util.missingProperty("name", "name", reader),
        durationDays = durationDays ?: throw Util.missingProperty("durationDays", "durationDays", reader),
        priceToman = priceToman ?: throw Util.missingProperty("priceToman", "priceToman", reader),
        isActive = isActive ?: throw Util.missingProperty("isActive", "isActive", reader)
      )
    } else {
      // The lookup lists the six property types, then the Int mask and the marker type of the
      // defaults constructor. With mask -1, code takes its declared default.
      val localConstructor: Constructor<EffectivePlanDto> = this.constructorRef ?:
          EffectivePlanDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          code,
          name ?: throw Util.missingProperty("name", "name", reader),
          durationDays ?: throw Util.missingProperty("durationDays", "durationDays", reader),
          priceToman ?: throw Util.missingProperty("priceToman", "priceToman", reader),
          isActive ?: throw Util.missingProperty("isActive", "isActive", reader),
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: EffectivePlanDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("durationDays")
    intAdapter.toJson(writer, value_.durationDays)
    writer.name("priceToman")
    stringAdapter.toJson(writer, value_.priceToman)
    writer.name("isActive")
    booleanAdapter.toJson(writer, value_.isActive)
    writer.endObject()
  }
}
