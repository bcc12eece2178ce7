/*
 * Carries the curriculum version code, its update time as a string, and the academic profile; all
 * nullable.
 */
package com.example.network

data class CatalogVersionBodyDto(
    val curriculumVersionCode: String? = null,
    val curriculumVersionUpdatedAt: String? = null,
    val academicProfile: StudyTaskAcademicProfileDto? = null
)
