/*
 * Converts FocusMusicDto objects to and from JSON objects with eight named fields using Moshi.
 * Reading matches each name against a fixed options table, parses the value with a shared String,
 * Int or Long adapter, and clears that field's bit in a mask that starts with every bit set. After
 * the object closes, the mask decides the next step. If every field was present, the ordinary
 * constructor is called; otherwise a reflective constructor fills the absent fields with their
 * defaults. Writing always emits all eight fields in a fixed order, and the reflective constructor
 * is looked up once and then cached for later reads.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FocusMusicDtoJsonAdapter(moshi: Moshi) : JsonAdapter<FocusMusicDto>() {
  /**
   * The order here fixes the index selectName returns, which is also the bit position each field
   * clears in mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "englishTitle",
      "category", "mediaUrl", "durationSeconds", "fileSizeBytes", "orderIndex")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * This adapter reads both durationSeconds and orderIndex.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "durationSeconds")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "fileSizeBytes")

  /**
   * This is filled on the first read that lacks a field, and it is volatile so that other threads
   * using this adapter see the cached constructor.
   */
  @Volatile
  private var constructorRef: Constructor<FocusMusicDto>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("FocusMusicDto").append(')')
    }

  override fun fromJson(reader: JsonReader): FocusMusicDto {
    var localId: String? = null
    var localTitle: String? = null
    var localEnglishTitle: String? = null
    var localCategory: String? = null
    var localMediaUrl: String? = null
    // Primitive fields start at zero rather than null, because the reflective constructor needs a
    // value in their slot even when the default will replace it.
    var localDurationSeconds: Int? = 0
    var localFileSizeBytes: Long? = 0L
    var localOrderIndex: Int? = 0
    // Bit i stays set while field i is missing, so -1 marks every field as missing at the start.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown names and their whole values, nested ones included, are skipped, so extra
          // fields do not fail parsing.
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null is rejected with an exception naming the field rather than
          // treated as missing, and a repeated name overwrites the earlier value.
          localId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          localTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
              "title", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          localEnglishTitle = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("englishTitle", "englishTitle", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          localCategory = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
              "category", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          localMediaUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaUrl",
              "mediaUrl", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          localDurationSeconds = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("durationSeconds", "durationSeconds", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          localFileSizeBytes = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("fileSizeBytes", "fileSizeBytes", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          localOrderIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderIndex",
              "orderIndex", reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Once all eight names are read, bits 0 to 7 are cleared and mask0 equals 0xffffff00. For
    // example, JSON with only id and title leaves mask0 at 0xfffffffc, so the reflective path
    // below runs instead.
    @Suppress("UNCHECKED_CAST")
    if (mask0 == 0xffffff00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FocusMusicDto(
        id = localId as String,
        title = localTitle as String,
        englishTitle = localEnglishTitle as String,
        category = localCategory as String,
        mediaUrl = localMediaUrl as String,
        durationSeconds = localDurationSeconds as Int,
        fileSizeBytes = localFileSizeBytes as Long,
        orderIndex = localOrderIndex as Int
      )
    }
    // Look up and cache the synthetic constructor that takes the defaults mask
    val localConstructor: Constructor<FocusMusicDto> = this.constructorRef ?:
        FocusMusicDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Concurrent first reads may each do the lookup, and any result can be cached because each
        // finds the same constructor.
        this.constructorRef = it
      }
    // The set bits in mask0 tell the constructor which arguments to ignore and replace with their
    // declared defaults, and the trailing null fills the marker parameter.
    return localConstructor.newInstance(
      localId,
      localTitle,
      localEnglishTitle,
      localCategory,
      localMediaUrl,
      localDurationSeconds,
      localFileSizeBytes,
      localOrderIndex,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: FocusMusicDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, even one equal to its default, so the output always has eight names
    // in options order.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("englishTitle")
    stringAdapter.toJson(writer, value.englishTitle)
    writer.name("category")
    stringAdapter.toJson(writer, value.category)
    writer.name("mediaUrl")
    stringAdapter.toJson(writer, value.mediaUrl)
    writer.name("durationSeconds")
    intAdapter.toJson(writer, value.durationSeconds)
    writer.name("fileSizeBytes")
    longAdapter.toJson(writer, value.fileSizeBytes)
    writer.name("orderIndex")
    intAdapter.toJson(writer, value.orderIndex)
    writer.endObject()
  }
}
