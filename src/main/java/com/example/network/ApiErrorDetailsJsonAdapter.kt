/*
 * Converts ApiErrorDetails to and from JSON objects. Each value goes to an Int?, String? or
 * QuotaErrorDetails? adapter, resolved once from Moshi at construction. fromJson reads the keys in
 * any order into locals, skips unknown keys and records in a bitmask which of the ten keys
 * appeared. If every key appeared it calls the data class constructor directly; otherwise it
 * reflectively calls the default-argument constructor so absent fields take their defaults. toJson
 * writes all ten keys in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ApiErrorDetailsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiErrorDetails>() {
    /**
     * The order here fixes the index selectName returns, and both the when branches and the mask
     * bits depend on it, so reordering one without the others misroutes values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("statusCode", "code", "status", "messageEn",
            "messageFa", "message", "requestId", "traceId", "timestamp", "quota")

    /**
     * The boxed Integer type lets the property hold null; the last argument only names the field
     * in Moshi's lookup error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "statusCode")

    /**
     * This single String adapter serves all nine String fields, not only code.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    private val nullableQuotaErrorDetailsAdapter: JsonAdapter<QuotaErrorDetails?> =
            moshi.adapter(QuotaErrorDetails::class.java, emptySet(), "quota")

    @Volatile
    private var constructorRef: Constructor<ApiErrorDetails>? = null

    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("ApiErrorDetails").append(')') }

    override fun fromJson(reader: JsonReader): ApiErrorDetails {
        var statusCode: Int? = null
        var code: String? = null
        var status: String? = null
        var messageEn: String? = null
        var messageFa: String? = null
        var message: String? = null
        var requestId: String? = null
        var traceId: String? = null
        var timestamp: String? = null
        var quota: QuotaErrorDetails? = null
        // Starts with all 32 bits set, and bit i is cleared when the key at options index i is
        // read, so a set bit means the key was absent; a key present with a JSON null still clears
        // its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a matching name in options, or -1 for any other
            // name.
            when (reader.selectName(options)) {
                0 -> {
                    statusCode = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    messageEn = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    messageFa = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    requestId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    traceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    timestamp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    quota = nullableQuotaErrorDetailsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffc00 has exactly the low ten bits clear, which means all ten keys were present, so
        // no defaults are needed and the plain constructor is used.
        if (mask0 == 0xfffffc00.toInt()) {
            return ApiErrorDetails(
                statusCode = statusCode,
                code = code,
                status = status,
                messageEn = messageEn,
                messageFa = messageFa,
                message = message,
                requestId = requestId,
                traceId = traceId,
                timestamp = timestamp,
                quota = quota,
            )
        } else {
            // This uses the Kotlin constructor that takes the ten values plus an int mask and a
            // marker, where a set mask bit makes that parameter take its declared default.
            // Example: JSON with only code and message clears bits 1 and 5, giving 0xffffffdd, so
            // the other eight fields get their default null.
            val localConstructor: Constructor<ApiErrorDetails> = this.constructorRef ?:
                ApiErrorDetails::class.java.getDeclaredConstructor(
                    java.lang.Integer::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    QuotaErrorDetails::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                statusCode,
                code,
                status,
                messageEn,
                messageFa,
                message,
                requestId,
                traceId,
                timestamp,
                quota,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws instead of being written as JSON null; wrapping the adapter with
     * nullSafe() handles that case.
     */
    override fun toJson(writer: JsonWriter, value_: ApiErrorDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, null ones included; whether a null property actually appears
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("statusCode")
        nullableIntAdapter.toJson(writer, value_.statusCode)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("messageEn")
        nullableStringAdapter.toJson(writer, value_.messageEn)
        writer.name("messageFa")
        nullableStringAdapter.toJson(writer, value_.messageFa)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("requestId")
        nullableStringAdapter.toJson(writer, value_.requestId)
        writer.name("traceId")
        nullableStringAdapter.toJson(writer, value_.traceId)
        writer.name("timestamp")
        nullableStringAdapter.toJson(writer, value_.timestamp)
        writer.name("quota")
        nullableQuotaErrorDetailsAdapter.toJson(writer, value_.quota)
        writer.endObject()
    }
}
