/*
 * Reads and writes ApiResponse<T> for one concrete T supplied in types. fromJson records in a
 * three-bit mask which keys appeared. It calls the constructor directly when all three did;
 * otherwise it calls the default-argument constructor, found by reflection and cached. toJson
 * writes body, status and statusCode in that order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

public class ApiResponseJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>,
) : JsonAdapter<ApiResponse<T>>() {
  init {
     // types carries the actual argument for T, e.g. String for ApiResponse<String>; any count
     // other than one is rejected before an adapter is resolved.
     require(types.size == 1) { 
          "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("body", "status", "statusCode")

  private val nullableTNullableAnyAdapter: JsonAdapter<T?> =
      moshi.adapter<T>(types[0], emptySet(), "body")

  /**
   * status is typed Any, so Moshi's Object adapter returns whatever JSON value arrives, such as a
   * map, list, string, number or boolean.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "status")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "statusCode")

  @Volatile
  private var constructorRef: Constructor<ApiResponse<T>>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ApiResponse").append(')') }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): ApiResponse<T> {
    var body: T? = null
    var status: Any? = null
    var statusCode: Int? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          body = nullableTNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          status = nullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          statusCode = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 has bits 0 to 2 clear, so all three keys appeared. Example:
    // {"body":{},"statusCode":200} gives 0xfffffffa, leaving bit 1 set, so status takes its
    // default null.
    if (mask0 == 0xfffffff8.toInt()) {
      return ApiResponse(
        body = body,
        status = status,
        statusCode = statusCode,
      )
    } else {
      // T erases to Object, so the body parameter is looked up as Any, and the cast back to
      // Constructor<ApiResponse<T>> is unchecked, hence the suppression on fromJson.
      val localConstructor: Constructor<ApiResponse<T>> = this.constructorRef ?:
          (ApiResponse::class.java.getDeclaredConstructor(Any::class.java, Any::class.java,
          java.lang.Integer::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
          as Constructor<ApiResponse<T>>).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          body,
          status,
          statusCode,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiResponse<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    nullableTNullableAnyAdapter.toJson(writer, value_.body)
    writer.name("status")
    nullableAnyAdapter.toJson(writer, value_.status)
    writer.name("statusCode")
    nullableIntAdapter.toJson(writer, value_.statusCode)
    writer.endObject()
  }
}
