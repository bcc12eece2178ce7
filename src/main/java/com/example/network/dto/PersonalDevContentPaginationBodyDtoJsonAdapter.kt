/*
 * Converts PersonalDevContentPaginationBodyDto to and from JSON with Moshi, using the same pattern
 * as the list-response adapter but with four keys, none of them nullable. fromJson reads keys by
 * their index in options and clears one mask0 bit per key seen. It then calls the constructor
 * directly when all four keys appeared, or otherwise goes through the cached reflective defaults
 * constructor. toJson writes the four keys in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class PersonalDevContentPaginationBodyDtoJsonAdapter(  
    moshi: Moshi
) : JsonAdapter<PersonalDevContentPaginationBodyDto>() {
  /**
   * Indices 0 to 3 here correspond to the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items", "total", "page", "limit")

  private val listOfPersonalDevContentDtoAdapter: JsonAdapter<List<PersonalDevContentDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PersonalDevContentDto::class.java), emptySet(), "items")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "total")

  @Volatile
  private var constructorRef: Constructor<PersonalDevContentPaginationBodyDto>? = null

  /**
   * 57 = 21 for the prefix + 35 for the name + 1 for the parenthesis.
   */
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("PersonalDevContentPaginationBodyDto").append(')')
    }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): PersonalDevContentPaginationBodyDto {
    var items: List<PersonalDevContentDto>? = null
    var total: Int? = 0
    // Zero placeholders; an absent key leaves its bit set, so the constructor's defaults (page 1,
    // limit 20) replace this 0.
    var page: Int? = 0
    var limit: Int? = 0
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Unlike items in the list response, a JSON null here throws; only omitting the key
          // yields the empty-list default.
          items = listOfPersonalDevContentDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "items", "items", reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
              reader)
          mask0 = mask0 and (8.inv())
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Example: {"items":[],"total":5} leaves mask0 at 0xfffffffc rather than 0xfffffff0, so the
    // defaults constructor runs with bits 4 and 8 still set, giving page 1 and limit 20.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PersonalDevContentPaginationBodyDto(
          items = items!!,
          total = total!!,
          page = page!!,
          limit = limit!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily looked up)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PersonalDevContentPaginationBodyDto> =
          this.constructorRef ?:
          PersonalDevContentPaginationBodyDto::class.java.getDeclaredConstructor(
          List::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the constructor order: the list, three ints, then the int mask and a null
      // marker.
      return localConstructor.newInstance(
          items,
          total,
          page,
          limit,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: PersonalDevContentPaginationBodyDto?) {
    // Passing null throws; wrap with nullSafe() to handle nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfPersonalDevContentDtoAdapter.toJson(writer, value_.items)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("page")
    intAdapter.toJson(writer, value_.page)
    writer.name("limit")
    intAdapter.toJson(writer, value_.limit)
    writer.endObject()
  }
}
