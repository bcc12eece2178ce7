/*
 * Requests the catalog version from the API and returns the raw Retrofit response.
 */
package com.example.data.repository

import com.example.network.CatalogVersionResponseDto

import retrofit2.Response

internal suspend fun StudyTaskRepositoryImpl.fetchCatalogVersion(): Response<CatalogVersionResponseDto> =
    apiService.getCatalogVersion()
