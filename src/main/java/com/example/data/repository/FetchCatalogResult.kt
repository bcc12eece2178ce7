/*
 * Fetches the study task catalog through the repository's API service and returns the raw Retrofit
 * response unchanged.
 */
package com.example.data.repository

import com.example.network.StudyTaskCatalogResponseDto
import retrofit2.Response

internal suspend fun StudyTaskRepositoryImpl.fetchCatalogResult(): Response<StudyTaskCatalogResponseDto> {
    return apiService.getStudyTaskCatalog()
}
