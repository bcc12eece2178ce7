/*
 * Converts FocusMusicResponseDto to and from a JSON object with the names items and total. The
 * items value is read and written through a Moshi adapter for List<FocusMusicDto>. Each field that
 * is read clears its bit in mask0. The mask then chooses between the plain constructor and a
 * cached reflective one that supplies the declared defaults for missing fields.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FocusMusicResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<FocusMusicResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items", "total")

  private val listOfFocusMusicDtoAdapter: JsonAdapter<List<FocusMusicDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FocusMusicDto::class.java),
      emptySet(), "items")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

  @Volatile
  private var constructorRef: Constructor<FocusMusicResponseDto>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("FocusMusicResponseDto").append(')')
    }

  override fun fromJson(reader: JsonReader): FocusMusicResponseDto {
    var localItems: List<FocusMusicDto>? = null
    // total starts at 0 so that the reflective constructor receives a primitive value even when
    // the default is used.
    var localTotal: Int? = 0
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
          localItems = listOfFocusMusicDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("items", "items", reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          localTotal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Clearing both bits gives 0xfffffffc. JSON with only items leaves mask0 at 0xfffffffe, so
    // total takes its default of 0 through the reflective path, and an empty object yields an
    // empty items list.
    @Suppress("UNCHECKED_CAST")
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FocusMusicResponseDto(
        items = localItems as List<FocusMusicDto>,
        total = localTotal as Int
      )
    }
    // Look up and cache the synthetic constructor that takes the defaults mask
    val localConstructor: Constructor<FocusMusicResponseDto> = this.constructorRef ?:
        FocusMusicResponseDto::class.java.getDeclaredConstructor(List::class.java,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // mask0 fills the int parameter after total, and the final null fills the marker slot.
    return localConstructor.newInstance(
      localItems,
      localTotal,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: FocusMusicResponseDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfFocusMusicDtoAdapter.toJson(writer, value.items)
    writer.name("total")
    intAdapter.toJson(writer, value.total)
    writer.endObject()
  }
}
