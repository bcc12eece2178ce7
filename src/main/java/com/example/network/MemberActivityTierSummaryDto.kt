/*
 * A member's activity tier summary; every field may be null.
 */
package com.example.network

data class MemberActivityTierSummaryDto(
    val id: String? = null,
    val nameFa: String? = null,
    val colorHex: String? = null
)
