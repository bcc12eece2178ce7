/*
 * Holds a student's academic profile fields, each nullable and null by default.
 */
package com.example.network

data class StudentAcademicProfileDto(
    val id: String? = null,
    val userId: String? = null,
    val grade: String? = null,
    val fieldOfStudy: String? = null,
    val preferredMockExamProvider: String? = null,
    val onboardingStatus: String? = null
)
