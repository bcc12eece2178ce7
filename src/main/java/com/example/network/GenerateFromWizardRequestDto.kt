/*
 * Holds a request in which requestId and confirmedHours must always be given, mode defaults to
 * "EXAM_BASED" and every other field defaults to null.
 */
package com.example.network

data class GenerateFromWizardRequestDto(
    val requestId: String,
    val mode: String = "EXAM_BASED",
    val planningMode: String? = null,
    val confirmedHours: List<ConfirmedHourRequestDto>,
    val selectedTopicIds: List<String>? = null,
    val selection: WizardSelectionSubmissionDto? = null,
    val selectionFingerprint: String? = null,
    val budgetAdjustments: BudgetAdjustmentInputDto? = null
)
