/*
 * Holds an optional grade and field of study, both defaulting to null.
 */
package com.example.network

data class StudyTaskAcademicProfileDto(
    val grade: String? = null,
    val fieldOfStudy: String? = null
)
