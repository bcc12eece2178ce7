/*
 * Converts between JSON objects and CurriculumTreeResponseDto by reading four known keys through
 * nested adapters created once per adapter instance. fromJson records which keys appeared in a bit
 * mask. It then builds the object through the normal constructor when all keys were seen, or
 * otherwise through a reflective defaults constructor that is cached after its first lookup.
 * toJson emits the fields in declaration order, handing each value to the adapter that also reads
 * it.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CurriculumTreeResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CurriculumTreeResponseDto>() {
  /**
   * The order of these names fixes the indices that selectName returns, and the when branches in
   * fromJson depend on those indices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("body", "data", "status",
      "statusCode")

  private val nullableListOfCurriculumBookDtoAdapter:
      JsonAdapter<List<CurriculumBookDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      CurriculumBookDto::class.java), emptySet(), "body")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "statusCode")

  /**
   * Looked up lazily on the first partial object; volatile so other threads see the cached value,
   * and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<CurriculumTreeResponseDto>? = null

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("CurriculumTreeResponseDto").append(')')
    }

  public override fun fromJson(reader: JsonReader): CurriculumTreeResponseDto {
    var body: List<CurriculumBookDto>? = null
    var data: List<CurriculumBookDto>? = null
    var status: String? = null
    var statusCode: Int? = null
    // Starts with every bit set; each key read clears its own bit, from body at bit 0 through
    // statusCode at bit 3.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          body = nullableListOfCurriculumBookDtoAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so the null is kept as given rather than
          // replaced by the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          data = nullableListOfCurriculumBookDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          statusCode = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: all four keys present clears bits 0 to 3, giving 0xfffffff0; a missing status
    // leaves bit 2 set and takes the reflective path.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CurriculumTreeResponseDto(
          body = body,
          data = data,
          status = status,
          statusCode = statusCode
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "RETURN_TYPE_MISMATCH_ON_OVERRIDE")
      val localConstructor: Constructor<CurriculumTreeResponseDto> = this.constructorRef ?:
          CurriculumTreeResponseDto::class.java.getDeclaredConstructor(List::class.java,
          List::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the defaults constructor which arguments to replace with their declared
      // defaults; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          body,
          data,
          status,
          statusCode,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: CurriculumTreeResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    nullableListOfCurriculumBookDtoAdapter.toJson(writer, value_.body)
    writer.name("data")
    nullableListOfCurriculumBookDtoAdapter.toJson(writer, value_.data)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("statusCode")
    nullableIntAdapter.toJson(writer, value_.statusCode)
    writer.endObject()
  }
}
