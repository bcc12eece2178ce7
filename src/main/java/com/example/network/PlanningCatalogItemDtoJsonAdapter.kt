package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PlanningCatalogItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlanningCatalogItemDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("target", "title", "book",
      "chapter", "source")

  private val planningSelectableTargetDtoAdapter: JsonAdapter<PlanningSelectableTargetDto> =
      moshi.adapter(PlanningSelectableTargetDto::class.java, emptySet(), "target")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val planningCatalogBookDtoAdapter: JsonAdapter<PlanningCatalogBookDto> =
      moshi.adapter(PlanningCatalogBookDto::class.java, emptySet(), "book")

  private val nullablePlanningCatalogChapterDtoAdapter:
      JsonAdapter<PlanningCatalogChapterDto?> =
      moshi.adapter(PlanningCatalogChapterDto::class.java, emptySet(), "chapter")

  /**
   * Looked up once and cached; concurrent first calls may each look it up and store the same
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<PlanningCatalogItemDto>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("PlanningCatalogItemDto").append(')') }

  override fun fromJson(reader: JsonReader): PlanningCatalogItemDto {
    var target: PlanningSelectableTargetDto? = null
    var title: String? = null
    var book: PlanningCatalogBookDto? = null
    var chapter: PlanningCatalogChapterDto? = null
    var source: String? = null
    // Bit 3 tracks chapter and bit 4 tracks source, the two parameters with defaults; a bit still
    // set at the end means that key was absent and its default applies.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> target = planningSelectableTargetDtoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("target", "target", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> book = planningCatalogBookDtoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("book", "book", reader)
        3 -> {
          // An explicit JSON null is accepted and still counts as present, clearing bit 3.
          chapter = nullablePlanningCatalogChapterDtoAdapter.fromJson(reader)
          // $mask is kept in sync with the constructor parameters to know when to use the constructor
          // vs using the factory function
          // However if the default value is used, the initializer expression will not be used unless we
          // reset the field here
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // Unlike chapter, a null source is rejected rather than replaced by its default.
          source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source", "source",
              reader)
          // $mask is kept in sync with the constructor parameters to know when to use the constructor
          // vs using the factory function
          // However if the default value is used, the initializer expression will not be used unless we
          // reset the field here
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
    // 0xffffffe7 is -1 with bits 3 and 4 cleared, so both defaulted keys were present. source
    // cannot be null here, because bit 4 is cleared only after a non-null read.
    if (mask0 == 0xffffffe7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PlanningCatalogItemDto(
          target = target ?: throw Util.missingProperty("target", "target", reader),
          title = title ?: throw Util.missingProperty("title", "title", reader),
          book = book ?: throw Util.missingProperty("book", "book", reader),
          chapter = chapter,
          source = source as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          PlanningCatalogItemDto::class.java.getDeclaredConstructor(PlanningSelectableTargetDto::class.java,
          String::class.java, PlanningCatalogBookDto::class.java, PlanningCatalogChapterDto::class.java,
          String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The synthetic constructor takes the mask and a null marker, and it substitutes defaults
      // for the set bits. Example: if only source is absent, the mask is 0xffffffef and source
      // becomes CURRICULUM_CATALOG.
      return localConstructor.newInstance(
          target ?: throw Util.missingProperty("target", "target", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          book ?: throw Util.missingProperty("book", "book", reader),
          chapter,
          source,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PlanningCatalogItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("target")
    planningSelectableTargetDtoAdapter.toJson(writer, value_.target)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("book")
    planningCatalogBookDtoAdapter.toJson(writer, value_.book)
    writer.name("chapter")
    // Whether a null chapter is written or dropped depends on the writer's serializeNulls setting.
    nullablePlanningCatalogChapterDtoAdapter.toJson(writer, value_.chapter)
    writer.name("source")
    stringAdapter.toJson(writer, value_.source)
    writer.endObject()
  }
}
