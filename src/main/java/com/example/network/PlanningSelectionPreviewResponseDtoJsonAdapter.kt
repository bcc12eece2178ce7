/*
 * Converts between JSON objects and PlanningSelectionPreviewResponseDto with Moshi, handing each
 * property's value to a per-type adapter obtained from the Moshi instance at construction.
 * fromJson streams the object's keys and matches each against a fixed option table. Each key's
 * position there is also its constructor parameter index and its bit in a presence mask. After the
 * object closes, fromJson checks required values. It then either calls the primary constructor
 * directly or, when any defaulted key was absent, reflectively calls the defaults constructor with
 * that mask. toJson writes all twenty-four properties in the same fixed order, and the only
 * mutable state is the cached reflective constructor.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [PlanningSelectionPreviewResponseDto].
 *
 * Required keys: previewVersion, proposalVersion, inputFingerprint,
 * selectionFingerprint, selectionSnapshot, totalAvailableMinutes,
 * currentWeekEstimatedMinutes, futureCycleEstimatedMinutes,
 * totalCycleEstimatedMinutes, shortfallMinutes, budgetStatus,
 * scheduleFeasibilityEvaluated.
 * Keys falling back to constructor defaults when absent:
 * selectedExamScopeCoveragePercent, examEligibleMinutes,
 * unselectedExamTopicIds, advisories, prerequisiteRisks,
 * learningCommitments, policyProfileVersion, policyRulesActiveCount,
 * assessmentId, selectionBasis, selectedExamTopicIds, userAddedTopicIds.
 *
 * Concurrency: stateless after construction except the lazily resolved
 * defaults constructor; [constructorRef] is @Volatile for safe publication of
 * that constructor across threads.
 */
class PlanningSelectionPreviewResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlanningSelectionPreviewResponseDto>() {

    /**
     * Position in this list carries meaning: key n selects branch n in fromJson, clears mask bit n
     * and matches constructor parameter n. Reordering or inserting a key means updating the when
     * branches, the hex masks, the all-present mask value, the reflective parameter list and the
     * newInstance argument order together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "previewVersion",
        "proposalVersion",
        "inputFingerprint",
        "selectionFingerprint",
        "selectionSnapshot",
        "totalAvailableMinutes",
        "currentWeekEstimatedMinutes",
        "futureCycleEstimatedMinutes",
        "totalCycleEstimatedMinutes",
        "shortfallMinutes",
        "budgetStatus",
        "scheduleFeasibilityEvaluated",
        "selectedExamScopeCoveragePercent",
        "examEligibleMinutes",
        "unselectedExamTopicIds",
        "advisories",
        "prerequisiteRisks",
        "learningCommitments",
        "policyProfileVersion",
        "policyRulesActiveCount",
        "assessmentId",
        "selectionBasis",
        "selectedExamTopicIds",
        "userAddedTopicIds",
    )

    /**
     * Shared by the five non-null String properties. It still returns null for a JSON null, which
     * each read branch turns into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "previewVersion",
    )

    /**
     * selectionSnapshot is the only object-typed property that must be non-null, so its null
     * result is rejected like the required scalars.
     */
    private val planningSelectionSnapshotDtoAdapter: JsonAdapter<PlanningSelectionSnapshotDto> = moshi.adapter(
        PlanningSelectionSnapshotDto::class.java,
        emptySet(),
        "selectionSnapshot",
    )

