/*
 * Converts SubscriptionPlanCatalogItemDto to and from a JSON object through Moshi. fromJson
 * matches each key against a fixed name table and decodes values with type adapters built once in
 * the constructor. It holds the values in locals and builds the object only after the closing
 * brace. A bit mask records whether "code" appeared, and that picks between the plain constructor
 * and a defaults constructor cached after a reflective lookup. toJson writes all seven properties
 * in the same order.
 */
package com.example.network.dto

import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubscriptionPlanCatalogItemDtoJsonAdapter(moshi: Moshi) :
    com.squareup.moshi.JsonAdapter<SubscriptionPlanCatalogItemDto>() {
    /**
     * Positions in this table are the indices selectName returns, so the order must match the when
     * branches in fromJson, from 0 for "id" to 6 for "features".
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
        "id",
        "code",
        "name",
        "durationDays",
        "priceToman",
        "isActive",
        "features",
    )
    /**
     * One String adapter serves id, name and priceToman, so priceToman is read and written as a
     * JSON string, not a number.
     */
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "code")
    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "durationDays")
    private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isActive")
    private val planFeaturesDtoAdapter: com.squareup.moshi.JsonAdapter<PlanFeaturesDto> =
        moshi.adapter(PlanFeaturesDto::class.java, emptySet(), "features")

    /**
     * Caches the defaults constructor found by reflection, and Volatile lets other threads see a
     * stored value. If two threads race on the first lookup, each stores an equivalent
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SubscriptionPlanCatalogItemDto>? = null

    override fun fromJson(reader: com.squareup.moshi.JsonReader): SubscriptionPlanCatalogItemDto {
        var id: String? = null
        var code: String? = null
        var name: String? = null
        var durationDays: Int? = null
        var priceToman: String? = null
        var isActive: Boolean? = null
        var features: PlanFeaturesDto? = null
        reader.beginObject()
        // Bit 1 is cleared once the optional "code" field is present.
        var mask = -1
        while (reader.hasNext()) {
            // selectName returns -1 for a key not in options, and that name and its whole value
            // are skipped. A repeated known key overwrites its local, so the last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for a non-null property fails here with unexpectedNull, before the
                // missing-property checks run.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    // An explicit "code": null also clears the bit, so the object gets null rather
                    // than the default.
                    code = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }

                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                3 -> durationDays = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("durationDays", "durationDays", reader)

                4 -> priceToman = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("priceToman", "priceToman", reader)

                5 -> isActive = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isActive", "isActive", reader)

                6 -> features = planFeaturesDtoAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("features", "features", reader)
            }
        }
        reader.endObject()
        // With "code" present, mask is -1 with bit 1 cleared, which is -3, equal to 0xFFFFFFFD, so
        // the plain constructor runs. Without "code", mask stays -1 and the defaults branch runs.
        // A required key that is absent throws missingProperty on either path.
        return if (mask == 0xFFFFFFFD.toInt()) {
            SubscriptionPlanCatalogItemDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                code = code,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                durationDays = durationDays ?: throw Util.missingProperty("durationDays", "durationDays", reader),
                priceToman = priceToman ?: throw Util.missingProperty("priceToman", "priceToman", reader),
                isActive = isActive ?: throw Util.missingProperty("isActive", "isActive", reader),
                features = features ?: throw Util.missingProperty("features", "features", reader),
            )
        } else {
            // Defaults constructor applies the data class default for the missing "code".
            val localConstructor = constructorRef ?: run {
                // The seven property types come first, then an Int mask and the marker type. This
                // is the shape of the Kotlin constructor that fills in defaults for parameters
                // whose mask bit is set.
                val ctor = SubscriptionPlanCatalogItemDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    PlanFeaturesDto::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                )
                constructorRef = ctor
                ctor
            }
            // code arrives as null, but its mask bit is still set, so the constructor applies the
            // declared default. The marker argument is null.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                code,
                name ?: throw Util.missingProperty("name", "name", reader),
                durationDays ?: throw Util.missingProperty("durationDays", "durationDays", reader),
                priceToman ?: throw Util.missingProperty("priceToman", "priceToman", reader),
                isActive ?: throw Util.missingProperty("isActive", "isActive", reader),
                features ?: throw Util.missingProperty("features", "features", reader),
                mask,
                null,
            )
        }
    }

    /**
     * A null value throws instead of being written as JSON null, so callers must wrap this adapter
     * with nullSafe() for that.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: SubscriptionPlanCatalogItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("durationDays")
        intAdapter.toJson(writer, value_.durationDays)
        writer.name("priceToman")
        stringAdapter.toJson(writer, value_.priceToman)
        writer.name("isActive")
        booleanAdapter.toJson(writer, value_.isActive)
        writer.name("features")
        planFeaturesDtoAdapter.toJson(writer, value_.features)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 52 is the exact result length: 20 characters of prefix, 2 parentheses and 30
        // for the class name.
        return buildString(52) {
            append("GeneratedJsonAdapter").append('(').append("SubscriptionPlanCatalogItemDto").append(')')
        }
    }
}
