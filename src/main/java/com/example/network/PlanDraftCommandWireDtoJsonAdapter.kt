/*
 * Converts PlanDraftCommandWireDto to and from JSON with Moshi, handling each field explicitly.
 * fromJson reads keys through a fixed options table, keeps each value in a local and records in a
 * bit mask which optional keys appeared. It then builds the object through the plain constructor
 * when all of them appeared, or through the Kotlin default-argument constructor, looked up once
 * and cached, when some did not. toJson writes all nine properties in declaration order through
 * the same delegate adapters.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanDraftCommandWireDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlanDraftCommandWireDto>() {

    /**
     * Positions here are the indices selectName returns, so case 0 is type and case 8 is target;
     * reordering this list means renumbering the when branches and mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "candidateKey",
        "targetDate",
        "targetSequence",
        "plannedMinutes",
        "confirmBelowMinimum",
        "date",
        "orderedCandidateKeys",
        "target"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * One nullable string adapter serves candidateKey, targetDate and date; the last argument
     * names the field for error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "candidateKey")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "targetSequence")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "confirmBelowMinimum")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "orderedCandidateKeys")
    private val nullableCurriculumTargetRefDtoAdapter: JsonAdapter<CurriculumTargetRefDto?> = moshi.adapter(CurriculumTargetRefDto::class.java, emptySet(), "target")

    /**
     * Caches the default-argument constructor; Volatile makes one thread's lookup visible to
     * others, though concurrent first calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PlanDraftCommandWireDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PlanDraftCommandWireDto)"

    override fun fromJson(reader: JsonReader): PlanDraftCommandWireDto? {
        var typeName: String? = null
        var candidateKey: String? = null
        var targetDate: String? = null
        var targetSequence: Int? = null
        var plannedMinutes: Int? = null
        var confirmBelow: Boolean? = null
        var dateLine: String? = null
        var ordered: List<String>? = null
        var target: CurriculumTargetRefDto? = null
        // Starts with all bits set. Reading optional key n (1 to 8) clears bit n, even when its
        // value is JSON null, so any bit still set tells the default-argument constructor to use
        // that parameter's default. Bit 0 is never cleared because type has no default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the object overwrites its earlier value, because each branch
            // simply reassigns its local.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null for type fails here, while a missing type key fails later
                // with missingProperty.
                0 -> typeName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)

                1 -> {
                    candidateKey = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }

                2 -> {
                    targetDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }

                3 -> {
                    targetSequence = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }

                4 -> {
                    plannedMinutes = nullableIntAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }

                5 -> {
                    confirmBelow = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }

                6 -> {
                    dateLine = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 6).inv()
                }

                7 -> {
                    ordered = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 7).inv()
                }

                8 -> {
                    target = nullableCurriculumTargetRefDtoAdapter.fromJson(reader)
                    mask = mask and (1 shl 8).inv()
                }
            }
        }
        reader.endObject()

        // Every optional property was present in the JSON, so no defaults are needed.
        if (mask == -511) {
            // A mask of -511 means only bit 0 remains set, since bits 1 to 8 (worth 510) were all
            // cleared.
            return PlanDraftCommandWireDto(
                type = typeName ?: throw Util.missingProperty("type", "type", reader),
                candidateKey = candidateKey,
                targetDate = targetDate,
                targetSequence = targetSequence,
                plannedMinutes = plannedMinutes,
                confirmBelowMinimum = confirmBelow,
                date = dateLine,
                orderedCandidateKeys = ordered,
                target = target,
            )
        }

        // Kotlin emits this synthetic constructor for default arguments; its extra Int takes the
        // mask, and its DefaultConstructorMarker is passed as null.
        val ctor = constructorRef ?: PlanDraftCommandWireDto::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Boolean::class.javaObjectType,
            String::class.java,
            List::class.java,
            CurriculumTargetRefDto::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        // For example, JSON with only type and plannedMinutes leaves mask -17, so parameters 1–3
        // and 5–8 take their null defaults and plannedMinutes keeps its value.
        return ctor.newInstance(
            typeName ?: throw Util.missingProperty("type", "type", reader),
            candidateKey,
            targetDate,
            targetSequence,
            plannedMinutes,
            confirmBelow,
            dateLine,
            ordered,
            target,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: PlanDraftCommandWireDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including nulls; the writer's serializeNulls setting decides
        // whether null pairs appear in the output.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("candidateKey")
        nullableStringAdapter.toJson(writer, value.candidateKey)
        writer.name("targetDate")
        nullableStringAdapter.toJson(writer, value.targetDate)
        writer.name("targetSequence")
        nullableIntAdapter.toJson(writer, value.targetSequence)
        writer.name("plannedMinutes")
        nullableIntAdapter.toJson(writer, value.plannedMinutes)
        writer.name("confirmBelowMinimum")
        nullableBooleanAdapter.toJson(writer, value.confirmBelowMinimum)
        writer.name("date")
        nullableStringAdapter.toJson(writer, value.date)
        writer.name("orderedCandidateKeys")
        nullableListOfStringAdapter.toJson(writer, value.orderedCandidateKeys)
        writer.name("target")
        nullableCurriculumTargetRefDtoAdapter.toJson(writer, value.target)
        writer.endObject()
    }
}
