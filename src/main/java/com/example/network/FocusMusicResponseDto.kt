/*
 * Holds a FocusMusicDto list and an integer total, each defaulted when absent.
 */
package com.example.network

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FocusMusicResponseDto(
    val items: List<FocusMusicDto> = emptyList(),
    val total: Int = 0
)
