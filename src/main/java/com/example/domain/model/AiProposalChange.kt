/*
 * Describes one proposed plan change by its op code plus optional localized text, reason code and
 * date, and picks a label to show for it.
 */
package com.example.domain.model

data class AiProposalChange(
    val op: String,
    val targetFa: String? = null,
    val descriptionFa: String? = null,
    val reasonFa: String? = null,
    val reasonCode: String? = null,
    val date: String? = null
) {
    /**
     * Returns the first non-blank value of description, target and reason, in that order, and
     * falls back to op when all are null or blank; a blank description with target "X" gives "X".
     */
    fun displayText(): String {
        return when {
            !descriptionFa.isNullOrBlank() -> descriptionFa
            !targetFa.isNullOrBlank() -> targetFa
            !reasonFa.isNullOrBlank() -> reasonFa
            else -> op
        }
    }
}
