/*
 * Converts the network DTOs of a plan-draft editing session into domain models, and throws
 * IllegalArgumentException when a required value is missing, blank, negative or unsupported.
 * Conversion runs top-down: the session mapper calls the draft mapper, which calls the output
 * mapper, which maps every day. Each day then maps its items, rest blocks and blocked intervals,
 * and the output also maps unscheduled items and warnings. No mapper catches exceptions, so one
 * bad nested element aborts the whole session conversion. Callers get either a fully built session
 * or an exception.
 */
package com.example.data.mapper

import com.example.domain.model.PlanDraft
import com.example.domain.model.PlanDraftBlockedInterval
import com.example.domain.model.PlanDraftDay
import com.example.domain.model.PlanDraftItem
import com.example.domain.model.PlanDraftOutput
import com.example.domain.model.PlanDraftRestBlock
import com.example.domain.model.PlanDraftSession
import com.example.domain.model.PlanDraftStatus
import com.example.domain.model.PlanDraftUnscheduledItem
import com.example.domain.model.PlanDraftWarning
import com.example.domain.model.PlanEditSessionStatus
import com.example.network.PlanDraftBlockedIntervalDto
import com.example.network.PlanDraftDayDto
import com.example.network.PlanDraftDto
import com.example.network.PlanDraftItemDto
import com.example.network.PlanDraftOutputDto
import com.example.network.PlanDraftRestBlockDto
import com.example.network.PlanDraftSessionDto
import com.example.network.PlanDraftUnscheduledItemDto
import com.example.network.PlanDraftWarningDto

/**
 * Compared by exact string equality in the output mapper, so a null, differently cased or
 * otherwise different contractVersion is rejected.
 */
private const val SUPPORTED_OUTPUT_CONTRACT = "PLANNING_OUTPUT_V1"

/**
 * Arguments are evaluated in the order written, so the first failing field decides which message
 * is thrown. Ids go through takeIf(isNotBlank), which makes "" or "   " behave exactly like null.
 * editableDates is only null-checked, so an empty list is accepted. The nested draft is converted
 * last, and its own failures propagate unchanged.
 */
fun PlanDraftSessionDto.toDomain(): PlanDraftSession = PlanDraftSession(
    sessionId = sessionId?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required sessionId"),
    sessionStatus = PlanEditSessionStatus.fromWire(sessionStatus)
        ?: throw IllegalArgumentException("Invalid or unknown sessionStatus: $sessionStatus"),
    sessionBasePlanVersionId = sessionBasePlanVersionId?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required sessionBasePlanVersionId"),
    headPlanVersionId = headPlanVersionId?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required headPlanVersionId"),
    editableDates = editableDates ?: throw IllegalArgumentException("Missing required editableDates"),
    draft = draft?.toDomain() ?: throw IllegalArgumentException("Missing required draft in session")
)

fun PlanDraftDto.toDomain(): PlanDraft {
    val draftId = id?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required draft id")
    val statusEnum = PlanDraftStatus.fromWire(status)
        ?: throw IllegalArgumentException("Invalid or unknown draft status: $status")
    // Revision must be present and at least zero; it also drives the isDirty check below.
    val rev = revision ?: throw IllegalArgumentException("Missing required draft revision")
    if (rev < 0) throw IllegalArgumentException("Draft revision cannot be negative: $rev")
    val basePlanVersionIdVal = basePlanVersionId?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required draft basePlanVersionId")
    val dirty = isDirty ?: throw IllegalArgumentException("Missing required draft isDirty")
    // Keeps isDirty consistent with revision. With revision 0, isDirty must be false; with
    // revision 3, it must be true. Revision 0 with isDirty true, or revision 2 with isDirty false,
    // throws. The flag is then stored as received rather than recomputed.
    if (dirty != (rev > 0)) {
        throw IllegalArgumentException("Draft isDirty ($dirty) must equal revision > 0 ($rev)")
    }
    return PlanDraft(
        id = draftId,
        status = statusEnum,
        revision = rev,
        basePlanVersionId = basePlanVersionIdVal,
        isDirty = dirty,
        output = output?.toDomain() ?: throw IllegalArgumentException("Missing required draft output")
    )
}

