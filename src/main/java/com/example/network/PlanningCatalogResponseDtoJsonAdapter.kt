package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PlanningCatalogResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlanningCatalogResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items", "nextCursor")

  private val listOfPlanningCatalogItemDtoAdapter: JsonAdapter<List<PlanningCatalogItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PlanningCatalogItemDto::class.java), emptySet(), "items")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nextCursor")

  @Volatile
  private var constructorRef: Constructor<PlanningCatalogResponseDto>? = null

  /**
   * Capacity 48 equals the length of the built string.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("PlanningCatalogResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): PlanningCatalogResponseDto {
    var items: List<PlanningCatalogItemDto>? = null
    var nextCursor: String? = null
    // Bit 0 tracks items and bit 1 tracks nextCursor; a bit still set at the end means that key
    // was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null list fails rather than falling back to the empty default.
          items = listOfPlanningCatalogItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
          // $mask is kept in sync with the constructor parameters to know when to use the constructor
          // vs using the factory function
          // However if the default value is used, the initializer expression will not be used unless we
          // reset the field here
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A null nextCursor is kept as null and still counts as present.
          nextCursor = nullableStringAdapter.fromJson(reader)
          // $mask is kept in sync with the constructor parameters to know when to use the constructor
          // vs using the factory function
          // However if the default value is used, the initializer expression will not be used unless we
          // reset the field here
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared; items is then non-null, because bit 0 clears only
    // after a non-null read.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PlanningCatalogResponseDto(
          items = items as List<PlanningCatalogItemDto>,
          nextCursor = nextCursor
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          PlanningCatalogResponseDto::class.java.getDeclaredConstructor(List::class.java,
          String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Absent items are passed as null with bit 0 set, and the constructor supplies emptyList().
      // Example: if only nextCursor is present, the mask is 0xfffffffe.
      return localConstructor.newInstance(
          items,
          nextCursor,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PlanningCatalogResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfPlanningCatalogItemDtoAdapter.toJson(writer, value_.items)
    writer.name("nextCursor")
    nullableStringAdapter.toJson(writer, value_.nextCursor)
    writer.endObject()
  }
}