    /**
     * Shared by the five required minute counts. Values that are not whole numbers within Int
     * range are rejected by the reader itself, so the branches' null checks only catch an explicit
     * JSON null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "totalAvailableMinutes",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "scheduleFeasibilityEvaluated",
    )

    /**
     * javaObjectType asks for the boxed java.lang.Double adapter so that a JSON null can be stored
     * as a Kotlin null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(),
        "selectedExamScopeCoveragePercent",
    )

    /**
     * Boxed Int adapter shared by examEligibleMinutes and policyRulesActiveCount, the two Int
     * properties that accept null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "examEligibleMinutes",
    )

    /**
     * Shared by the three list-of-String properties. All three reject an explicit JSON null even
     * though a missing key falls back to the constructor default.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "unselectedExamTopicIds",
    )

    private val listOfPlanningTopicAdvisoryDtoAdapter: JsonAdapter<List<PlanningTopicAdvisoryDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PlanningTopicAdvisoryDto::class.java),
        emptySet(),
        "advisories",
    )

    private val listOfPlanningPrerequisiteRiskDtoAdapter: JsonAdapter<List<PlanningPrerequisiteRiskDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PlanningPrerequisiteRiskDto::class.java),
        emptySet(),
        "prerequisiteRisks",
    )

    /**
     * learningCommitments is the only object-typed property whose null result is stored as read
     * rather than rejected.
     */
    private val nullablePlanningPreviewLearningCommitmentsDtoAdapter: JsonAdapter<PlanningPreviewLearningCommitmentsDto?> =
        moshi.adapter(
            PlanningPreviewLearningCommitmentsDto::class.java,
            emptySet(),
            "learningCommitments",
        )

    /**
     * Same Java type as stringAdapter, but used for the three nullable String properties, whose
     * results are never null-checked.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "policyProfileVersion",
    )

    /**
     * Filled lazily the first time a defaulted key is missing, then reused. Its lookup lists the
     * twenty-four property types in declaration order, with required Int and Boolean as primitives
     * and nullable ones boxed, followed by an Int mask and Moshi's marker class. That list must
     * stay in step with the DTO's constructor signature. Two threads may both perform the lookup
     * at once; each stores an equivalent constructor, so the race only repeats the reflection
     * work.
     */
    @Volatile
    private var constructorRef: Constructor<PlanningSelectionPreviewResponseDto>? = null

    /**
     * Label shown wherever the adapter itself is printed, such as in Moshi's diagnostic messages.
     */
    override fun toString(): String = "GeneratedJsonAdapter(" + "PlanningSelectionPreviewResponseDto" + ")"