fun PlanDraftOutputDto.toDomain(): PlanDraftOutput {
    // Checked before every other output field, so an unsupported contract is reported even when
    // the rest of the payload is also invalid.
    if (contractVersion != SUPPORTED_OUTPUT_CONTRACT) {
        throw IllegalArgumentException("Unsupported contractVersion: $contractVersion (expected $SUPPORTED_OUTPUT_CONTRACT)")
    }
    val policyVersionVal = policyVersion?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required policyVersion")
    // startsOn and endsOn are kept as strings. Only non-blankness is checked: they are not parsed
    // as dates or compared with each other.
    val startsOnVal = startsOn?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required startsOn")
    val endsOnVal = endsOn?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required endsOn")
    // Each total is checked only for presence and sign. The three totals are not compared with one
    // another or with the per-day figures, so a maintainer relying on planned plus remaining
    // equalling capacity must check that elsewhere.
    val totalCapacity = totalCapacityMinutes ?: throw IllegalArgumentException("Missing totalCapacityMinutes")
    if (totalCapacity < 0) throw IllegalArgumentException("totalCapacityMinutes cannot be negative: $totalCapacity")
    val totalPlanned = totalPlannedMinutes ?: throw IllegalArgumentException("Missing totalPlannedMinutes")
    if (totalPlanned < 0) throw IllegalArgumentException("totalPlannedMinutes cannot be negative: $totalPlanned")
    val totalRemaining = totalRemainingMinutes ?: throw IllegalArgumentException("Missing totalRemainingMinutes")
    if (totalRemaining < 0) throw IllegalArgumentException("totalRemainingMinutes cannot be negative: $totalRemaining")

    // Days are required, but an empty list is accepted. Days are mapped in list order, and the
    // first invalid day stops the conversion.
    val daysList = days?.map { it.toDomain() }
        ?: throw IllegalArgumentException("Missing required days list")
    return PlanDraftOutput(
        contractVersion = contractVersion,
        policyVersion = policyVersionVal,
        startsOn = startsOnVal,
        endsOn = endsOnVal,
        totalCapacityMinutes = totalCapacity,
        totalPlannedMinutes = totalPlanned,
        totalRemainingMinutes = totalRemaining,
        days = daysList,
        unscheduled = unscheduled?.map { it.toDomain() } ?: emptyList(),
        warnings = warnings?.map { it.toDomain() } ?: emptyList()
    )
}

/**
 * Applies the same presence-and-sign pattern to one day. Restored rules: the date must be
 * non-blank, and sequence and every minute field must be zero or more. Sequence values are not
 * checked for uniqueness or order across days.
 */
fun PlanDraftDayDto.toDomain(): PlanDraftDay {
    val dayDate = date?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required day date")
    val daySeq = sequence ?: throw IllegalArgumentException("Missing required day sequence")
    if (daySeq < 0) throw IllegalArgumentException("day sequence cannot be negative: $daySeq")
    val avail = availableMinutes ?: throw IllegalArgumentException("Missing required availableMinutes")
    if (avail < 0) throw IllegalArgumentException("availableMinutes cannot be negative: $avail")
    val planned = plannedMinutes ?: throw IllegalArgumentException("Missing required day plannedMinutes")
    if (planned < 0) throw IllegalArgumentException("day plannedMinutes cannot be negative: $planned")
    val remaining = remainingMinutes ?: throw IllegalArgumentException("Missing required day remainingMinutes")
    if (remaining < 0) throw IllegalArgumentException("day remainingMinutes cannot be negative: $remaining")
    val totalRest = totalRestMinutes ?: throw IllegalArgumentException("Missing required day totalRestMinutes")
    if (totalRest < 0) throw IllegalArgumentException("totalRestMinutes cannot be negative: $totalRest")

    // Items are required, while restBlocks and blockedIntervals below fall back to empty lists
    // when absent.
    val itemsList = items?.map { it.toDomain() }
        ?: throw IllegalArgumentException("Missing required day items")
    return PlanDraftDay(
        date = dayDate,
        sequence = daySeq,
        availableMinutes = avail,
        plannedMinutes = planned,
        remainingMinutes = remaining,
        totalRestMinutes = totalRest,
        items = itemsList,
        restBlocks = restBlocks?.map { it.toDomain() } ?: emptyList(),
        blockedIntervals = blockedIntervals?.map { it.toDomain() } ?: emptyList()
    )
}

