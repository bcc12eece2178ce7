/*
 * Converts a stored banner row, whose media and action kinds are kept as strings, into the domain
 * HomeBanner. Unrecognized strings fall back to image media or no action.
 */
package com.example.data.local.entity

import com.example.domain.model.HomeBanner
import com.example.domain.model.HomeBannerAction
import com.example.domain.model.HomeBannerMediaType

data class HomeBannerEntity(
    val id: String,
    val title: String,
    val mediaType: String,
    val mediaUrl: String,
    val actionType: String,
    val actionValue: String?,
    val sortOrder: Int,
    val updatedAt: Long = System.currentTimeMillis(),
) {
    /**
     * Both strings are uppercased before matching, so a stored "video" or "external_url" maps the
     * same as the upper-case form.
     */
    fun toDomain(): HomeBanner = HomeBanner(
        id = id,
        title = title,
        mediaType = when (mediaType.uppercase()) {
            "VIDEO" -> HomeBannerMediaType.VIDEO
            // Unknown types default to image.
            else -> HomeBannerMediaType.IMAGE
        },
        mediaUrl = mediaUrl,
        action = when (actionType.uppercase()) {
            "INTERNAL_ROUTE" -> if (actionValue.isNullOrBlank()) {
                // A route or URL action whose value is null or blank becomes None rather than
                // carrying an empty target.
                HomeBannerAction.None
            } else {
                HomeBannerAction.InternalRoute(actionValue)
            }
            "REPORT_REWARD_DIALOG" -> HomeBannerAction.ReportRewardDialog
            "COUNSELOR_GIFT_DIALOG" -> HomeBannerAction.CounselorGiftDialog
            "EXTERNAL_URL" -> if (actionValue.isNullOrBlank()) {
                HomeBannerAction.None
            } else {
                HomeBannerAction.ExternalUrl(actionValue)
            }
            else -> HomeBannerAction.None
        },
        sortOrder = sortOrder,
    )
}
