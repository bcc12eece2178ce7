/*
 * Holds one page of support tickets and the paging numbers from the server's list response.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SupportTicketListResponseDto(
    @Json(name = "data") val data: List<SupportTicketDto>,
    @Json(name = "total") val total: Int,
    @Json(name = "page") val page: Int,
    @Json(name = "limit") val limit: Int
)