/**
 * String identifiers must be non-blank and minute values non-negative. bookCoefficient,
 * sourceGoalId, sourceRoadmapMilestoneTopicId, startTime, endTime and pairKey are passed through
 * without any check. The item's date is not compared with the date of the day that contains it.
 */
fun PlanDraftItemDto.toDomain(): PlanDraftItem {
    val candKey = candidateKey?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required candidateKey")
    val dt = date?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required item date")
    val seq = sequence ?: throw IllegalArgumentException("Missing required item sequence")
    if (seq < 0) throw IllegalArgumentException("item sequence cannot be negative: $seq")
    val tId = topicId?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required topicId")
    val bId = bookId?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required bookId")
    val act = activityType?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required activityType")
    val src = source?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required source")
    // The four minute fields are each validated on their own. For example, normalMinMinutes 30
    // with maxMinutes 20, or plannedMinutes above maxMinutes, is still accepted here.
    val std = standardMinutes ?: throw IllegalArgumentException("Missing standardMinutes")
    if (std < 0) throw IllegalArgumentException("standardMinutes cannot be negative: $std")
    val planned = plannedMinutes ?: throw IllegalArgumentException("Missing item plannedMinutes")
    if (planned < 0) throw IllegalArgumentException("plannedMinutes cannot be negative: $planned")
    val minMins = normalMinMinutes ?: throw IllegalArgumentException("Missing normalMinMinutes")
    if (minMins < 0) throw IllegalArgumentException("normalMinMinutes cannot be negative: $minMins")
    val maxMinsVal = maxMinutes ?: throw IllegalArgumentException("Missing maxMinutes")
    if (maxMinsVal < 0) throw IllegalArgumentException("maxMinutes cannot be negative: $maxMinsVal")
    val intens = intensity?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required intensity")
    val req = required ?: throw IllegalArgumentException("Missing required flag")
    // reasonCodes and explanation are only null-checked, so an empty list or an empty explanation
    // passes, unlike the blank-checked strings above.
    val codes = reasonCodes ?: throw IllegalArgumentException("Missing required item reasonCodes")
    val expl = explanation ?: throw IllegalArgumentException("Missing required item explanation")

    // Safely extract metadata fields if present
    val topicName = metadata?.get("topicName") as? String
    // Because of as?, a metadata value of another type, such as a number, yields null instead of
    // an exception. A missing map or key also yields null, so the three names are always optional.
    val bookName = metadata?.get("bookName") as? String
    val chapterName = metadata?.get("chapterName") as? String

    return PlanDraftItem(
        candidateKey = candKey,
        date = dt,
        sequence = seq,
        topicId = tId,
        bookId = bId,
        bookCoefficient = bookCoefficient,
        sourceGoalId = sourceGoalId,
        sourceRoadmapMilestoneTopicId = sourceRoadmapMilestoneTopicId,
        activityType = act,
        source = src,
        standardMinutes = std,
        plannedMinutes = planned,
        normalMinMinutes = minMins,
        maxMinutes = maxMinsVal,
        intensity = intens,
        required = req,
        reasonCodes = codes,
        explanation = expl,
        startTime = startTime,
        endTime = endTime,
        pairKey = pairKey,
        topicName = topicName,
        bookName = bookName,
        chapterName = chapterName
    )
}

/**
 * Rest blocks require a non-blank key, date, afterCandidateKey, bookId, topicId and reasonCode,
 * plus non-negative sequence and restMinutes. afterCandidateKey is not checked against the
 * candidateKey of any item. startTime and endTime are optional here, unlike in blocked intervals.
 */
