package com.example.data.repository

import com.example.data.local.dao.PersonalDevPendingProgressDao
import com.example.data.local.entity.PersonalDevPendingProgressEntity
import com.example.domain.model.PersonalDevCategoryModel
import com.example.domain.model.PersonalDevContentModel
import com.example.domain.model.PersonalDevLikeResult
import com.example.domain.model.PersonalDevStreamModel
import com.example.domain.repository.PersonalDevelopmentRepository
import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.NetworkResult
import com.example.network.dto.UpdateContentProgressRequestDto
import com.example.network.safeApiCall
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation of [PersonalDevelopmentRepository] using a real network API (Retrofit).
 * All network calls are shifted to the IO dispatcher to prevent blocking the main thread.
 */
class PersonalDevelopmentRepositoryImpl(
    private val apiService: ApiService,
    private val pendingProgressDao: PersonalDevPendingProgressDao? = null,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PersonalDevelopmentRepository {

    override suspend fun getCategories(): NetworkResult<List<PersonalDevCategoryModel>> {
        // Errors and exceptions from safeApiCall are passed through unchanged; only Success data
        // is mapped to domain models.
        return withContext(ioDispatcher) {
            when (val result = safeApiCall { apiService.getPersonalDevCategories() }) {
                is NetworkResult.Success -> {
                    val categories = result.data.resolvedCategories.map { it.toDomain() }
                    NetworkResult.Success(categories)
                }
                is NetworkResult.Error -> result
                is NetworkResult.Exception -> result
            }
        }
    }

    override suspend fun getContents(
        categoryId: String?,
        mediaType: String?,
        isDailyRecommendation: Boolean?,
        sortBy: String?,
        page: Int,
        limit: Int
    ): NetworkResult<List<PersonalDevContentModel>> {
        return withContext(ioDispatcher) {
            when (val result = safeApiCall {
                apiService.getPersonalDevContents(
                    categoryId,
                    mediaType,
                    isDailyRecommendation,
                    sortBy,
                    page,
                    limit
                )
            }) {
                is NetworkResult.Success -> {
                    val contents = result.data.resolvedItems.map { it.toDomain() }
                    NetworkResult.Success(contents)
                }
                is NetworkResult.Error -> result
                is NetworkResult.Exception -> result
            }
        }
    }

    override suspend fun getContentDetails(id: String): NetworkResult<PersonalDevContentModel> {
        return withContext(ioDispatcher) {
            when (val result = safeApiCall { apiService.getPersonalDevContentDetails(id) }) {
                is NetworkResult.Success -> {
                    // A success without content is turned into a 404 Error, so callers never get a
                    // Success holding null.
                    val content = result.data.resolvedContent?.toDomain()
                    if (content != null) {
                        NetworkResult.Success(content)
                    } else {
                        NetworkResult.Error(404, "Content not found")
                    }
                }
                is NetworkResult.Error -> result
                is NetworkResult.Exception -> result
            }
        }
    }

    override suspend fun getStreamUrl(id: String): NetworkResult<PersonalDevStreamModel> {
        return withContext(ioDispatcher) {
            when (val result = safeApiCall { apiService.getPersonalDevStreamUrl(id) }) {
                is NetworkResult.Success -> {
                    NetworkResult.Success(result.data.toDomain())
                }
                is NetworkResult.Error -> result
                is NetworkResult.Exception -> result
            }
        }
    }

    override suspend fun likeContent(id: String): NetworkResult<PersonalDevLikeResult> {
        return withContext(ioDispatcher) {
            when (val result = safeApiCall { apiService.likePersonalDevContent(id) }) {
                is NetworkResult.Success -> {
                    val likeCount = result.data.resolvedLikeCount
                    // When the response leaves out the liked flag, the content is reported as
                    // liked.
                    val isLiked = result.data.resolvedIsLiked ?: true
                    NetworkResult.Success(PersonalDevLikeResult(likeCount, isLiked))
                }
                is NetworkResult.Error -> result
                is NetworkResult.Exception -> result
            }
        }
    }

    override suspend fun updateProgress(
        id: String,
        status: String,
        consumedSeconds: Int?
    ): NetworkResult<Unit> = withContext(ioDispatcher) {
        // A blank id or "anonymous" counts as no user, so nothing is kept locally and a failed
        // request is simply returned.
        val userId = ApiClient.tokenManager?.userId?.trim()?.takeIf { it.isNotBlank() && it != "anonymous" }
        val finalConsumedSeconds = consumedSeconds ?: 0
        var finalStatus = status

        // Store the progress locally first so it can be resent later if the request fails
        if (userId != null && pendingProgressDao != null) {
            val existing = pendingProgressDao.getPendingProgress(userId, id)
            // Once a pending record says COMPLETED, a later call with another status still stores
            // and sends COMPLETED, so progress never moves back from completion.
            if (existing?.status == "COMPLETED") finalStatus = "COMPLETED"
            // The stored seconds only grow: an existing 300 and a new 120 store 300. The request
            // below still sends the new value, 120.
            val maxConsumed = maxOf(finalConsumedSeconds, existing?.consumedSeconds ?: 0)
            pendingProgressDao.upsertPendingProgress(
                PersonalDevPendingProgressEntity(
                    userId,
                    id,
                    finalStatus,
                    maxConsumed,
                    System.currentTimeMillis()
                )
            )
        }

        // Zero seconds, including a missing value, is sent as null so the field is left out of the
        // request.
        when (val result = safeApiCall { apiService.updatePersonalDevProgress(id, UpdateContentProgressRequestDto(finalStatus, finalConsumedSeconds.takeIf { it > 0 })) }) {
            is NetworkResult.Success -> {
                if (userId != null) {
                    // The pending row is removed only after the server accepts the update; on
                    // Error or Exception it stays for syncPendingProgress.
                    pendingProgressDao?.deletePendingProgress(userId, id)
                }
                NetworkResult.Success(Unit)
            }
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    /**
     * Returns how many pending records were sent and removed; 0 when there is no valid user, no
     * DAO or nothing pending.
     */
    suspend fun syncPendingProgress(): Int = withContext(ioDispatcher) {
        val userId = ApiClient.tokenManager?.userId?.trim()?.takeIf { it.isNotBlank() && it != "anonymous" }
            ?: return@withContext 0
        val pendingList = pendingProgressDao?.getPendingProgressForOwner(userId).orEmpty()
        if (pendingList.isEmpty()) return@withContext 0

        var successCount = 0
        for (item in pendingList) {
            // Each record is sent on its own, so one failure does not stop the rest from being
            // tried.
            when (safeApiCall { apiService.updatePersonalDevProgress(item.contentId, UpdateContentProgressRequestDto(item.status, item.consumedSeconds.takeIf { it > 0 })) }) {
                is NetworkResult.Success -> {
                    pendingProgressDao?.deletePendingProgress(userId, item.contentId)
                    successCount++
                }
                else -> {
                    // Leave pending and retry in next sync cycle
                }
            }
        }
        successCount
    }
}
