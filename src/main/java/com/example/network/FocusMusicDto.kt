/*
 * Describes a focus music track: media URL, seconds, byte size and sort index; Moshi generates its
 * JSON adapter.
 */
package com.example.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FocusMusicDto(
    val id: String = "",
    val title: String = "",
    val englishTitle: String = "",
    val category: String = "AMBIENT",
    val mediaUrl: String = "",
    val durationSeconds: Int = 0,
    val fileSizeBytes: Long = 0L,
    val orderIndex: Int = 0
)
