/*
 * Grade and field-of-study choice lists, empty by default.
 */
package com.example.network

data class OnboardingOptionsBody(
    val grades: List<AcademicOptionDto> = emptyList(),
    val fieldsOfStudy: List<AcademicOptionDto> = emptyList()
)
