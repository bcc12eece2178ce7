/*
 * Reads and writes PlanningTopicAdvisoryDto as JSON for Moshi, handing each field to a per-type
 * adapter taken from the Moshi instance at construction. fromJson reads the object once, matches
 * each name against a fixed options table and clears one bit of a mask for each key it sees. When
 * every key appeared it calls the primary constructor; otherwise it calls Kotlin's
 * default-arguments constructor with the mask, so absent fields take their declared defaults.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanningTopicAdvisoryDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlanningTopicAdvisoryDto>() {
    /**
     * Default-arguments constructor, looked up the first time fromJson finds a key missing and
     * reused after that; volatile so a reference stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<PlanningTopicAdvisoryDto>? = null

    public override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("PlanningTopicAdvisoryDto").append(')')
        }

    /**
     * The when branches in fromJson depend on this order: code is index 0 and topicIds is index 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "blocking", "messageFa",
            "minutes", "topicIds")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "code")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "blocking")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "minutes")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "topicIds")

    public override fun fromJson(reader: JsonReader): PlanningTopicAdvisoryDto {
        var code: String? = null
        // Starts as false, but an absent key leaves bit 1 set, so the data class default is used
        // anyway.
        var blocking: Boolean? = false
        var messageFa: String? = null
        var minutes: Int? = null
        var topicIds: List<String>? = null
        // A set bit i means field i was absent, and -1 starts with every bit set. Example: reading
        // only code and blocking leaves 0xfffffffc, so messageFa, minutes and topicIds fall back
        // to their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a non-null field throws here instead of falling back to the
                    // default.
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                            "code", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    blocking = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blocking",
                            "blocking", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    messageFa = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messageFa",
                            "messageFa", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    // Unlike the other fields, an explicit null is accepted and still clears bit
                    // 3.
                    minutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    topicIds = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topicIds",
                            "topicIds", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When all five low bits are cleared, every key was present, and each !! below holds
        // because its branch threw on null.
        if (mask0 == 0xffffffe0.toInt()) {
            return PlanningTopicAdvisoryDto(
                code = code!!,
                blocking = blocking!!,
                messageFa = messageFa!!,
                minutes = minutes,
                topicIds = topicIds!!,
            )
        } else {
            val localConstructor: Constructor<PlanningTopicAdvisoryDto> = this.constructorRef ?:
                PlanningTopicAdvisoryDto::class.java.getDeclaredConstructor(String::class.java,
                Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaObjectType,
                List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Passes the mask so the constructor substitutes defaults for each set bit; the
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(
                code,
                blocking,
                messageFa,
                minutes,
                topicIds,
                mask0,
                null,
            )
        }
    }

    /**
     * A null value throws. Every other value is written with all five names in declared order.
     */
    public override fun toJson(writer: JsonWriter, value_: PlanningTopicAdvisoryDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("blocking")
        booleanAdapter.toJson(writer, value_.blocking)
        writer.name("messageFa")
        stringAdapter.toJson(writer, value_.messageFa)
        writer.name("minutes")
        nullableIntAdapter.toJson(writer, value_.minutes)
        writer.name("topicIds")
        listOfStringAdapter.toJson(writer, value_.topicIds)
        writer.endObject()
    }
}