fun PlanDraftRestBlockDto.toDomain(): PlanDraftRestBlock {
    val bLockKey = key?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required restBlock key")
    val bLockDate = date?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required restBlock date")
    val seq = sequence ?: throw IllegalArgumentException("Missing required restBlock sequence")
    if (seq < 0) throw IllegalArgumentException("restBlock sequence cannot be negative: $seq")
    val afterKey = afterCandidateKey?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required restBlock afterCandidateKey")
    val bId = bookId?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required restBlock bookId")
    val tId = topicId?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required restBlock topicId")
    val minutes = restMinutes ?: throw IllegalArgumentException("Missing restMinutes")
    if (minutes < 0) throw IllegalArgumentException("restMinutes cannot be negative: $minutes")
    val reason = reasonCode?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required restBlock reasonCode")

    return PlanDraftRestBlock(
        key = bLockKey,
        date = bLockDate,
        sequence = seq,
        afterCandidateKey = afterKey,
        bookId = bId,
        topicId = tId,
        restMinutes = minutes,
        reasonCode = reason,
        startTime = startTime,
        endTime = endTime
    )
}

/**
 * Both times must be non-blank, but they are kept as strings and not ordered, so an end before the
 * start is accepted. reason is optional and passed through.
 */
fun PlanDraftBlockedIntervalDto.toDomain(): PlanDraftBlockedInterval {
    val startTimeVal = startTime?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required blockedInterval startTime")
    val endTimeVal = endTime?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required blockedInterval endTime")
    return PlanDraftBlockedInterval(
        startTime = startTimeVal,
        endTime = endTimeVal,
        reason = reason
    )
}

/**
 * Mirrors the item mapper for candidates that were not placed on any day. The blank checks apply
 * to the key, ids, activityType, source and reason. sourceGoalId and sourceRoadmapMilestoneTopicId
 * pass through unchecked.
 */
fun PlanDraftUnscheduledItemDto.toDomain(): PlanDraftUnscheduledItem {
    val candKey = candidateKey?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required unscheduled candidateKey")
    val tId = topicId?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required unscheduled topicId")
    val bId = bookId?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required unscheduled bookId")
    val act = activityType?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required unscheduled activityType")
    val srcVal = source?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required unscheduled source")
    val reasonVal = reason?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required unscheduled reason")
    val reqMins = requiredMinutes ?: throw IllegalArgumentException("Missing required unscheduled requiredMinutes")
    if (reqMins < 0) throw IllegalArgumentException("unscheduled requiredMinutes cannot be negative: $reqMins")
    val prio = priorityScore ?: throw IllegalArgumentException("Missing required unscheduled priorityScore")
    // An explicit NaN check is needed because NaN < 0.0 is false and NaN would otherwise pass. For
    // example, 1.5 passes, while -0.1, NaN and Infinity throw. -0.0 passes, since -0.0 < 0.0 is
    // false.
    if (prio.isNaN() || prio.isInfinite() || prio < 0.0) {
        throw IllegalArgumentException("unscheduled priorityScore must be finite and non-negative: $prio")
    }
    val reqFlag = required ?: throw IllegalArgumentException("Missing required unscheduled required flag")
    // As with scheduled items, reasonCodes and explanation may be empty as long as they are not
    // null.
    val codesVal = reasonCodes ?: throw IllegalArgumentException("Missing required unscheduled reasonCodes")
    val explVal = explanation ?: throw IllegalArgumentException("Missing required unscheduled explanation")

    return PlanDraftUnscheduledItem(
        candidateKey = candKey,
        topicId = tId,
        bookId = bId,
        sourceGoalId = sourceGoalId,
        sourceRoadmapMilestoneTopicId = sourceRoadmapMilestoneTopicId,
        activityType = act,
        source = srcVal,
        reason = reasonVal,
        requiredMinutes = reqMins,
        priorityScore = prio,
        required = reqFlag,
        reasonCodes = codesVal,
        explanation = explVal
    )
}

/**
 * code must be non-blank, but message is only null-checked, so a warning with an empty message is
 * accepted.
 */
fun PlanDraftWarningDto.toDomain(): PlanDraftWarning {
    val codeVal = code?.takeIf { it.isNotBlank() }
        ?: throw IllegalArgumentException("Missing required warning code")
    val msgVal = message ?: throw IllegalArgumentException("Missing required warning message")
    return PlanDraftWarning(
        code = codeVal,
        message = msgVal
    )
}
