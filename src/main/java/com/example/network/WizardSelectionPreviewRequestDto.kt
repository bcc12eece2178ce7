/*
 * Models a JSON request body made of a mode, confirmed hours, a selection and optional budget
 * adjustments.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds this adapter, and every caller must supply confirmedHours and selection.
 */
@JsonClass(generateAdapter = true)
data class WizardSelectionPreviewRequestDto(
    @Json(name = "mode") val mode: String = "EXAM_BASED",
    @Json(name = "confirmedHours") val confirmedHours: List<ConfirmedHourRequestDto>,
    @Json(name = "selection") val selection: WizardSelectionSubmissionDto,
    @Json(name = "budgetAdjustments") val budgetAdjustments: BudgetAdjustmentInputDto? = null
)
