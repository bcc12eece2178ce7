/*
 * Carries the option ids chosen for one interaction in one turn.
 */
package com.example.domain.model

data class AiInteractionAnswerRequest(
    val interactionId: String,
    val turnId: String,
    val optionIds: List<String>
)
