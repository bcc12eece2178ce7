package com.example.data.repository

import com.example.domain.model.PersonalDevCategoryModel
import com.example.domain.model.PersonalDevContentModel
import com.example.domain.model.PersonalDevMediaType
import com.example.domain.model.PersonalDevProgressStatus
import com.example.domain.model.PersonalDevStreamModel
import com.example.network.ApiClient
import com.example.network.dto.PersonalDevCategoryDto
import com.example.network.dto.PersonalDevContentDto
import com.example.network.dto.PersonalDevStreamResponseDto
import java.util.Locale

// ==========================================
// EXTENSION MAPPING & UTIL HELPERS
// ==========================================

/**
 * Maps a content DTO to its domain model, deriving the progress percentage
 * from the consumed and total seconds of the first user progress record.
 */
fun PersonalDevContentDto.toDomain(): PersonalDevContentModel {
    // Only the first progress record counts; a null or empty list leaves consumed at 0 and no
    // liked or status value.
    val progressRecord = userProgress?.firstOrNull()
    val consumed = progressRecord?.consumedSeconds ?: 0
    val duration = durationSeconds ?: 0

    // Percent is derived only when both values are positive, e.g. 90 of 600 seconds gives 15. The
    // coercion caps it at 100 when consumed exceeds duration.
    val calculatedPercentage = if (duration > 0 && consumed > 0) {
        (consumed.toFloat() / duration * 100f).toInt().coerceIn(0, 100)
    } else {
        // Without usable seconds, a COMPLETED status still reads as 100; otherwise null means no
        // progress to show.
        if (progressRecord?.status == "COMPLETED") 100 else null
    }

    return PersonalDevContentModel(
        id = id,
        categoryId = categoryId,
        categoryTitle = category?.title,
        title = title,
        description = description,
        articleContent = articleContent,
        mediaType = PersonalDevMediaType.fromString(mediaType),
        markdownContent = "",
        textContent = null,
        thumbnailUrl = ApiClient.resolveMediaUrl(thumbnailResolvedUrl ?: thumbnailUrl),
        guideUrl = articleUrl,
        isDailyRecommendation = isDailyRecommendation,
        durationSeconds = durationSeconds,
        durationLabel = formatSecondsToMinutes(durationSeconds),
        authorOrSpeaker = authorOrSpeaker,
        views = viewCount,
        likesCount = likeCount,
        hasLiked = progressRecord?.isLiked == true,
        progressPercentage = calculatedPercentage,
        progressStatus = PersonalDevProgressStatus.fromString(progressRecord?.status)
    )
}

fun PersonalDevCategoryDto.toDomain(): PersonalDevCategoryModel {
    return PersonalDevCategoryModel(
        id = id,
        title = title,
        description = description,
        iconUrl = ApiClient.resolveMediaUrl(iconResolvedUrl ?: iconUrl),
        orderIndex = orderIndex
    )
}

fun PersonalDevStreamResponseDto.toDomain(): PersonalDevStreamModel {
    // An unresolvable streaming URL becomes an empty string rather than null.
    val resolvedUrl = ApiClient.resolveMediaUrl(resolvedStreamingUrl) ?: ""
    return PersonalDevStreamModel(
        streamUrl = resolvedUrl,
        mediaType = body?.mediaType ?: mediaType ?: "",
        title = body?.title ?: title ?: "",
        durationSeconds = body?.durationSeconds ?: durationSeconds
    )
}

fun formatSecondsToMinutes(seconds: Int?): String {
    // Null, zero or negative input gives "00:00". Minutes are not wrapped into hours, so 3700
    // gives "61:40".
    if (seconds == null || seconds <= 0) return "00:00"
    val m = seconds / 60
    val s = seconds % 60
    // Locale.US keeps ASCII digits whatever the device locale.
    return String.format(Locale.US, "%02d:%02d", m, s)
}
