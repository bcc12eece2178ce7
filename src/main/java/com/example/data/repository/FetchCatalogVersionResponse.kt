/*
 * Requests the catalog version from the API service and returns the Retrofit response without
 * checking its status or body.
 */
package com.example.data.repository

import com.example.network.CatalogVersionResponseDto
import retrofit2.Response

private suspend fun StudyTaskRepositoryImpl.fetchCatalogVersionResponse(): Response<CatalogVersionResponseDto> {
    return apiService.getCatalogVersion()
}
