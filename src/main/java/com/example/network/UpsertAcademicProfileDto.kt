/*
 * Academic profile body: grade is required, while field of study and mock exam provider are
 * optional.
 */
package com.example.network

data class UpsertAcademicProfileDto(
    val grade: String,
    val fieldOfStudy: String? = null,
    val preferredMockExamProvider: String? = null
)
