/*
 * Converts PersonalDevContentListResponseDto to and from JSON with Moshi. fromJson reads the
 * object's keys in one pass. Each key is matched by its index in options and decoded with one of
 * the delegate adapters built in the constructor, and reading it clears that key's bit in mask0.
 * Once the object closes, the mask decides how the object is built: a direct constructor call when
 * all eight keys were seen, or otherwise a reflective call to the Kotlin defaults constructor,
 * cached in constructorRef. toJson writes all eight keys in a fixed order.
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
class PersonalDevContentListResponseDtoJsonAdapter(  
    moshi: Moshi
) : JsonAdapter<PersonalDevContentListResponseDto>() {
  /**
   * Order matters: selectName returns the index into this list, and the when branches in fromJson
   * rely on those indices 0 to 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("body", "items", "data", "total",
      "page", "limit", "status", "statusCode")

  private val nullablePersonalDevContentPaginationBodyDtoAdapter:
      JsonAdapter<PersonalDevContentPaginationBodyDto?> =
      moshi.adapter(PersonalDevContentPaginationBodyDto::class.java, emptySet(), "body")

  private val nullableListOfPersonalDevContentDtoAdapter:
      JsonAdapter<List<PersonalDevContentDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PersonalDevContentDto::class.java), emptySet(), "items")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "total")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "statusCode")

  @Volatile
  private var constructorRef: Constructor<PersonalDevContentListResponseDto>? = null

  /**
   * 55 is the exact length: 21 for the prefix, 33 for the class name, 1 for the parenthesis.
   */
  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("PersonalDevContentListResponseDto").append(')')
    }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): PersonalDevContentListResponseDto {
    var body: PersonalDevContentPaginationBodyDto? = null
    var items: List<PersonalDevContentDto>? = null
    var data: List<PersonalDevContentDto>? = null
    // Placeholders only: if the key never appears, its mask bit stays set and the defaults
    // constructor ignores this 0.
    var total: Int? = 0
    var page: Int? = 0
    var limit: Int? = 0
    var status: String? = null
    var statusCode: Int? = null
    // All bits start set; each key read clears its own bit (body 1, items 2, data 4, up to
    // statusCode 128), so a bit still set marks an absent key.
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
          body = nullablePersonalDevContentPaginationBodyDtoAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          items = nullableListOfPersonalDevContentDtoAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          data = nullableListOfPersonalDevContentDtoAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          // A JSON null here throws instead of falling back to a default, unlike the nullable
          // keys; a repeated key overwrites the earlier value.
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit", reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (64.inv())
        }
        7 -> {
          statusCode = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (128.inv())
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffff00 means the low eight bits are all cleared. Example: with only total and page
    // present, mask0 is 0xffffffe7, so the reflective branch runs and the other six are left to
    // the constructor's defaults.
    if (mask0 == 0xffffff00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PersonalDevContentListResponseDto(
          body = body,
          items = items,
          data = data,
          total = total!!,
          page = page!!,
          limit = limit!!,
          status = status,
          statusCode = statusCode
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily looked up)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PersonalDevContentListResponseDto> =
          this.constructorRef ?:
          PersonalDevContentListResponseDto::class.java.getDeclaredConstructor(
          PersonalDevContentPaginationBodyDto::class.java, List::class.java, List::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The lookup's parameter types must match the constructor's declared order, followed by the
      // int mask and the marker; the mask passed here tells it which parameters to default.
      return localConstructor.newInstance(
          body,
          items,
          data,
          total,
          page,
          limit,
          status,
          statusCode,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: PersonalDevContentListResponseDto?) {
    // Non-null contract: callers holding nullable values must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null properties are still handed to their adapters; whether the name is kept depends on the
    // writer's serializeNulls setting.
    writer.name("body")
    nullablePersonalDevContentPaginationBodyDtoAdapter.toJson(writer, value_.body)
    writer.name("items")
    nullableListOfPersonalDevContentDtoAdapter.toJson(writer, value_.items)
    writer.name("data")
    nullableListOfPersonalDevContentDtoAdapter.toJson(writer, value_.data)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("page")
    intAdapter.toJson(writer, value_.page)
    writer.name("limit")
    intAdapter.toJson(writer, value_.limit)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("statusCode")
    nullableIntAdapter.toJson(writer, value_.statusCode)
    writer.endObject()
  }
}
