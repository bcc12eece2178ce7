/*
 * Models a chat session that may arrive either flat or wrapped in a nested body object.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AiChatSessionDto(
    @Json(name = "id") val id: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "createdAt") val createdAt: String? = null,
    @Json(name = "updatedAt") val updatedAt: String? = null,
    @Json(name = "body") val body: AiChatSessionDto? = null
) {
    /**
     * A blank or missing id defers to body.id; for example, id " " with body.id "s1" yields "s1".
     */
    val realId: String get() = id?.takeIf { it.isNotBlank() } ?: body?.id ?: ""
    /**
     * Unlike realId, an empty title is kept; only a null title defers to body.title.
     */
    val realTitle: String? get() = title ?: body?.title
}
