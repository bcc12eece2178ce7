package com.example.data.mapper

import com.example.domain.model.DraftCommand
import com.example.domain.model.PlanDraftSession
import com.example.network.CurriculumTargetRefDto
import com.example.network.PlanDraftCommandResponseDto
import com.example.network.PlanDraftCommandWireDto
import com.example.network.PlanDraftSessionDto

/**
 * This when is an expression with no else, so every DraftCommand subtype must be listed here.
 */
fun DraftCommand.toWireDto(): PlanDraftCommandWireDto {
    // The type strings are the wire contract for each command. For study-item commands, the
    // target's item type is sent as its enum constant name.
    return when (this) {
        is DraftCommand.MoveItem -> PlanDraftCommandWireDto(
            type = "MOVE_ITEM",
            candidateKey = candidateKey,
            targetDate = targetDate,
            targetSequence = targetSequence
        )
        is DraftCommand.UpdateDuration -> PlanDraftCommandWireDto(
            type = "UPDATE_DURATION",
            candidateKey = candidateKey,
            plannedMinutes = plannedMinutes,
            confirmBelowMinimum = confirmBelowMinimum
        )
        is DraftCommand.ReorderDay -> PlanDraftCommandWireDto(
            type = "REORDER_DAY",
            date = date,
            orderedCandidateKeys = orderedCandidateKeys
        )
        is DraftCommand.RemoveItem -> PlanDraftCommandWireDto(
            type = "REMOVE_ITEM",
            candidateKey = candidateKey
        )
        is DraftCommand.AddStudyItem -> PlanDraftCommandWireDto(
            type = "ADD_STUDY_ITEM",
            target = CurriculumTargetRefDto(
                itemType = target.itemType.name,
                id = target.id
            )
        )
        is DraftCommand.RemoveStudyItem -> PlanDraftCommandWireDto(
            type = "REMOVE_STUDY_ITEM",
            target = CurriculumTargetRefDto(
                itemType = target.itemType.name,
                id = target.id
            )
        )
    }
}

/**
 * Only the session fields are copied.
 */
fun PlanDraftCommandResponseDto.toSessionDto(): PlanDraftSessionDto {
    // The response is copied into a session DTO, and any response fields outside these six are
    // dropped.
    return PlanDraftSessionDto(
        sessionId = sessionId,
        sessionStatus = sessionStatus,
        sessionBasePlanVersionId = sessionBasePlanVersionId,
        headPlanVersionId = headPlanVersionId,
        editableDates = editableDates,
        draft = draft
    )
}

fun PlanDraftCommandResponseDto.toDomain(): PlanDraftSession {
    return toSessionDto().toDomain()
}
