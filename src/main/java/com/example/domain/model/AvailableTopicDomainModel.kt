/*
 * A topic listed in a chapter; every field defaults, so no-argument construction works.
 */
package com.example.domain.model

data class AvailableTopicDomainModel(
    val id: String = "",
    val name: String = "",
    val order: Int? = null
)
