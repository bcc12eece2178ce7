/*
 * Converts PersonalDevContentDto to and from JSON with Moshi, reading its 20 properties through
 * seven delegate adapters built once from the Moshi instance. Reading walks the object key by key,
 * matches each key against the options table, and clears one bit of a mask for each property
 * found. If every property was present, the DTO is built through its normal constructor. Otherwise
 * the Kotlin default-argument constructor is looked up by reflection, cached, and called with the
 * mask, so absent properties take their declared defaults. Writing emits all 20 names in a fixed
 * order.
 */
package com.example.network.dto

import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for PersonalDevContentDto.
 */
class PersonalDevContentDtoJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<PersonalDevContentDto>() {
    /**
     * Each name's position is the index that selectName returns, so it must line up with the when
     * branches and with the mask bit (index n clears bit 1 shl n). Reordering or inserting a name
     * shifts all three.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
        "id", "categoryId", "category", "title", "description", "articleContent",
        "mediaType", "mediaUrl", "streamingUrl", "thumbnailUrl", "thumbnailResolvedUrl", "articleUrl",
        "isDailyRecommendation", "durationSeconds", "authorOrSpeaker", "orderIndex", "isPublished", "viewCount", "likeCount", "userProgress"
    )

    /**
     * The trailing name is what Moshi uses when reporting errors from this adapter. stringAdapter
     * is shared by id, categoryId, title and mediaType.
     */
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullablePersonalDevCategoryDtoAdapter: com.squareup.moshi.JsonAdapter<PersonalDevCategoryDto?> = moshi.adapter(PersonalDevCategoryDto::class.java, emptySet(), "category")
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")
    private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isDailyRecommendation")
    /**
     * javaObjectType requests the boxed Integer adapter, which returns null for a JSON null
     * instead of failing.
     */
    private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "durationSeconds")
    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "orderIndex")
    /**
     * Built from a parameterized List<PersonalDevUserProgressDto> type, so each element is read
     * with the element DTO's own adapter.
     */
    private val nullableListOfPersonalDevUserProgressDtoAdapter = moshi.adapter<List<PersonalDevUserProgressDto>?>(
        com.squareup.moshi.Types.newParameterizedType(List::class.java, PersonalDevUserProgressDto::class.java),
        emptySet(),
        "userProgress"
    )

    @Volatile
    private var constructorRef: Constructor<PersonalDevContentDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PersonalDevContentDto)"

    /**
     * Collects values into nullable locals, then chooses the direct or the reflective construction
     * path from the mask. A non-null property given as JSON null throws the JsonDataException
     * built by Util.unexpectedNull.
     */
    override fun fromJson(reader: com.squareup.moshi.JsonReader): PersonalDevContentDto {
        var id: String? = null
        var categoryId: String? = null
        var category: PersonalDevCategoryDto? = null
        var title: String? = null
        var description: String? = null
        var articleContent: String? = null
        var mediaType: String? = null
        var mediaUrl: String? = null
        var streamingUrl: String? = null
        var thumbnailUrl: String? = null
        var thumbnailResolvedUrl: String? = null
        var articleUrl: String? = null
        // These Boolean and Int locals start non-null because their constructor slots are
        // primitive, and newInstance cannot unbox null into them. On the direct path they are
        // always overwritten. On the reflective path a missing property keeps its bit set, so the
        // constructor ignores the placeholder and uses its own default.
        var isDailyRecommendation: Boolean? = false
        var durationSeconds: Int? = null
        var authorOrSpeaker: String? = null
        var orderIndex: Int? = 0
        var isPublished: Boolean? = false
        var viewCount: Int? = 0
        var likeCount: Int? = 0
        var userProgress: List<PersonalDevUserProgressDto>? = null

        // Each cleared bit marks a property that was present in the JSON
        var mask = -1

        // Fails if the next token does not start an object, so an array or a bare value here is
        // rejected.
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index in options, or -1 for an unlisted name, which it leaves
            // unconsumed.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null fails immediately and reports the reader's path. If a key
                    // appears twice, the later value wins.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    // Branch n clears bit 1 shl n; for example, branch 12 clears 0x1000.
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    categoryId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId", "categoryId", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    // Nullable properties accept JSON null and still clear their bit, so an
                    // explicit null reaches the object instead of being replaced by the
                    // constructor's default.
                    category = nullablePersonalDevCategoryDtoAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    articleContent = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    mediaType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaType", "mediaType", reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    mediaUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    streamingUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    thumbnailUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    thumbnailResolvedUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    articleUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    isDailyRecommendation = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDailyRecommendation", "isDailyRecommendation", reader)
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    durationSeconds = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x2000.inv()
                }
                14 -> {
                    authorOrSpeaker = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4000.inv()
                }
                15 -> {
                    orderIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderIndex", "orderIndex", reader)
                    mask = mask and 0x8000.inv()
                }
                16 -> {
                    isPublished = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPublished", "isPublished", reader)
                    mask = mask and 0x10000.inv()
                }
                17 -> {
                    viewCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("viewCount", "viewCount", reader)
                    mask = mask and 0x20000.inv()
                }
                18 -> {
                    likeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount", "likeCount", reader)
                    mask = mask and 0x40000.inv()
                }
                19 -> {
                    userProgress = nullableListOfPersonalDevUserProgressDtoAdapter.fromJson(reader)
                    mask = mask and 0x80000.inv()
                }
                -1 -> {
                    // skipName is needed because selectName did not consume the unknown name.
                    // skipValue then discards its value, including any nested content.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only the low 20 bits are ever cleared, so a body with every property leaves 0xFFF00000.
        // For example, a body with only id, categoryId, title and mediaType clears 0x4B, giving
        // 0xFFFFFFB4, which takes the reflective path.
        if (mask == 0xfff00000.toInt()) {
            // Each !! holds here: every property was read, and each non-null one would already
            // have thrown on a JSON null.
            return PersonalDevContentDto(
                id = id!!,
                categoryId = categoryId!!,
                category = category,
                title = title!!,
                description = description,
                articleContent = articleContent,
                mediaType = mediaType!!,
                mediaUrl = mediaUrl,
                streamingUrl = streamingUrl,
                thumbnailUrl = thumbnailUrl,
                thumbnailResolvedUrl = thumbnailResolvedUrl,
                articleUrl = articleUrl,
                isDailyRecommendation = isDailyRecommendation!!,
                durationSeconds = durationSeconds,
                authorOrSpeaker = authorOrSpeaker,
                orderIndex = orderIndex!!,
                isPublished = isPublished!!,
                viewCount = viewCount!!,
                likeCount = likeCount!!,
                userProgress = userProgress
            )
        }

        // Missing properties fall back to the constructor's default values
        val localConstructor: Constructor<PersonalDevContentDto> = this.constructorRef
            ?: PersonalDevContentDto::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                PersonalDevCategoryDto::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // Arguments follow the reflected signature: the 20 properties in declaration order, then
        // the mask, whose set bits tell the constructor which parameters get defaults, then null
        // in the DefaultConstructorMarker slot.
        return localConstructor.newInstance(
            id,
            categoryId,
            category,
            title,
            description,
            articleContent,
            mediaType,
            mediaUrl,
            streamingUrl,
            thumbnailUrl,
            thumbnailResolvedUrl,
            articleUrl,
            isDailyRecommendation,
            durationSeconds,
            authorOrSpeaker,
            orderIndex,
            isPublished,
            viewCount,
            likeCount,
            userProgress,
            mask,
            null
        )
    }

    /**
     * Writes every property under its JSON name, in the order below, through the same adapters
     * used for reading. Whether null-valued names appear depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: PersonalDevContentDto?) {
        if (value == null) {
            // A null DTO is rejected. Writing null requires this adapter's nullSafe() wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written literally here, so renaming a JSON key means changing both this block
        // and the options table.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("categoryId")
        stringAdapter.toJson(writer, value.categoryId)
        writer.name("category")
        nullablePersonalDevCategoryDtoAdapter.toJson(writer, value.category)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("articleContent")
        nullableStringAdapter.toJson(writer, value.articleContent)
        writer.name("mediaType")
        stringAdapter.toJson(writer, value.mediaType)
        writer.name("mediaUrl")
        nullableStringAdapter.toJson(writer, value.mediaUrl)
        writer.name("streamingUrl")
        nullableStringAdapter.toJson(writer, value.streamingUrl)
        writer.name("thumbnailUrl")
        nullableStringAdapter.toJson(writer, value.thumbnailUrl)
        writer.name("thumbnailResolvedUrl")
        nullableStringAdapter.toJson(writer, value.thumbnailResolvedUrl)
        writer.name("articleUrl")
        nullableStringAdapter.toJson(writer, value.articleUrl)
        writer.name("isDailyRecommendation")
        booleanAdapter.toJson(writer, value.isDailyRecommendation)
        writer.name("durationSeconds")
        nullableIntAdapter.toJson(writer, value.durationSeconds)
        writer.name("authorOrSpeaker")
        nullableStringAdapter.toJson(writer, value.authorOrSpeaker)
        writer.name("orderIndex")
        intAdapter.toJson(writer, value.orderIndex)
        writer.name("isPublished")
        booleanAdapter.toJson(writer, value.isPublished)
        writer.name("viewCount")
        intAdapter.toJson(writer, value.viewCount)
        writer.name("likeCount")
        intAdapter.toJson(writer, value.likeCount)
        writer.name("userProgress")
        nullableListOfPersonalDevUserProgressDtoAdapter.toJson(writer, value.userProgress)
        writer.endObject()
    }
}
