/*
 * Converts SyncBookmarksBatchRequestDto to and from a JSON object whose only recognized key is
 * "items", handing the list to the adapter Moshi supplies for List<BookmarkMutationItemDto>.
 * fromJson walks the object's names, keeps the list in a local, skips unknown keys and builds the
 * DTO only after endObject; toJson writes the single key back.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class SyncBookmarksBatchRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SyncBookmarksBatchRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  private val listOfBookmarkMutationItemDtoAdapter:
      JsonAdapter<List<BookmarkMutationItemDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      BookmarkMutationItemDto::class.java), emptySet(), "items")

  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("SyncBookmarksBatchRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): SyncBookmarksBatchRequestDto {
    var items: List<BookmarkMutationItemDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for items throws here instead of being kept, and a repeated items key
        // overwrites the earlier list, so the last occurrence wins.
        0 -> items = listOfBookmarkMutationItemDtoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("items", "items", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with no items key, such as {}, throws here after the whole object has already been
    // consumed.
    return SyncBookmarksBatchRequestDto(
      items = items ?: throw Util.missingProperty("items", "items", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: SyncBookmarksBatchRequestDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfBookmarkMutationItemDtoAdapter.toJson(writer, value.items)
    writer.endObject()
  }
}
