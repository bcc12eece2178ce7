/*
 * One selectable option: id, label, and optional description and payload.
 */
package com.example.domain.model

data class AiInteractionOptionDomainModel(
    val id: String,
    val label: String,
    val description: String? = null,
    val payload: String? = null
)
