/*
 * Assessment data; omitted fields default to empty strings, and the provider defaults to null.
 */
package com.example.network

data class AssessmentInfoDto(
    val id: String = "",
    val title: String = "",
    val occursOn: String = "",
    val provider: String? = null,
)
