/*
 * Converts revision domain models into the PlanEditRevision type that PlanEditSessionState.history
 * stores.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.PlanEditRevision
import com.example.domain.model.PlanEditRevisionDomainModel

object PlanEditUiMapper {
    /**
     * Keeps input order and size, so an empty list gives an empty list; the arguments are
     * positional and must follow PlanEditRevision's parameter order.
     */
    fun toRevisionList(revisions: List<PlanEditRevisionDomainModel>): List<PlanEditRevision> =
        revisions.map { model ->
            PlanEditRevision(
                model.revisionId,
                model.kind,
                model.createdAt,
                model.summaryFa,
                model.messageText,
                model.appliedCount,
                model.rejectedCount,
                model.planId,
                model.headPlanVersionId,
                model.isReversible
            )
        }
}
