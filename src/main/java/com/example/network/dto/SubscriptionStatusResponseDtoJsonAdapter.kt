/*
 * Converts SubscriptionStatusResponseDto to and from a JSON object with five required members.
 * While reading, each key is matched against a fixed option table and its value goes to a delegate
 * adapter obtained from Moshi. The results are held in local nullable variables until the object
 * closes, and only then is the DTO built, so keys may appear in any order. Writing emits all five
 * members in a fixed order through the same delegate adapters.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SubscriptionStatusResponseDtoJsonAdapter(

  moshi: Moshi,

) : JsonAdapter<SubscriptionStatusResponseDto>() {

  /**
   * selectName returns a key's position in this list, so this order must match the branch numbers
   * 0 to 4 in fromJson; any key not listed gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("serverTime", "timezone",

      "effective", "quotas", "personalDevelopment")

  /**
   * This one non-null String adapter serves both serverTime and timezone.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),

      "serverTime")

  private val effectiveSubscriptionDtoAdapter:

      JsonAdapter<EffectiveSubscriptionDto> =

      moshi.adapter(EffectiveSubscriptionDto::class.java, emptySet(), "effective")

  private val listOfQuotaItemDtoAdapter:

      JsonAdapter<List<QuotaItemDto>> =

      moshi.adapter(Types.newParameterizedType(List::class.java, QuotaItemDto::class.java),

      emptySet(), "quotas")

  private val personalDevelopmentStatusDtoAdapter:

      JsonAdapter<PersonalDevelopmentStatusDto> =

      moshi.adapter(PersonalDevelopmentStatusDto::class.java, emptySet(), "personalDevelopment")

  /**
   * A capacity of 51 is the exact output length: 21 for the prefix, 29 for the type name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(51) {

      append("GeneratedJsonAdapter(").append("SubscriptionStatusResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): SubscriptionStatusResponseDto {

    var serverTime: String? = null

    var timezone: String? = null

    var effective: EffectiveSubscriptionDto? = null

    var quotas: List<QuotaItemDto>? = null

    var personalDevelopment: PersonalDevelopmentStatusDto? = null

    reader.beginObject()

    while (reader.hasNext()) {

      when (reader.selectName(options)) {

        // An explicit JSON null for any member fails here at once, while a key that never appears
        // is reported only after the object ends; a repeated key overwrites the earlier value.
        0 -> serverTime = stringAdapter.fromJson(reader) ?: throw

            Util.unexpectedNull("serverTime", "serverTime", reader)

        1 -> timezone = stringAdapter.fromJson(reader) ?: throw

            Util.unexpectedNull("timezone", "timezone", reader)

        2 -> effective = effectiveSubscriptionDtoAdapter.fromJson(reader) ?: throw

            Util.unexpectedNull("effective", "effective", reader)

        3 -> quotas = listOfQuotaItemDtoAdapter.fromJson(reader) ?: throw

            Util.unexpectedNull("quotas", "quotas", reader)

        4 -> personalDevelopment = personalDevelopmentStatusDtoAdapter.fromJson(reader) ?:

            throw Util.unexpectedNull("personalDevelopment", "personalDevelopment", reader)

        -1 -> {

          // Unknown name, skip it.

          reader.skipName()

          reader.skipValue()

        }

      }

    }

    // Any local that is still null here means its key was absent, and missingProperty is thrown
    // for the first such field in parameter order.
    reader.endObject()

    return SubscriptionStatusResponseDto(

        serverTime = serverTime ?: throw Util.missingProperty("serverTime", "serverTime",
        reader),

        timezone = timezone ?: throw Util.missingProperty("timezone", "timezone", reader),

        effective = effective ?: throw Util.missingProperty("effective", "effective", reader),

        quotas = quotas ?: throw Util.missingProperty("quotas", "quotas", reader),

        personalDevelopment = personalDevelopment ?: throw Util.missingProperty("personalDevelopment",
        "personalDevelopment", reader)

    )

  }

  override fun toJson(writer: JsonWriter, value_: SubscriptionStatusResponseDto?) {

    if (value_ == null) {

      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    }

    // Members are written in declaration order, whatever order they were read in.
    writer.beginObject()

    writer.name("serverTime")

    stringAdapter.toJson(writer, value_.serverTime)

    writer.name("timezone")

    stringAdapter.toJson(writer, value_.timezone)

    writer.name("effective")

    effectiveSubscriptionDtoAdapter.toJson(writer, value_.effective)

    writer.name("quotas")

    listOfQuotaItemDtoAdapter.toJson(writer, value_.quotas)

    writer.name("personalDevelopment")

    personalDevelopmentStatusDtoAdapter.toJson(writer, value_.personalDevelopment)

    writer.endObject()

  }

}
