/*
 * Accepts the personalization response either bare or inside a body or data envelope. Factory
 * supplies this adapter for the response type. fromJson reads the payload as a generic map, takes
 * the inner map, writes it back to a JSON string and parses that with the next adapter. toJson
 * only delegates, so output is never wrapped.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

class PersonalizeMessageResponseJsonAdapter(
    private val moshi: Moshi
) : JsonAdapter<PersonalizeMessageResponseDto>() {

    override fun fromJson(reader: JsonReader): PersonalizeMessageResponseDto? {
        if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<PersonalizeMessageResponseDto>()
            return null
        }

        val rawMap = reader.readJsonValue()
        // A payload that is not an object has already been consumed here and yields null instead
        // of an error.
        if (rawMap !is Map<*, *>) return null

        println("AiWizard PersonalizeMessageResponseJsonAdapter RAW MAP: $rawMap")

        // Unwrap a "body" or "data" envelope if one is present
        val targetMap = if (rawMap["body"] is Map<*, *>) {
            // If both body and data are maps, body wins.
            rawMap["body"] as Map<*, *>
        } else if (rawMap["data"] is Map<*, *>) {
            rawMap["data"] as Map<*, *>
        } else {
            rawMap
        }

        val mapJson = moshi.adapter<Map<*, *>>(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
        ).toJson(targetMap)

        // nextAdapter skips past Factory, so this gets Moshi's regular adapter rather than
        // recursing into this class.
        return moshi.nextAdapter<PersonalizeMessageResponseDto>(Factory, PersonalizeMessageResponseDto::class.java, setOf()).fromJson(mapJson)
    }

    override fun toJson(writer: JsonWriter, value: PersonalizeMessageResponseDto?) {
        moshi.nextAdapter<PersonalizeMessageResponseDto>(Factory, PersonalizeMessageResponseDto::class.java, setOf()).toJson(writer, value)
    }

    object Factory : JsonAdapter.Factory {
        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            if (type == PersonalizeMessageResponseDto::class.java && annotations.isEmpty()) {
                return PersonalizeMessageResponseJsonAdapter(moshi)
            }
            return null
        }
    }
}