    /**
     * Reads exactly one JSON object. A null value for a non-nullable property throws as soon as it
     * is read, while a missing required key is only reported after the whole object has been
     * consumed.
     */
    override fun fromJson(reader: JsonReader): PlanningSelectionPreviewResponseDto {
        // Bit i stands for constructor parameter i, and a set bit means that parameter takes its
        // default. Starting from -1 sets all 32 bits, and only bits 12 to 23, the defaulted
        // parameters, are ever cleared, each one when its key is read.
        var mask0 = -1
        var previewVersion: String? = null
        var proposalVersion: String? = null
        var inputFingerprint: String? = null
        var selectionFingerprint: String? = null
        var selectionSnapshot: PlanningSelectionSnapshotDto? = null
        var totalAvailableMinutes: Int? = null
        var currentWeekEstimatedMinutes: Int? = null
        var futureCycleEstimatedMinutes: Int? = null
        var totalCycleEstimatedMinutes: Int? = null
        var shortfallMinutes: Int? = null
        var budgetStatus: String? = null
        var scheduleFeasibilityEvaluated: Boolean? = null
        var selectedExamScopeCoveragePercent: Double? = null
        var examEligibleMinutes: Int? = null
        var unselectedExamTopicIds: List<String>? = null
        var advisories: List<PlanningTopicAdvisoryDto>? = null
        var prerequisiteRisks: List<PlanningPrerequisiteRiskDto>? = null
        var learningCommitments: PlanningPreviewLearningCommitmentsDto? = null
        var policyProfileVersion: String? = null
        var policyRulesActiveCount: Int? = null
        var assessmentId: String? = null
        var selectionBasis: String? = null
        var selectedExamTopicIds: List<String>? = null
        var userAddedTopicIds: List<String>? = null

        // The adapter itself does not accept a JSON null here; beginObject fails on any token
        // other than an object start.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unknown key without
            // consuming the name. A repeated key is simply read again, so the later value wins and
            // its mask bit stays cleared.
            when (reader.selectName(options)) {
                0 -> {
                    previewVersion = stringAdapter.fromJson(reader)
                    // Required key: an explicit null fails immediately, naming the property and
                    // the JSON key, which are identical throughout this adapter.
                    if (previewVersion == null) {
                        throw Util.unexpectedNull("previewVersion", "previewVersion", reader)
                    }
                }
                1 -> {
                    proposalVersion = stringAdapter.fromJson(reader)
                    if (proposalVersion == null) {
                        throw Util.unexpectedNull("proposalVersion", "proposalVersion", reader)
                    }
                }
                2 -> {
                    inputFingerprint = stringAdapter.fromJson(reader)
                    if (inputFingerprint == null) {
                        throw Util.unexpectedNull("inputFingerprint", "inputFingerprint", reader)
                    }
                }
                3 -> {
                    selectionFingerprint = stringAdapter.fromJson(reader)
                    if (selectionFingerprint == null) {
                        throw Util.unexpectedNull("selectionFingerprint", "selectionFingerprint", reader)
                    }
                }
                4 -> {
                    selectionSnapshot = planningSelectionSnapshotDtoAdapter.fromJson(reader)
                    if (selectionSnapshot == null) {
                        throw Util.unexpectedNull("selectionSnapshot", "selectionSnapshot", reader)
                    }
                }
                5 -> {
                    totalAvailableMinutes = intAdapter.fromJson(reader)
                    if (totalAvailableMinutes == null) {
                        throw Util.unexpectedNull("totalAvailableMinutes", "totalAvailableMinutes", reader)
                    }
                }
                6 -> {
                    currentWeekEstimatedMinutes = intAdapter.fromJson(reader)
                    if (currentWeekEstimatedMinutes == null) {
                        throw Util.unexpectedNull("currentWeekEstimatedMinutes", "currentWeekEstimatedMinutes", reader)
                    }
                }
                7 -> {
                    futureCycleEstimatedMinutes = intAdapter.fromJson(reader)
                    if (futureCycleEstimatedMinutes == null) {
                        throw Util.unexpectedNull("futureCycleEstimatedMinutes", "futureCycleEstimatedMinutes", reader)
                    }
                }
                8 -> {
                    totalCycleEstimatedMinutes = intAdapter.fromJson(reader)
                    if (totalCycleEstimatedMinutes == null) {
                        throw Util.unexpectedNull("totalCycleEstimatedMinutes", "totalCycleEstimatedMinutes", reader)
                    }
                }
                9 -> {
                    shortfallMinutes = intAdapter.fromJson(reader)
                    if (shortfallMinutes == null) {
                        throw Util.unexpectedNull("shortfallMinutes", "shortfallMinutes", reader)
                    }
                }
                10 -> {
                    budgetStatus = stringAdapter.fromJson(reader)
                    if (budgetStatus == null) {
                        throw Util.unexpectedNull("budgetStatus", "budgetStatus", reader)
                    }
                }
                11 -> {
                    scheduleFeasibilityEvaluated = booleanAdapter.fromJson(reader)
                    if (scheduleFeasibilityEvaluated == null) {
                        throw Util.unexpectedNull("scheduleFeasibilityEvaluated", "scheduleFeasibilityEvaluated", reader)
                    }
                }
                12 -> {
                    selectedExamScopeCoveragePercent = nullableDoubleAdapter.fromJson(reader)
                    // Clears bit 12. The bit is cleared even when the value read is null, so an
                    // explicit JSON null reaches the constructor as null instead of being replaced
                    // by the default.
                    mask0 = mask0 and 0xFFFFEFFF.toInt()
                }
                13 -> {
                    examEligibleMinutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFDFFF.toInt()
                }
                14 -> {
                    unselectedExamTopicIds = listOfStringAdapter.fromJson(reader)
                    // An explicit null for this defaulted list is rejected just as for a required
                    // field; only an absent key lets the default apply.
                    if (unselectedExamTopicIds == null) {
                        throw Util.unexpectedNull("unselectedExamTopicIds", "unselectedExamTopicIds", reader)
                    }
                    mask0 = mask0 and 0xFFFFBFFF.toInt()
                }
                15 -> {
                    advisories = listOfPlanningTopicAdvisoryDtoAdapter.fromJson(reader)
                    if (advisories == null) {
                        throw Util.unexpectedNull("advisories", "advisories", reader)
                    }
                    mask0 = mask0 and 0xFFFF7FFF.toInt()
                }
                16 -> {
                    prerequisiteRisks = listOfPlanningPrerequisiteRiskDtoAdapter.fromJson(reader)
                    if (prerequisiteRisks == null) {
                        throw Util.unexpectedNull("prerequisiteRisks", "prerequisiteRisks", reader)
                    }
                    mask0 = mask0 and 0xFFFEFFFF.toInt()
                }
                17 -> {
                    learningCommitments = nullablePlanningPreviewLearningCommitmentsDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFDFFFF.toInt()
                }
                18 -> {
                    policyProfileVersion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFBFFFF.toInt()
                }
                19 -> {
                    policyRulesActiveCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFF7FFFF.toInt()
                }
                20 -> {
                    assessmentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFEFFFFF.toInt()
                }
                21 -> {
                    selectionBasis = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFDFFFFF.toInt()
                }
                22 -> {
                    selectedExamTopicIds = listOfStringAdapter.fromJson(reader)
                    if (selectedExamTopicIds == null) {
                        throw Util.unexpectedNull("selectedExamTopicIds", "selectedExamTopicIds", reader)
                    }
                    mask0 = mask0 and 0xFFBFFFFF.toInt()
                }
                23 -> {
                    userAddedTopicIds = listOfStringAdapter.fromJson(reader)
                    if (userAddedTopicIds == null) {
                        throw Util.unexpectedNull("userAddedTopicIds", "userAddedTopicIds", reader)
                    }
                    // Bit 23 is the highest defaulted position. Bits 24 to 31 are never cleared,
                    // which is why the all-present mask value begins with 0xFF.
                    mask0 = mask0 and 0xFF7FFFFF.toInt()
                }
                -1 -> {
                    // Both calls are needed because the unmatched name is still pending and its
                    // value, of whatever shape, must be consumed. Unknown keys are therefore
                    // ignored, unless the reader was configured to fail on unknown names, in which
                    // case skipName throws.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xFF000FFF is -1 with bits 12 through 23 cleared, meaning every defaulted key was seen.
        // For example, if only "advisories" (index 15) was absent, bit 15 stays set and mask0 is
        // 0xFF008FFF, so the reflective branch runs instead. In this direct branch the list casts
        // cannot fail, because each list key was read and each read rejected null. Required keys
        // have no mask bit, so they still need the elvis checks.
        if (mask0 == 0xFF000FFF.toInt()) {
            // Every parameter with a default value was present in the JSON
            // input. Construct without reflection.
            @Suppress("UNCHECKED_CAST")
            return PlanningSelectionPreviewResponseDto(
                previewVersion = previewVersion ?: throw Util.missingProperty("previewVersion", "previewVersion", reader),
                proposalVersion = proposalVersion ?: throw Util.missingProperty("proposalVersion", "proposalVersion", reader),
                inputFingerprint = inputFingerprint ?: throw Util.missingProperty("inputFingerprint", "inputFingerprint", reader),
                selectionFingerprint = selectionFingerprint ?: throw Util.missingProperty("selectionFingerprint", "selectionFingerprint", reader),
                selectionSnapshot = selectionSnapshot ?: throw Util.missingProperty("selectionSnapshot", "selectionSnapshot", reader),
                totalAvailableMinutes = totalAvailableMinutes ?: throw Util.missingProperty("totalAvailableMinutes", "totalAvailableMinutes", reader),
                currentWeekEstimatedMinutes = currentWeekEstimatedMinutes ?: throw Util.missingProperty("currentWeekEstimatedMinutes", "currentWeekEstimatedMinutes", reader),
                futureCycleEstimatedMinutes = futureCycleEstimatedMinutes ?: throw Util.missingProperty("futureCycleEstimatedMinutes", "futureCycleEstimatedMinutes", reader),
                totalCycleEstimatedMinutes = totalCycleEstimatedMinutes ?: throw Util.missingProperty("totalCycleEstimatedMinutes", "totalCycleEstimatedMinutes", reader),
                shortfallMinutes = shortfallMinutes ?: throw Util.missingProperty("shortfallMinutes", "shortfallMinutes", reader),
                budgetStatus = budgetStatus ?: throw Util.missingProperty("budgetStatus", "budgetStatus", reader),
                scheduleFeasibilityEvaluated = scheduleFeasibilityEvaluated ?: throw Util.missingProperty("scheduleFeasibilityEvaluated", "scheduleFeasibilityEvaluated", reader),
                selectedExamScopeCoveragePercent = selectedExamScopeCoveragePercent,
                examEligibleMinutes = examEligibleMinutes,
                unselectedExamTopicIds = unselectedExamTopicIds as List<String>,
                advisories = advisories as List<PlanningTopicAdvisoryDto>,
                prerequisiteRisks = prerequisiteRisks as List<PlanningPrerequisiteRiskDto>,
                learningCommitments = learningCommitments,
                policyProfileVersion = policyProfileVersion,
                policyRulesActiveCount = policyRulesActiveCount,
                assessmentId = assessmentId,
                selectionBasis = selectionBasis,
                selectedExamTopicIds = selectedExamTopicIds as List<String>,
                userAddedTopicIds = userAddedTopicIds as List<String>,
            )
        } else {
            // Some defaulted parameters were absent; use the synthetic
            // defaults constructor with the presence mask.
            val localConstructorRef = this.constructorRef
                ?: PlanningSelectionPreviewResponseDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    PlanningSelectionSnapshotDto::class.java,
                    java.lang.Integer.TYPE,
                    java.lang.Integer.TYPE,
                    java.lang.Integer.TYPE,
                    java.lang.Integer.TYPE,
                    java.lang.Integer.TYPE,
                    String::class.java,
                    java.lang.Boolean.TYPE,
                    Double::class.javaObjectType,
                    Int::class.javaObjectType,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    PlanningPreviewLearningCommitmentsDto::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }

            // Missing required keys are only detectable here, as a variable still at its initial
            // null. A key present with a JSON null already threw unexpectedNull inside the loop.
            if (previewVersion == null) {
                throw Util.missingProperty("previewVersion", "previewVersion", reader)
            }
            if (proposalVersion == null) {
                throw Util.missingProperty("proposalVersion", "proposalVersion", reader)
            }
            if (inputFingerprint == null) {
                throw Util.missingProperty("inputFingerprint", "inputFingerprint", reader)
            }
            if (selectionFingerprint == null) {
                throw Util.missingProperty("selectionFingerprint", "selectionFingerprint", reader)
            }
            if (selectionSnapshot == null) {
                throw Util.missingProperty("selectionSnapshot", "selectionSnapshot", reader)
            }
            if (totalAvailableMinutes == null) {
                throw Util.missingProperty("totalAvailableMinutes", "totalAvailableMinutes", reader)
            }
            if (currentWeekEstimatedMinutes == null) {
                throw Util.missingProperty("currentWeekEstimatedMinutes", "currentWeekEstimatedMinutes", reader)
            }
            if (futureCycleEstimatedMinutes == null) {
                throw Util.missingProperty("futureCycleEstimatedMinutes", "futureCycleEstimatedMinutes", reader)
            }
            if (totalCycleEstimatedMinutes == null) {
                throw Util.missingProperty("totalCycleEstimatedMinutes", "totalCycleEstimatedMinutes", reader)
            }
            if (shortfallMinutes == null) {
                throw Util.missingProperty("shortfallMinutes", "shortfallMinutes", reader)
            }
            if (budgetStatus == null) {
                throw Util.missingProperty("budgetStatus", "budgetStatus", reader)
            }
            if (scheduleFeasibilityEvaluated == null) {
                throw Util.missingProperty("scheduleFeasibilityEvaluated", "scheduleFeasibilityEvaluated", reader)
            }

            // Arguments follow the declared constructor order, then the mask, then null for the
            // marker slot. Every defaulted parameter is a reference type, so an absent one is
            // passed as null and the constructor substitutes its default wherever the matching
            // mask bit is still set.
            return localConstructorRef.newInstance(
                previewVersion,
                proposalVersion,
                inputFingerprint,
                selectionFingerprint,
                selectionSnapshot,
                totalAvailableMinutes,
                currentWeekEstimatedMinutes,
                futureCycleEstimatedMinutes,
                totalCycleEstimatedMinutes,
                shortfallMinutes,
                budgetStatus,
                scheduleFeasibilityEvaluated,
                selectedExamScopeCoveragePercent,
                examEligibleMinutes,
                unselectedExamTopicIds,
                advisories,
                prerequisiteRisks,
                learningCommitments,
                policyProfileVersion,
                policyRulesActiveCount,
                assessmentId,
                selectionBasis,
                selectedExamTopicIds,
                userAddedTopicIds,
                mask0,
                null,
            )
        }
    }

    /**
     * Every property is written, including nullable ones holding null. Whether those null entries
     * appear in the output depends on the writer's serializeNulls setting, and key order matches
     * the options table.
     */
    override fun toJson(writer: JsonWriter, value_: PlanningSelectionPreviewResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Defaulted properties are written with their current values as well. A DTO read with
        // missing keys is therefore written back with those defaults spelled out explicitly.
        writer.beginObject()
        writer.name("previewVersion")
        stringAdapter.toJson(writer, value_.previewVersion)
        writer.name("proposalVersion")
        stringAdapter.toJson(writer, value_.proposalVersion)
        writer.name("inputFingerprint")
        stringAdapter.toJson(writer, value_.inputFingerprint)
        writer.name("selectionFingerprint")
        stringAdapter.toJson(writer, value_.selectionFingerprint)
        writer.name("selectionSnapshot")
        planningSelectionSnapshotDtoAdapter.toJson(writer, value_.selectionSnapshot)
        writer.name("totalAvailableMinutes")
        intAdapter.toJson(writer, value_.totalAvailableMinutes)
        writer.name("currentWeekEstimatedMinutes")
        intAdapter.toJson(writer, value_.currentWeekEstimatedMinutes)
        writer.name("futureCycleEstimatedMinutes")
        intAdapter.toJson(writer, value_.futureCycleEstimatedMinutes)
        writer.name("totalCycleEstimatedMinutes")
        intAdapter.toJson(writer, value_.totalCycleEstimatedMinutes)
        writer.name("shortfallMinutes")
        intAdapter.toJson(writer, value_.shortfallMinutes)
        writer.name("budgetStatus")
        stringAdapter.toJson(writer, value_.budgetStatus)
        writer.name("scheduleFeasibilityEvaluated")
        booleanAdapter.toJson(writer, value_.scheduleFeasibilityEvaluated)
        writer.name("selectedExamScopeCoveragePercent")
        // Nullable properties go through the boxed or nullable adapters, which accept null; the
        // required ones above go through adapters that expect a non-null value.
        nullableDoubleAdapter.toJson(writer, value_.selectedExamScopeCoveragePercent)
        writer.name("examEligibleMinutes")
        nullableIntAdapter.toJson(writer, value_.examEligibleMinutes)
        writer.name("unselectedExamTopicIds")
        listOfStringAdapter.toJson(writer, value_.unselectedExamTopicIds)
        writer.name("advisories")
        listOfPlanningTopicAdvisoryDtoAdapter.toJson(writer, value_.advisories)
        writer.name("prerequisiteRisks")
        listOfPlanningPrerequisiteRiskDtoAdapter.toJson(writer, value_.prerequisiteRisks)
        writer.name("learningCommitments")
        nullablePlanningPreviewLearningCommitmentsDtoAdapter.toJson(writer, value_.learningCommitments)
        writer.name("policyProfileVersion")
        nullableStringAdapter.toJson(writer, value_.policyProfileVersion)
        writer.name("policyRulesActiveCount")
        nullableIntAdapter.toJson(writer, value_.policyRulesActiveCount)
        writer.name("assessmentId")
        nullableStringAdapter.toJson(writer, value_.assessmentId)
        writer.name("selectionBasis")
        nullableStringAdapter.toJson(writer, value_.selectionBasis)
        writer.name("selectedExamTopicIds")
        listOfStringAdapter.toJson(writer, value_.selectedExamTopicIds)
        writer.name("userAddedTopicIds")
        listOfStringAdapter.toJson(writer, value_.userAddedTopicIds)
        writer.endObject()
    }
}
