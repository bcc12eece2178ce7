/*
 * Holds one topic nested in a chapter; order stays null when no value is given.
 */
package com.example.network

data class AvailableTopicDto(
    val id: String = "",
    val name: String = "",
    val order: Int? = null
)
