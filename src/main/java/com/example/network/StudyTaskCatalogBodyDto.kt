/*
 * Study-task catalog: books, academic profile, and the curriculum version code with its update
 * time.
 */
package com.example.network

data class StudyTaskCatalogBodyDto(
    val books: List<StudyTaskBookDto> = emptyList(),
    val academicProfile: StudyTaskAcademicProfileDto? = null,
    val curriculumVersionCode: String? = null,
    val curriculumVersionUpdatedAt: String? = null
)
