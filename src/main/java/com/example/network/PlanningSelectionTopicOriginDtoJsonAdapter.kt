/*
 * Converts PlanningSelectionTopicOriginDto to and from a two-property JSON object. It tracks in a
 * bit mask which of topicId and origin were read, so absent ones take the data class default of an
 * empty string.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanningSelectionTopicOriginDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlanningSelectionTopicOriginDto>() {
 public override fun toString(): String = buildString(53) {
  append("GeneratedJsonAdapter(").append("PlanningSelectionTopicOriginDto").append(')')
 }

 private val options: JsonReader.Options = JsonReader.Options.of("topicId", "origin")

 private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "topicId")

 @Volatile
 private var constructorRef: Constructor<PlanningSelectionTopicOriginDto>? = null

 public override fun fromJson(reader: JsonReader): PlanningSelectionTopicOriginDto {
  var topicId: String? = null
  var origin: String? = null
  // Bit 0 stands for topicId and bit 1 for origin. Reading either clears its bit, and a JSON null
  // throws instead.
  var mask0 = -1
  reader.beginObject()
  while (reader.hasNext()) {
   when (reader.selectName(options)) {
    0 -> {
     topicId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topicId", "topicId", reader)
     mask0 = mask0 and 0x00000001.inv()
    }
    1 -> {
     origin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("origin", "origin", reader)
     mask0 = mask0 and 0x00000002.inv()
    }
    -1 -> {
     reader.skipName()
     reader.skipValue()
    }
   }
  }
  reader.endObject()
  // Both were read: -1 with bits 0 and 1 cleared is 0xFFFFFFFC, so the primary constructor gets
  // two non-null values.
  if (mask0 == 0xFFFFFFFC.toInt()) {
   @Suppress("UNCHECKED_CAST")
   return PlanningSelectionTopicOriginDto(topicId!!, origin!!)
  } else {
   @Suppress("UNCHECKED_CAST")
   val localConstructor = this.constructorRef ?: PlanningSelectionTopicOriginDto::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
   // Example: with only topicId present, mask0 stays 0xFFFFFFFD. Bit 1 makes origin default to an
   // empty string, and the null passed for it is ignored.
   return localConstructor.newInstance(topicId, origin, mask0, null)
  }
 }

 public override fun toJson(writer: JsonWriter, value_: PlanningSelectionTopicOriginDto?) {
  if (value_ == null) {
   throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
  }
  writer.beginObject()
  writer.name("topicId")
  stringAdapter.toJson(writer, value_.topicId)
  writer.name("origin")
  stringAdapter.toJson(writer, value_.origin)
  writer.endObject()
 }
}
