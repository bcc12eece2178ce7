/*
 * Moshi adapter that turns a JSON object into a WizardSelectionPreviewRequestDto and back.
 * fromJson reads the four known keys in any order, using one child adapter per property type, and
 * skips all other keys. It records in mask0 which of the two defaulted constructor parameters were
 * seen. After the object ends, it calls either the primary constructor or, when a default is
 * needed, a reflective constructor that takes the mask and is cached in constructorRef. toJson
 * writes the same four keys in a fixed order and needs a non-null value.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WizardSelectionPreviewRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WizardSelectionPreviewRequestDto>() {
    @Volatile
    private var constructorRef: Constructor<WizardSelectionPreviewRequestDto>? = null

    /**
     * The order here must match the when branches in fromJson: selectName returns 0 for mode
     * through 3 for budgetAdjustments, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "mode",
        "confirmedHours",
        "selection",
        "budgetAdjustments",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "mode",
    )

    private val listOfConfirmedHourRequestDtoAdapter: JsonAdapter<List<ConfirmedHourRequestDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ConfirmedHourRequestDto::class.java),
            emptySet(),
            "confirmedHours",
        )

    private val wizardSelectionSubmissionDtoAdapter: JsonAdapter<WizardSelectionSubmissionDto> =
        moshi.adapter(
            WizardSelectionSubmissionDto::class.java,
            emptySet(),
            "selection",
        )

    /**
     * This adapter is declared nullable, so a JSON null for budgetAdjustments decodes to null
     * instead of failing, unlike the other three properties.
     */
    private val nullableBudgetAdjustmentInputDtoAdapter: JsonAdapter<BudgetAdjustmentInputDto?> =
        moshi.adapter(
            BudgetAdjustmentInputDto::class.java,
            emptySet(),
            "budgetAdjustments",
        )

    override fun toString(): String = "GeneratedJsonAdapter(WizardSelectionPreviewRequestDto)"

    override fun fromJson(reader: JsonReader): WizardSelectionPreviewRequestDto {
        var mode: String? = null
        var confirmedHours: List<ConfirmedHourRequestDto>? = null
        var selection: WizardSelectionSubmissionDto? = null
        var budgetAdjustments: BudgetAdjustmentInputDto? = null
        // All bits start set, and clearing bit n marks constructor parameter n as read. Only bit 0
        // (mode) and bit 3 (budgetAdjustments) are ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "mode",
                        "mode",
                        reader,
                    )
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    confirmedHours = listOfConfirmedHourRequestDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "confirmedHours",
                            "confirmedHours",
                            reader,
                        )
                }

                2 -> {
                    selection = wizardSelectionSubmissionDtoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "selection",
                            "selection",
                            reader,
                        )
                }

                3 -> {
                    // Even an explicit JSON null clears bit 3, so the constructor receives null
                    // rather than the default for budgetAdjustments.
                    budgetAdjustments = nullableBudgetAdjustmentInputDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff6 means bits 0 and 3 are both cleared. Example: a body with mode,
        // confirmedHours and selection but no budgetAdjustments leaves mask0 at 0xfffffffe, so the
        // else branch runs and budgetAdjustments takes its default.
        if (mask0 == 0xfffffff6.toInt()) {
            // All parameters with defaults are set; call the primary constructor directly.
            return WizardSelectionPreviewRequestDto(
                mode = mode as String,
                confirmedHours = confirmedHours ?: throw Util.missingProperty(
                    "confirmedHours",
                    "confirmedHours",
                    reader,
                ),
                selection = selection ?: throw Util.missingProperty(
                    "selection",
                    "selection",
                    reader,
                ),
                budgetAdjustments = budgetAdjustments,
            )
        } else {
            // We have to use the default constructor; some parameters have default values.
            val localConstructor = constructorRef
                ?: WizardSelectionPreviewRequestDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    WizardSelectionSubmissionDto::class.java,
                    BudgetAdjustmentInputDto::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }
            // Bits still set in mask0 make this constructor ignore the passed value, so mode may
            // be null here, and use the parameter's default instead. The trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(
                mode,
                confirmedHours ?: throw Util.missingProperty(
                    "confirmedHours",
                    "confirmedHours",
                    reader,
                ),
                selection ?: throw Util.missingProperty(
                    "selection",
                    "selection",
                    reader,
                ),
                budgetAdjustments,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: WizardSelectionPreviewRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mode")
        stringAdapter.toJson(writer, value_.mode)
        writer.name("confirmedHours")
        listOfConfirmedHourRequestDtoAdapter.toJson(writer, value_.confirmedHours)
        writer.name("selection")
        wizardSelectionSubmissionDtoAdapter.toJson(writer, value_.selection)
        writer.name("budgetAdjustments")
        nullableBudgetAdjustmentInputDtoAdapter.toJson(writer, value_.budgetAdjustments)
        writer.endObject()
    }
}
