/*
 * Holds a league title whose id and two names each default to null.
 */
package com.example.domain.model

data class LeagueTitle(
    val id: String? = null,
    val nameFa: String? = null,
    val nameEn: String? = null
)
