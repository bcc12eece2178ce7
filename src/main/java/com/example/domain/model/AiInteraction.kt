/*
 * Holds one choice question, its options, optional selection bounds and a required flag.
 */
package com.example.domain.model

data class AiInteraction(
    val type: String = "SINGLE_CHOICE",
    val interactionId: String,
    val question: String,
    val options: List<AiInteractionOption>,
    val minSelections: Int? = null,
    val maxSelections: Int? = null,
    val required: Boolean = true
)
