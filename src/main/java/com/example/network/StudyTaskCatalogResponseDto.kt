/*
 * Catalog envelope; curriculum version fields also appear beside the body.
 */
package com.example.network

data class StudyTaskCatalogResponseDto(
    val body: StudyTaskCatalogBodyDto? = null,
    val curriculumVersionCode: String? = null,
    val curriculumVersionUpdatedAt: String? = null
)
