/*
 * Reads and writes SyncBookmarksBatchResponseDto so that keys missing from the JSON take the data
 * class defaults. fromJson clears one bit of mask0 for each key it reads. If all three keys
 * arrived it calls the constructor directly; otherwise it invokes the synthetic defaults
 * constructor with the mask, looking that constructor up once and keeping it in constructorRef.
 * toJson always writes all three keys.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SyncBookmarksBatchResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SyncBookmarksBatchResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "syncedCount",
      "bookmarkedIds")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "syncedCount")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "bookmarkedIds")

  /**
   * Volatile so a constructor cached by one call is seen by calls on other threads; a race between
   * threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SyncBookmarksBatchResponseDto>? = null

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("SyncBookmarksBatchResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): SyncBookmarksBatchResponseDto {
    // These starting values are placeholders: an absent key leaves its bit set and the defaults
    // constructor substitutes the declared default, so a missing success becomes true, not false.
    var success: Boolean? = false
    var syncedCount: Int? = 0
    var bookmarkedIds: List<String>? = null
    // -1 has every bit set; bits 0, 1 and 2 mark success, syncedCount and bookmarkedIds as still
    // missing.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws for all three keys; only a key that is absent falls back
          // to a default.
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          syncedCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncedCount",
              "syncedCount", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          bookmarkedIds = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookmarkedIds",
              "bookmarkedIds", reader)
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
    // 0xfffffff8 is -1 with bits 0 to 2 cleared. For example, {"success":false} leaves 0xfffffffe,
    // so the reflective path runs.
    return if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      SyncBookmarksBatchResponseDto(
        success = success!!,
        syncedCount = syncedCount!!,
        bookmarkedIds = bookmarkedIds!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SyncBookmarksBatchResponseDto> =
          this.constructorRef ?:
          SyncBookmarksBatchResponseDto::class.java.getDeclaredConstructor(Boolean::class.java,
          Int::class.java, List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the getDeclaredConstructor parameter order, with null passed for the
      // marker parameter.
      localConstructor.newInstance(
          success,
          syncedCount,
          bookmarkedIds,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: SyncBookmarksBatchResponseDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)
    writer.name("syncedCount")
    intAdapter.toJson(writer, value.syncedCount)
    writer.name("bookmarkedIds")
    listOfStringAdapter.toJson(writer, value.bookmarkedIds)
    writer.endObject()
  }
}
