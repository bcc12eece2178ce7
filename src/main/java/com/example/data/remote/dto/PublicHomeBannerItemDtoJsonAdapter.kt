/*
 * Reads and writes PublicHomeBannerItemDto as JSON with Moshi, matching each field name by its
 * index in a fixed name list. fromJson collects fields into locals, rejects explicit nulls for
 * non-null fields, and records in a bitmask which defaulted fields appeared. When both defaulted
 * fields were present it calls the data class constructor directly. Otherwise it looks up a
 * default-argument constructor once, caches it, and passes the mask so that constructor fills in
 * the defaults.
 */
package com.example.data.remote.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PublicHomeBannerItemDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublicHomeBannerItemDto>() {
    /**
     * The order of these names fixes the indices that selectName returns, and the when branches in
     * fromJson depend on them, so reordering this list breaks the field mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "mediaType", "mediaUrl",
            "actionType", "actionValue", "sortOrder")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "actionValue")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "sortOrder")

    @Volatile
    private var constructorRef: Constructor<PublicHomeBannerItemDto>? = null

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("PublicHomeBannerItemDto").append(')') }

    override fun fromJson(reader: JsonReader): PublicHomeBannerItemDto {
        var id: String? = null
        var title: String? = null
        var mediaType: String? = null
        var mediaUrl: String? = null
        var actionType: String? = null
        var actionValue: String? = null
        // Starts at 0 rather than null so the default-argument constructor always receives a
        // non-null int. When the field is absent, the mask tells that constructor to ignore this
        // value and use the declared default.
        var sortOrder: Int? = 0
        // All bits start set. Bit 5 (0x20) stands for actionValue and bit 6 (0x40) for sortOrder,
        // matching their constructor positions, and each bit is cleared once its field is read. If
        // both fields appear, mask0 ends at 0xffffff9f, the value tested below.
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
                    // A JSON null for a required string fails at once, whereas a field that never
                    // appears is reported as missing only after the whole object has been read.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                            reader)
                }
                2 -> {
                    mediaType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaType",
                            "mediaType", reader)
                }
                3 -> {
                    mediaUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaUrl",
                            "mediaUrl", reader)
                }
                4 -> {
                    actionType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionType",
                            "actionType", reader)
                }
                5 -> {
                    actionValue = nullableStringAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so that null is passed on as given
                    // rather than replaced by the default.
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    sortOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sortOrder",
                            "sortOrder", reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
            }
        }
        reader.endObject()
        // All defaulted properties were present, so the primary constructor can be used directly.
        return if (mask0 == 0xffffff9f.toInt()) {
            PublicHomeBannerItemDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                mediaType = mediaType ?: throw Util.missingProperty("mediaType", "mediaType", reader),
                mediaUrl = mediaUrl ?: throw Util.missingProperty("mediaUrl", "mediaUrl", reader),
                actionType = actionType ?: throw Util.missingProperty("actionType", "actionType",
                        reader),
                actionValue = actionValue,
                sortOrder = sortOrder!!
            )
        } else {
            // For example, an object with actionValue but no sortOrder leaves mask0 at 0xffffffdf.
            // Bit 6 is still set, so this constructor (the seven fields, then the mask, then a
            // marker) substitutes sortOrder's default of 0.
            val localConstructor: Constructor<PublicHomeBannerItemDto> = this.constructorRef ?:
                    PublicHomeBannerItemDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Required fields are checked again here, so a missing id throws before any object is
            // created; the trailing null fills the marker parameter.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                mediaType ?: throw Util.missingProperty("mediaType", "mediaType", reader),
                mediaUrl ?: throw Util.missingProperty("mediaUrl", "mediaUrl", reader),
                actionType ?: throw Util.missingProperty("actionType", "actionType", reader),
                actionValue,
                sortOrder,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all seven fields in the same order as the options list. Whether a null actionValue is
     * actually emitted depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: PublicHomeBannerItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("mediaType")
        stringAdapter.toJson(writer, value_.mediaType)
        writer.name("mediaUrl")
        stringAdapter.toJson(writer, value_.mediaUrl)
        writer.name("actionType")
        stringAdapter.toJson(writer, value_.actionType)
        writer.name("actionValue")
        nullableStringAdapter.toJson(writer, value_.actionValue)
        writer.name("sortOrder")
        intAdapter.toJson(writer, value_.sortOrder)
        writer.endObject()
    }
}
