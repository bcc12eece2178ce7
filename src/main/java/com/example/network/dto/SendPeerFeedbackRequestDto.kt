/*
 * Peer feedback request carrying one code, serialised by a generated adapter.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendPeerFeedbackRequestDto(
    @Json(name = "code") val code: String
)
