/*
 * Moshi adapter that decodes a JSON object into a WizardSelectionSubmissionDto and encodes it
 * back. fromJson reads six known keys through two shared child adapters, one for strings and one
 * for lists of PlanningSelectableTargetDto, and skips unknown keys. It tracks which of the three
 * prerequisite lists appeared as cleared bits in mask0. If any list is missing, construction goes
 * through a reflective constructor that applies the emptyList() defaults and is cached in
 * constructorRef. No key may hold a JSON null, and toJson writes all six keys in declaration
 * order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WizardSelectionSubmissionDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WizardSelectionSubmissionDto>() {
    @Volatile
    private var constructorRef: Constructor<WizardSelectionSubmissionDto>? = null

    /**
     * selectName yields the position in this list, so its order must stay in step with the when
     * branches and with the bit numbers used in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "proposalVersion",
        "inputFingerprint",
        "selectedTargets",
        "acceptedPrerequisiteTargets",
        "rejectedPrerequisiteTargets",
        "acknowledgedPrerequisiteRiskTargets",
    )

    /**
     * This adapter is shared by proposalVersion and inputFingerprint, since both are plain
     * strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "proposalVersion",
    )

    /**
     * One adapter instance serves selectedTargets and all three prerequisite lists.
     */
    private val listOfPlanningSelectableTargetDtoAdapter:
        JsonAdapter<List<PlanningSelectableTargetDto>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            PlanningSelectableTargetDto::class.java,
        ),
        emptySet(),
        "selectedTargets",
    )

    override fun toString(): String = "GeneratedJsonAdapter(WizardSelectionSubmissionDto)"

    override fun fromJson(reader: JsonReader): WizardSelectionSubmissionDto {
        var proposalVersion: String? = null
        var inputFingerprint: String? = null
        var selectedTargets: List<PlanningSelectableTargetDto>? = null
        var acceptedPrerequisiteTargets: List<PlanningSelectableTargetDto>? = null
        var rejectedPrerequisiteTargets: List<PlanningSelectableTargetDto>? = null
        var acknowledgedPrerequisiteRiskTargets: List<PlanningSelectableTargetDto>? = null
        // All bits start set. Bits 3, 4 and 5 stand for acceptedPrerequisiteTargets,
        // rejectedPrerequisiteTargets and acknowledgedPrerequisiteRiskTargets, and each is cleared
        // once its list is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key is repeated in the body, it is read again and the later value replaces the
            // earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null here fails at once with the property name and the reader's path,
                    // while an absent key is only reported after endObject.
                    proposalVersion = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "proposalVersion",
                            "proposalVersion",
                            reader,
                        )
                }

                1 -> {
                    inputFingerprint = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "inputFingerprint",
                            "inputFingerprint",
                            reader,
                        )
                }

                2 -> {
                    selectedTargets = listOfPlanningSelectableTargetDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "selectedTargets",
                            "selectedTargets",
                            reader,
                        )
                }

                3 -> {
                    acceptedPrerequisiteTargets = listOfPlanningSelectableTargetDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "acceptedPrerequisiteTargets",
                            "acceptedPrerequisiteTargets",
                            reader,
                        )
                    // 0xfffffff7 clears only bit 3, and an empty JSON array still counts as
                    // present.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    rejectedPrerequisiteTargets = listOfPlanningSelectableTargetDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "rejectedPrerequisiteTargets",
                            "rejectedPrerequisiteTargets",
                            reader,
                        )
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    acknowledgedPrerequisiteRiskTargets = listOfPlanningSelectableTargetDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "acknowledgedPrerequisiteRiskTargets",
                            "acknowledgedPrerequisiteRiskTargets",
                            reader,
                        )
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffc7 has every bit set except bits 3, 4 and 5. Example: a body with the three
        // required keys and only acceptedPrerequisiteTargets leaves mask0 at 0xfffffff7, so the
        // else branch fills the rejected and acknowledged lists with emptyList(). In the primary
        // path the as casts hold, because a bit is cleared only after a non-null list was stored.
        if (mask0 == 0xffffffc7.toInt()) {
            // All parameters with defaults are set; call the primary constructor directly.
            return WizardSelectionSubmissionDto(
                proposalVersion = proposalVersion ?: throw Util.missingProperty(
                    "proposalVersion",
                    "proposalVersion",
                    reader,
                ),
                inputFingerprint = inputFingerprint ?: throw Util.missingProperty(
                    "inputFingerprint",
                    "inputFingerprint",
                    reader,
                ),
                selectedTargets = selectedTargets ?: throw Util.missingProperty(
                    "selectedTargets",
                    "selectedTargets",
                    reader,
                ),
                acceptedPrerequisiteTargets = acceptedPrerequisiteTargets as List<PlanningSelectableTargetDto>,
                rejectedPrerequisiteTargets = rejectedPrerequisiteTargets as List<PlanningSelectableTargetDto>,
                acknowledgedPrerequisiteRiskTargets = acknowledgedPrerequisiteRiskTargets as List<PlanningSelectableTargetDto>,
            )
        } else {
            // We have to use the default constructor; some parameters have default values.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef
                ?: WizardSelectionSubmissionDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // Required keys are checked here, before the reflective call, so a missing one is
            // reported through Util.missingProperty with its name and the reader path.
            val proposalVersionArg = proposalVersion
                ?: throw Util.missingProperty(
                    "proposalVersion",
                    "proposalVersion",
                    reader,
                )
            val inputFingerprintArg = inputFingerprint
                ?: throw Util.missingProperty(
                    "inputFingerprint",
                    "inputFingerprint",
                    reader,
                )
            val selectedTargetsArg = selectedTargets
                ?: throw Util.missingProperty(
                    "selectedTargets",
                    "selectedTargets",
                    reader,
                )
            // Arguments follow the parameter order given to getDeclaredConstructor. Lists whose
            // bit is still set are passed as null and replaced by their defaults, and the final
            // null fills the marker slot.
            return localConstructor.newInstance(
                proposalVersionArg,
                inputFingerprintArg,
                selectedTargetsArg,
                acceptedPrerequisiteTargets,
                rejectedPrerequisiteTargets,
                acknowledgedPrerequisiteRiskTargets,
                mask0,
                null,
            )
        }
    }

    /**
     * Keys are written in a fixed order regardless of how the body was read, and a caller holding
     * a possibly null value must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: WizardSelectionSubmissionDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("proposalVersion")
        stringAdapter.toJson(writer, value_.proposalVersion)
        writer.name("inputFingerprint")
        stringAdapter.toJson(writer, value_.inputFingerprint)
        writer.name("selectedTargets")
        listOfPlanningSelectableTargetDtoAdapter.toJson(writer, value_.selectedTargets)
        writer.name("acceptedPrerequisiteTargets")
        // Default empty lists are written as empty arrays, so decoding and then encoding adds all
        // three prerequisite keys even when the input lacked them.
        listOfPlanningSelectableTargetDtoAdapter.toJson(writer, value_.acceptedPrerequisiteTargets)
        writer.name("rejectedPrerequisiteTargets")
        listOfPlanningSelectableTargetDtoAdapter.toJson(writer, value_.rejectedPrerequisiteTargets)
        writer.name("acknowledgedPrerequisiteRiskTargets")
        listOfPlanningSelectableTargetDtoAdapter.toJson(
            writer,
            value_.acknowledgedPrerequisiteRiskTargets,
        )
        writer.endObject()
    }
}
