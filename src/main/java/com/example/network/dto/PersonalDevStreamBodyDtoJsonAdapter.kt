/*
 * Converts PersonalDevStreamBodyDto to and from a JSON object. fromJson accepts the names in any
 * order and records each field it sees by clearing a bit in mask. When all four fields were seen,
 * it calls the primary constructor directly. Otherwise it looks up Kotlin's synthetic defaults
 * constructor once, caches it in constructorRef and passes mask to it, so that fields not seen
 * take the class's own defaults. toJson writes the four fields in a fixed order through the same
 * shared adapters.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class PersonalDevStreamBodyDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PersonalDevStreamBodyDto>() {
    /**
     * Each name's position in this list is the case number that selectName returns in fromJson,
     * and also the bit, 1 shl position, that is cleared in mask. Reordering these names means
     * changing the branches and the mask constants to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "streamingUrl",
        "mediaType",
        "title",
        "durationSeconds"
    )

    /**
     * One instance serves streamingUrl, mediaType and title. It can still return null on a JSON
     * null, which is why each of those branches checks the result.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "streamingUrl")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "durationSeconds")

    /**
     * Volatile makes a constructor found on one thread visible to the others. Two threads may both
     * do the lookup before either one stores its result.
     */
    @Volatile
    private var constructorRef: Constructor<PersonalDevStreamBodyDto>? = null

    override fun toString(): String {
        // 46 is the exact length: 21 characters for the prefix, 24 for the class name and 1 for
        // the closing parenthesis.
        return buildString(46) {
            append("GeneratedJsonAdapter(").append("PersonalDevStreamBodyDto").append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): PersonalDevStreamBodyDto {
        var durationSecondsValue: Int? = null
        var streamingUrl: String? = null
        var mediaType: String? = null
        var title: String? = null
        // Starts with every bit set. Bits 0 to 3 are cleared as streamingUrl, mediaType, title and
        // durationSeconds are read. A repeated name overwrites the earlier value.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    streamingUrl = stringAdapter.fromJson(reader)
                    if (streamingUrl == null) {
                        throw Util.unexpectedNull("streamingUrl", "streamingUrl", reader)
                    }
                    mask = mask and 1.inv()
                }

                1 -> {
                    mediaType = stringAdapter.fromJson(reader)
                    if (mediaType == null) {
                        throw Util.unexpectedNull("mediaType", "mediaType", reader)
                    }
                    mask = mask and 2.inv()
                }

                2 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                    mask = mask and 4.inv()
                }

                3 -> {
                    // An explicit JSON null still clears bit 3, so it yields null rather than the
                    // class default.
                    durationSecondsValue = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

            }
        }
        reader.endObject()

        // -16 means bits 0 to 3 are all clear. If only streamingUrl and title arrive, mask goes
        // from -1 to -2 to -6. The reflective path then runs with bits 1 and 3 still set, for
        // mediaType and durationSeconds.
        if (mask == -16) {
            return PersonalDevStreamBodyDto(
                streamingUrl = streamingUrl!!,
                mediaType = mediaType!!,
                title = title!!,
                durationSeconds = durationSecondsValue
            )
        } else {
            val localConstructor = this.constructorRef ?: PersonalDevStreamBodyDto::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

            return localConstructor.newInstance(
                streamingUrl,
                mediaType,
                title,
                durationSecondsValue,
                mask,
                null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: PersonalDevStreamBodyDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("streamingUrl")
        stringAdapter.toJson(writer, value_.streamingUrl)
        writer.name("mediaType")
        stringAdapter.toJson(writer, value_.mediaType)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("durationSeconds")
        nullableIntAdapter.toJson(writer, value_.durationSeconds)
        writer.endObject()
    }
}
