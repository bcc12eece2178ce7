/*
 * Holds one notification as immutable data that is compared and copied by value.
 */
package com.example.network

/**
 * Only id, type, titleFa, bodyFa and createdAt must be passed; all other fields default to null,
 * and isBroadcast defaults to false.
 */
data class StudentNotificationDto(
    val id: String,
    val type: String,
    val titleFa: String,
    val bodyFa: String,
    val actorId: String? = null,
    val actorName: String? = null,
    val actorProfileImageUrl: String? = null,
    val feedbackId: String? = null,
    val actionRoute: String? = null,
    val referenceId: String? = null,
    val isBroadcast: Boolean = false,
    val readAt: String? = null,
    val createdAt: String,
)
