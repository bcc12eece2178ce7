/*
 * A tier with an id, nameFa and nameEn labels, colour hex and icon key, every field nullable.
 */
package com.example.network

data class ProgressionTierDto(
    val id: String? = null,
    val nameFa: String? = null,
    val nameEn: String? = null,
    val colorHex: String? = null,
    val iconKey: String? = null
)
