/*
 * Converts AppConfigDto to and from JSON with Moshi, reading eight known keys and skipping any
 * others. fromJson records in a bit mask which keys appeared. When all eight were read, it calls
 * the ordinary constructor. Otherwise it reaches Kotlin's default-argument constructor by
 * reflection, so the data class defaults fill the gaps, and it caches that constructor in
 * constructorRef. toJson writes all eight keys in a fixed order through the same delegate
 * adapters.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class AppConfigDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppConfigDto>() {
  /**
   * Names are matched by position: selectName returns 0 for platform through 7 for directUrl, and
   * both the when branches and the mask bits in fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("platform", "latestVersionCode",
      "minVersionCode", "latestVersionName", "releaseNotes", "bazaarUrl", "myketUrl", "directUrl")

  /**
   * Shared by platform and the four other nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "platform")

  /**
   * Returns a boxed Int, so a JSON null for either version code arrives as null and fromJson turns
   * it into an error.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "latestVersionCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "latestVersionName")

  @Volatile
  private var constructorRef: Constructor<AppConfigDto>? = null

  /**
   * Capacity 34 is the exact length of GeneratedJsonAdapter(AppConfigDto): 21 + 12 + 1 characters.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("AppConfigDto").append(')')
  }

  override fun fromJson(reader: JsonReader): AppConfigDto {
    var platform: String? = null
    // Ints start at 0 rather than null because the reflective call passes them into primitive int
    // slots; if the key never appears, its mask bit stays set and the default replaces this 0.
    var latestVersionCode: Int? = 0
    var minVersionCode: Int? = 0
    var latestVersionName: String? = null
    var releaseNotes: String? = null
    var bazaarUrl: String? = null
    var myketUrl: String? = null
    var directUrl: String? = null
    // Every bit starts set, meaning "use the default"; reading key i clears bit i, since 0.inv()
    // xor (1 shl i) is all ones except bit i.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          platform = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit "platform": null
          // gives null rather than the "android" default.
          mask = mask and (0.inv() xor (1 shl 0))
        }
        1 -> {
          // The property is a non-null Int, so a JSON null throws through Util.unexpectedNull,
          // which names the property and the reader's path.
          latestVersionCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "latestVersionCode", "latestVersionCode", reader)
          mask = mask and (0.inv() xor (1 shl 1))
        }
        2 -> {
          minVersionCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "minVersionCode", "minVersionCode", reader)
          mask = mask and (0.inv() xor (1 shl 2))
        }
        3 -> {
          latestVersionName = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("latestVersionName", "latestVersionName", reader)
          mask = mask and (0.inv() xor (1 shl 3))
        }
        4 -> {
          releaseNotes = nullableStringAdapter.fromJson(reader)
          mask = mask and (0.inv() xor (1 shl 4))
        }
        5 -> {
          bazaarUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and (0.inv() xor (1 shl 5))
        }
        6 -> {
          myketUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and (0.inv() xor (1 shl 6))
        }
        7 -> {
          directUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and (0.inv() xor (1 shl 7))
        }
      }
    }
    reader.endObject()
    // 0xffffff00 has bits 0 to 7 all clear, meaning every key appeared; no default is needed, and
    // the non-null casts below cannot fail.
    if (mask == 0xffffff00.toInt()) {
      return AppConfigDto(
        platform = platform,
        latestVersionCode = latestVersionCode!!,
        minVersionCode = minVersionCode!!,
        latestVersionName = latestVersionName as String,
        releaseNotes = releaseNotes,
        bazaarUrl = bazaarUrl,
        myketUrl = myketUrl,
        directUrl = directUrl
      )
    }
    // Example: JSON holding only latestVersionCode 5 leaves mask 0xfffffffd, so this path builds
    // an instance with version code 5, while platform, minVersionCode and latestVersionName take
    // "android", 1 and "1.0.0" from the defaults.
    val localConstructor: Constructor<AppConfigDto> = this.constructorRef ?:
        AppConfigDto::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask tells the constructor which arguments to replace with defaults; the trailing null
    // fills the DefaultConstructorMarker slot, which only sets this signature apart.
    return localConstructor.newInstance(
        platform,
        latestVersionCode,
        minVersionCode,
        latestVersionName,
        releaseNotes,
        bazaarUrl,
        myketUrl,
        directUrl,
        mask,
        null
    )
  }

  /**
   * Writes every key, nullable ones included, in the same order as options; a null DTO is rejected
   * because this adapter does not handle null by itself.
   */
  override fun toJson(writer: JsonWriter, value_: AppConfigDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("platform")
    nullableStringAdapter.toJson(writer, value_.platform)
    writer.name("latestVersionCode")
    intAdapter.toJson(writer, value_.latestVersionCode)
    writer.name("minVersionCode")
    intAdapter.toJson(writer, value_.minVersionCode)
    writer.name("latestVersionName")
    stringAdapter.toJson(writer, value_.latestVersionName)
    writer.name("releaseNotes")
    nullableStringAdapter.toJson(writer, value_.releaseNotes)
    writer.name("bazaarUrl")
    nullableStringAdapter.toJson(writer, value_.bazaarUrl)
    writer.name("myketUrl")
    nullableStringAdapter.toJson(writer, value_.myketUrl)
    writer.name("directUrl")
    nullableStringAdapter.toJson(writer, value_.directUrl)
    writer.endObject()
  }
}
