/*
 * Holds a league tier's id, two names, and optional color and icon keys.
 */
package com.example.domain.model

data class LeagueTierSummary(
    val id: String,
    val nameFa: String,
    val nameEn: String,
    val colorHex: String? = null,
    val iconKey: String? = null
)
