/*
 * Defines calls for personal development content, each wrapped in NetworkResult: category listing,
 * filtered and paged content lists, and single-item details. It also covers progress updates,
 * stream lookup and likes, which take a content id.
 */
package com.example.domain.repository

import com.example.domain.model.PersonalDevCategoryModel
import com.example.domain.model.PersonalDevContentModel
import com.example.domain.model.PersonalDevLikeResult
import com.example.domain.model.PersonalDevStreamModel
import com.example.network.NetworkResult

interface PersonalDevelopmentRepository {
    suspend fun getCategories(): NetworkResult<List<PersonalDevCategoryModel>>
    /**
     * Every filter defaults to null, and paging starts at page 1 with 20 items per page.
     */
    suspend fun getContents(
        categoryId: String? = null,
        mediaType: String? = null,
        isDailyRecommendation: Boolean? = null,
        sortBy: String? = null,
        page: Int = 1,
        limit: Int = 20
    ): NetworkResult<List<PersonalDevContentModel>>
    suspend fun getContentDetails(id: String): NetworkResult<PersonalDevContentModel>
    suspend fun updateProgress(id: String, status: String, consumedSeconds: Int? = null): NetworkResult<Unit>
    suspend fun getStreamUrl(id: String): NetworkResult<PersonalDevStreamModel>
    suspend fun likeContent(id: String): NetworkResult<PersonalDevLikeResult>
}
