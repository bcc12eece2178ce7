package com.example.domain.model

/**
 * Has no payload field, unlike AiInteractionOptionDomainModel, and description defaults to null.
 */
data class AiInteractionOption(
    val id: String,
    val label: String,
    val description: String? = null
) {
    // Same value as id, exposed under another name
    val optionId: String
        get() = id
}
