/*
 * Bundles a DraftCommand with its request id and expected revision number.
 */
package com.example.ui.features.studyplan.ai

import com.example.domain.model.DraftCommand

data class PendingDraftCommand(
    val requestId: String,
    val expectedRevision: Int,
    val command: DraftCommand
)
