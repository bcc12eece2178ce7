/*
 * Turns curriculum resolver network DTOs into domain results, checking and trimming fields along
 * the way. The response mapper switches on the normalized status. For RESOLVED and AMBIGUOUS, it
 * sends each target DTO through the per-target mapper and turns a null from that mapper into a
 * Fault. NOT_FOUND and INVALID_REFERENCE carry no target and only clean up the reason code. Bad
 * input comes back as a Fault value rather than a thrown exception, so callers handle a single
 * result type.
 */
package com.example.data.mapper

import com.example.domain.model.CurriculumResolution
import com.example.domain.model.CurriculumTarget
import com.example.domain.model.CurriculumTargetType
import com.example.domain.model.SmartPlanResult
import com.example.network.CurriculumResolveResponseDto
import com.example.network.CurriculumTargetDto
import java.util.ArrayList
import java.util.HashSet

/**
 * Maps a [CurriculumTargetDto] to a domain [CurriculumTarget].
 * Returns null if [itemType] is not recognized or if id or title is blank.
 */
fun CurriculumTargetDto.toDomainOrNull(): CurriculumTarget? {
    val type = try {
        // The value is trimmed and uppercased before valueOf, so input with spaces or lowercase
        // letters still matches the constant with the same letters; valueOf throws for any other
        // name, and the catch turns that into the null return.
        CurriculumTargetType.valueOf(itemType.trim().uppercase())
    } catch (_: Exception) {
        return null
    }
    // The blank check runs before trimming, but a value that is not blank can never trim to empty,
    // so id and title in the result are never empty.
    if (id.isBlank() || title.isBlank()) return null
    // Each optional text field becomes null when it is blank after trimming, so both "  " and null
    // end up as null; the two order fields are passed through unchecked.
    return CurriculumTarget(
        itemType = type,
        id = id.trim(),
        title = title.trim(),
        bookId = bookId?.trim()?.takeIf { it.isNotBlank() },
        bookTitle = bookTitle?.trim()?.takeIf { it.isNotBlank() },
        chapterId = chapterId?.trim()?.takeIf { it.isNotBlank() },
        chapterTitle = chapterTitle?.trim()?.takeIf { it.isNotBlank() },
        chapterOrder = chapterOrder,
        topicOrder = topicOrder
    )
}

/**
 * Maps a [CurriculumResolveResponseDto] to a [SmartPlanResult]<[CurriculumResolution]>.
 *
 * Mapping rules:
 * - `RESOLVED` is accepted only if [resolved] passes [CurriculumTargetDto.toDomainOrNull].
 * - `INVALID_REFERENCE` exposes [reasonCode] as [CurriculumResolution.InvalidReference.reasonCode].
 * - `AMBIGUOUS` requires at least 2 candidates; an invalid or duplicate candidate fails the entire mapping.
 * - `NOT_FOUND` exposes [reasonCode] as [CurriculumResolution.NotFound.reasonCode].
 * - Unknown status, invalid item type, blank required fields, malformed responses, and invalid ambiguous
 *   candidates all return [SmartPlanResult.Fault].
 */
fun CurriculumResolveResponseDto.toCurriculumResolutionResult(): SmartPlanResult<CurriculumResolution> {
    // Only the status is trimmed and uppercased here; an unknown status is reported in the Fault
    // message with its raw, untrimmed text.
    val statusNorm = status.trim().uppercase()
    return when (statusNorm) {
        "RESOLVED" -> {
            val dto = resolved
                ?: return SmartPlanResult.Fault(
                    IllegalArgumentException("RESOLVED status requires a valid target with non-blank id and title")
                )
            val target = dto.toDomainOrNull()
                ?: return SmartPlanResult.Fault(
                    IllegalArgumentException("RESOLVED status requires a valid target with non-blank id and title")
                )
            SmartPlanResult.Success(CurriculumResolution.Resolved(target))
        }
        "AMBIGUOUS" -> {
            val rawCandidates = candidates
            // A null list, or one with zero or one entry, fails before any candidate is mapped.
            if (rawCandidates == null || rawCandidates.size < 2) {
                return SmartPlanResult.Fault(
                    IllegalArgumentException("AMBIGUOUS status requires at least 2 candidates")
                )
            }
            // Candidates are added in input order, and each accepted candidate adds exactly one
            // entry, so the raw size is a fitting capacity.
            val validatedCandidates = ArrayList<CurriculumTarget>(rawCandidates.size)
            val seenKeys = HashSet<String>(rawCandidates.size)
            for (rawCandidate in rawCandidates) {
                val candidate = rawCandidate.toDomainOrNull()
                    ?: return SmartPlanResult.Fault(
                        IllegalArgumentException("Invalid candidate in AMBIGUOUS response")
                    )
                // HashSet.add returns false for a key already seen, so a repeated candidate ends
                // the whole mapping with a Fault rather than being dropped.
                if (!seenKeys.add(candidate.stableKey)) {
                    return SmartPlanResult.Fault(
                        IllegalArgumentException(
                            "Duplicate curriculum candidate '${candidate.stableKey}' in AMBIGUOUS response"
                        )
                    )
                }
                validatedCandidates.add(candidate)
            }
            // This is reached only when every candidate mapped and all keys were distinct, so the
            // list holds at least two entries.
            SmartPlanResult.Success(CurriculumResolution.Ambiguous(validatedCandidates))
        }
        "NOT_FOUND" ->
            SmartPlanResult.Success(
                CurriculumResolution.NotFound(
                    reasonCode = reasonCode?.trim()?.takeIf { it.isNotBlank() },
                )
            )
        "INVALID_REFERENCE" ->
            SmartPlanResult.Success(
                CurriculumResolution.InvalidReference(
                    reasonCode = reasonCode?.trim()?.takeIf { it.isNotBlank() },
                )
            )
        else -> {
            // Status matching ignores case and surrounding spaces, so " resolved " is handled like
            // RESOLVED; any other text lands here.
            return SmartPlanResult.Fault(
                IllegalArgumentException("Unknown resolver status: '$status'")
            )
        }
    }
}
