/*
 * Carries a stream URL and title; mediaType stays a raw string.
 */
package com.example.domain.model

data class PersonalDevStreamModel(
    val streamingUrl: String,
    val mediaType: String,
    val title: String,
    val durationSeconds: Int? = null
)
