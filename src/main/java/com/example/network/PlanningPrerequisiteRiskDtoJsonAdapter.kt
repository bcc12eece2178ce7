/*
 * Converts PlanningPrerequisiteRiskDto to and from a JSON object with the keys target,
 * dependencyType, requiredFor and riskType. Each value goes to a delegate adapter that is taken
 * from the Moshi instance when this adapter is built. fromJson reads keys in any order into
 * nullable locals, skips unknown keys and throws when a known key holds JSON null. After the
 * object closes, it throws if target, dependencyType or riskType never appeared. requiredFor is
 * the only optional field: a bit mask records whether it was read, and when it wasn't, a
 * constructor found by reflection and cached in constructorRef supplies the default. toJson writes
 * all four keys in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanningPrerequisiteRiskDtoJsonAdapter(
    moshi: Moshi,
): JsonAdapter<PlanningPrerequisiteRiskDto>() {
    /**
     * selectName returns a key's index in this list, so this order fixes the branch numbers 0 to 3
     * in fromJson; reordering it without changing those branches would send values to the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("target",
            "dependencyType", "requiredFor", "riskType")

    private val planningSelectableTargetDtoAdapter:
            JsonAdapter<PlanningSelectableTargetDto> =
            moshi.adapter(PlanningSelectableTargetDto::class.java, emptySet(),
            "target")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "dependencyType")

    private val listOfPlanningSelectableTargetDtoAdapter:
            JsonAdapter<List<PlanningSelectableTargetDto>> = moshi.adapter(Types.newParameterizedType(List::class.java, PlanningSelectableTargetDto::class.java),
            emptySet(), "requiredFor")

    @Volatile
    private var constructorRef: Constructor<PlanningPrerequisiteRiskDto>? = null

    /**
     * The capacity 49 is the exact length of the text: 21 characters for the prefix, 27 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("PlanningPrerequisiteRiskDto").append(')') }

    override fun fromJson(reader: JsonReader): PlanningPrerequisiteRiskDto {
        var target: PlanningSelectableTargetDto? = null
        var dependencyType: String? = null
        var requiredFor: List<PlanningSelectableTargetDto>? = null
        var riskType: String? = null
        // All bits start set, meaning "use the default" for every parameter; the only bit ever
        // cleared is bit 2, which belongs to requiredFor.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    // The key and its whole value are skipped, nested objects included, so the
                    // reader stops on the next key and extra keys don't fail parsing.
                    reader.skipValue()
                }
                0 -> {
                    // If a key appears twice, the later value overwrites the earlier one; an
                    // explicit JSON null is an error, not the same as leaving the key out.
                    target = this.planningSelectableTargetDtoAdapter.fromJson(reader)
                    if (target == null) {
                        throw Util.unexpectedNull("target", "target", reader)
                    }
                }
                1 -> {
                    dependencyType = this.stringAdapter.fromJson(reader)
                    if (dependencyType == null) {
                        throw Util.unexpectedNull("dependencyType",
                                "dependencyType", reader)
                    }
                }
                2 -> {
                    requiredFor =
                            this.listOfPlanningSelectableTargetDtoAdapter.fromJson(reader)
                    if (requiredFor == null) {
                        throw Util.unexpectedNull("requiredFor", "requiredFor",
                                reader)
                    }

                    // Clears the bit for requiredFor so its default value is not used
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    riskType = this.stringAdapter.fromJson(reader)
                    if (riskType == null) {
                        throw Util.unexpectedNull("riskType", "riskType", reader)
                    }
                }
            }
        }
        reader.endObject()
        // -1 with bit 2 cleared is -1 and ~4, which is -5. So this branch runs only when
        // requiredFor was read, and the primary constructor can take every value directly.
        if (mask0 == -5) {
            if (target == null) {
                throw Util.missingProperty("target", "target", reader)
            }
            if (dependencyType == null) {
                throw Util.missingProperty("dependencyType", "dependencyType",
                        reader)
            }
            // requiredFor cannot be null here, because bit 2 is cleared only after requiredFor
            // passes its null check.
            requiredFor = requiredFor as List<PlanningSelectableTargetDto>
            if (riskType == null) {
                throw Util.missingProperty("riskType", "riskType", reader)
            }
            return PlanningPrerequisiteRiskDto(target, dependencyType,
                    requiredFor, riskType)
        } else {
            // The mask shows requiredFor was never read, so Kotlin's synthetic default-arguments
            // constructor is used. Its extra Int is the mask, and a set bit tells it to use that
            // parameter's default; the marker parameter receives null.
            val localConstructor: Constructor<PlanningPrerequisiteRiskDto> = this.constructorRef ?: PlanningPrerequisiteRiskDto::class.java.getDeclaredConstructor(
                        PlanningSelectableTargetDto::class.java, String::class.java,
                        List::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            if (target == null) {
                throw Util.missingProperty("target", "target", reader)
            }
            if (dependencyType == null) {
                throw Util.missingProperty("dependencyType", "dependencyType",
                        reader)
            }
            if (riskType == null) {
                throw Util.missingProperty("riskType", "riskType", reader)
            }
            return localConstructor.newInstance(
            target,
            dependencyType,
            requiredFor,
            riskType,
                mask0,
            null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PlanningPrerequisiteRiskDto?) {
        if (value == null) {
            throw
                NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, requiredFor included, in the same order as options, so the output
        // always contains all four properties.
        writer.beginObject()
        writer.name("target")
        this.planningSelectableTargetDtoAdapter.toJson(writer, value.target)
        writer.name("dependencyType")
        this.stringAdapter.toJson(writer, value.dependencyType)
        writer.name("requiredFor")
        this.listOfPlanningSelectableTargetDtoAdapter.toJson(writer,
                value.requiredFor)
        writer.name("riskType")
        this.stringAdapter.toJson(writer, value.riskType)
        writer.endObject()
    }
}
