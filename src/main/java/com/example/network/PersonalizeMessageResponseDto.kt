/*
 * Reply to a personalization message as parsed by Moshi: an optional directive with status and
 * reason, reply text, a draft schedule as markdown and as days, a preview, and lists of applied
 * and rejected changes.
 */
package com.example.network

import com.squareup.moshi.Json

/**
 * Built without them, directiveStatus is NEEDS_CLARIFICATION and reasonFa is empty; other fields
 * are null or false.
 */
data class PersonalizeMessageResponseDto(
    @Json(name = "directive") val directive: WizardPersonalizationDirectiveDto? = null,
    @Json(name = "directiveStatus") val directiveStatus: String = "NEEDS_CLARIFICATION",
    @Json(name = "reasonFa") val reasonFa: String = "",
    @Json(name = "replyFa") val replyFa: String? = null,
    @Json(name = "draftTableMarkdown") val draftTableMarkdown: String? = null,
    @Json(name = "draftScheduleDays") val draftScheduleDays: List<DraftScheduleDayDto>? = null,
    @Json(name = "askForDraftPreview") val askForDraftPreview: Boolean = false,
    @Json(name = "preview") val preview: WizardPersonalizationPreviewDto? = null,
    @Json(name = "appliedChanges") val appliedChanges: List<AppliedChangeDto>? = null,
    @Json(name = "rejectedChanges") val rejectedChanges: List<RejectedChangeDto>? = null,
    @Json(name = "errorCode") val errorCode: String? = null
)
