/*
 * Same fields as AiInteraction, but its options are AiInteractionOptionDomainModel, which adds an
 * optional payload.
 */
package com.example.domain.model

data class AiInteractionDomainModel(
    val type: String = "SINGLE_CHOICE",
    val interactionId: String,
    val question: String,
    val options: List<AiInteractionOptionDomainModel>,
    val minSelections: Int? = null,
    val maxSelections: Int? = null,
    val required: Boolean = true
)
