/*
 * Holds one owner's progress on a content item, with its update time.
 */
package com.example.data.local.entity

data class PersonalDevPendingProgressEntity(
    val ownerUserId: String,
    val contentId: String,
    val status: String,
    val consumedSeconds: Int,
    val updatedAt: Long
)
