/*
 * Reads and writes PublicHomeBannersResponseDto as a JSON object with the keys items, version and
 * notModified, using Moshi. fromJson matches each name through options, decodes its value with the
 * matching child adapter and records in mask0 which keys arrived. It then builds the DTO either
 * directly or through a cached reflective constructor that fills in defaults. toJson always writes
 * all three keys in a fixed order.
 */
package com.example.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PublicHomeBannersResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublicHomeBannersResponseDto>() {
  /**
   * The index order here, 0 items, 1 version and 2 notModified, must match the branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items", "version",
      "notModified")

  private val listOfPublicHomeBannerItemDtoAdapter:
      JsonAdapter<List<PublicHomeBannerItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PublicHomeBannerItemDto::class.java), emptySet(), "items")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "version")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "notModified")

  /**
   * Cached after the first reflective lookup and volatile so other threads see it; a race only
   * repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PublicHomeBannersResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PublicHomeBannersResponseDto)"

  override fun fromJson(reader: JsonReader): PublicHomeBannersResponseDto {
    var items_: List<PublicHomeBannerItemDto>? = null
    var version: Long = 0
    var notModified: Boolean? = null
    // All bits start set, and each key seen clears its own bit: bit 0 for items, 1 for version and
    // 2 for notModified. A bit left set tells the constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for items or version throws instead of counting as a missing key.
        0 -> {
          // items
          items_ = listOfPublicHomeBannerItemDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("items", "items", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // version
          version = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
              "version", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // notModified
          notModified = nullableBooleanAdapter.fromJson(reader)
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
    // With all three keys present, -1 with its low three bits cleared gives 0xfffffff8. If version
    // is absent, bit 1 stays set, the mask becomes 0xfffffffa and the reflective path runs.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      PublicHomeBannersResponseDto(
          items = items_ as List<PublicHomeBannerItemDto>,
          version = version,
          notModified = notModified
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PublicHomeBannersResponseDto> =
          this.constructorRef ?:
          PublicHomeBannersResponseDto::class.java.getDeclaredConstructor(List::class.java,
          Long::class.javaPrimitiveType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter. The local version value 0 is ignored
      // whenever its bit is still set.
      localConstructor.newInstance(
          items_,
          version,
          notModified,
          mask0,
          null
      )
    }
  }

  /**
   * A null notModified is still written under its key through the nullable adapter.
   */
  override fun toJson(writer: JsonWriter, value_: PublicHomeBannersResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfPublicHomeBannerItemDtoAdapter.toJson(writer, value_.items)
    writer.name("version")
    longAdapter.toJson(writer, value_.version)
    writer.name("notModified")
    nullableBooleanAdapter.toJson(writer, value_.notModified)
    writer.endObject()
  }
}
