/*
 * Carries grade and field of study; both are nullable and default to null when unset.
 */
package com.example.network

data class BaseInfoDto(
    val grade: String? = null,
    val fieldOfStudy: String? = null,
)
