package com.example.data.repository

import com.example.data.local.dao.PersonalDevPendingProgressDao
import com.example.data.local.entity.PersonalDevPendingProgressEntity
import com.example.domain.model.PersonalDevCategoryModel
import com.example.domain.model.PersonalDevContentModel
import com.example.domain.model.PersonalDevLikeResult
import com.example.domain.model.PersonalDevMediaType
import com.example.domain.model.PersonalDevProgressStatus
import com.example.domain.model.PersonalDevStreamModel
import com.example.domain.repository.PersonalDevelopmentRepository
import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.NetworkResult
import com.example.network.dto.PersonalDevCategoryDto
import com.example.network.dto.PersonalDevContentDto
import com.example.network.dto.PersonalDevStreamResponseDto
import com.example.network.dto.UpdateContentProgressRequestDto
import com.example.network.safeApiCall
import java.util.Locale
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
            // All filters, including nulls, are forwarded as given, and paging is left to the API
            // through page and limit.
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
                    // A successful response with no content is turned into a 404 Error, so callers
                    // never receive a Success that carries null.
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
                    // When the response leaves resolvedIsLiked null, the result reports the
                    // content as liked.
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
        // The id is trimmed, and a blank id or the literal "anonymous" becomes null, which turns
        // off both local queuing and the deletion of pending records.
        val userId = ApiClient.tokenManager?.userId?.trim()?.takeIf { it.isNotBlank() && it != "anonymous" }
        val finalConsumedSeconds = consumedSeconds ?: 0
        var finalStatus = status

        // Store the progress locally first so it can be resent later if the request fails
        if (userId != null && pendingProgressDao != null) {
            val existing = pendingProgressDao.getPendingProgress(userId, id)
            // A stored COMPLETED status is never downgraded. For example, if the stored row is
            // COMPLETED and status is IN_PROGRESS, COMPLETED is both stored and sent.
            if (existing?.status == "COMPLETED") finalStatus = "COMPLETED"
            // The stored seconds keep the larger of the new and stored values. For example, stored
            // 300 with new 120 stores 300.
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

        // The request carries finalStatus, and a seconds value of 0 (including a null
        // consumedSeconds) is sent as null.
        when (val result = safeApiCall { apiService.updatePersonalDevProgress(id, UpdateContentProgressRequestDto(finalStatus, finalConsumedSeconds.takeIf { it > 0 })) }) {
            is NetworkResult.Success -> {
                if (userId != null) {
                    // The pending row is removed only on success. After an Error or Exception it
                    // stays so that syncPendingProgress can resend it.
                    pendingProgressDao?.deletePendingProgress(userId, id)
                }
                NetworkResult.Success(Unit)
            }
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    /**
     * Resends every pending record of the current user and returns how many the server accepted.
     * It returns 0 when there is no usable user id, no DAO, or nothing pending.
     */
    suspend fun syncPendingProgress(): Int = withContext(ioDispatcher) {
        val userId = ApiClient.tokenManager?.userId?.trim()?.takeIf { it.isNotBlank() && it != "anonymous" }
            ?: return@withContext 0
        val pendingList = pendingProgressDao?.getPendingProgressForOwner(userId).orEmpty()
        if (pendingList.isEmpty()) return@withContext 0

        var successCount = 0
        for (item in pendingList) {
            // Records are sent one after another, and a failed record does not stop the loop. Only
            // accepted records are deleted, so the rest are retried on the next call.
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

// ==========================================
// EXTENSION MAPPING & UTIL HELPERS
// ==========================================

/**
 * Maps a content DTO to its domain model, deriving the progress percentage
 * from the consumed and total seconds of the first user progress record.
 */
fun PersonalDevContentDto.toDomain(): PersonalDevContentModel {
    // Only the first progress record is read, and all progress fields come from it.
    val progressRecord = userProgress?.firstOrNull()
    val consumed = progressRecord?.consumedSeconds ?: 0
    val duration = durationSeconds ?: 0

    // Percentage is consumed over duration. For example, 90 of 300 seconds gives 30, and 400 of
    // 300 is clamped to 100. With no duration or nothing consumed, a COMPLETED record gives 100
    // and anything else gives null.
    val calculatedPercentage = if (duration > 0 && consumed > 0) {
        (consumed.toFloat() / duration * 100f).toInt().coerceIn(0, 100)
    } else {
        if (progressRecord?.status == "COMPLETED") 100 else null
    }

    // mediaUrl is left empty and streamingUrl null here. A playable address is available through
    // getStreamUrl's model instead.
    return PersonalDevContentModel(
        id = id,
        categoryId = categoryId,
        categoryTitle = category?.title,
        title = title,
        description = description,
        articleContent = articleContent,
        mediaType = PersonalDevMediaType.fromString(mediaType),
        mediaUrl = "",
        streamingUrl = null,
        thumbnailUrl = ApiClient.resolveMediaUrl(thumbnailResolvedUrl ?: thumbnailUrl),
        articleUrl = articleUrl,
        isDailyRecommendation = isDailyRecommendation,
        durationSeconds = durationSeconds,
        durationFormatted = formatSecondsToMinutes(durationSeconds),
        authorOrSpeaker = authorOrSpeaker,
        viewCount = viewCount,
        likeCount = likeCount,
        isLiked = progressRecord?.isLiked == true,
        progressPercent = calculatedPercentage,
        progressStatus = PersonalDevProgressStatus.fromString(progressRecord?.status)
    )
}

fun PersonalDevCategoryDto.toDomain(): PersonalDevCategoryModel {
    // The icon prefers iconResolvedUrl over iconUrl before ApiClient.resolveMediaUrl is applied.
    return PersonalDevCategoryModel(
        id = id,
        title = title,
        description = description,
        iconUrl = ApiClient.resolveMediaUrl(iconResolvedUrl ?: iconUrl),
        orderIndex = orderIndex
    )
}

fun PersonalDevStreamResponseDto.toDomain(): PersonalDevStreamModel {
    // A null from resolveMediaUrl becomes an empty string. The other fields prefer the nested
    // body, then the top-level value, then an empty string where a default is given.
    val resolvedUrl = ApiClient.resolveMediaUrl(resolvedStreamingUrl) ?: ""
    return PersonalDevStreamModel(
        streamingUrl = resolvedUrl,
        mediaType = body?.mediaType ?: mediaType ?: "",
        title = body?.title ?: title ?: "",
        durationSeconds = body?.durationSeconds ?: durationSeconds
    )
}

fun formatSecondsToMinutes(seconds: Int?): String {
    // Null, zero and negative durations all show as "00:00".
    if (seconds == null || seconds <= 0) return "00:00"
    // Minutes are not folded into hours. For example, 125 gives "02:05" and 3725 gives "62:05".
    val m = seconds / 60
    val s = seconds % 60
    // Locale.US keeps the digit formatting independent of the device locale.
    return String.format(Locale.US, "%02d:%02d", m, s)
}
