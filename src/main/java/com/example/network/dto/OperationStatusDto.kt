/*
 * Describes one operation's status record in JSON. feature, operationKey, status, sourceType and
 * createdAt are required, while resourceId and finishedAt may be absent or null.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OperationStatusDto(
  @Json(name = "feature") val feature: String,
  @Json(name = "operationKey") val operationKey: String,
  @Json(name = "status") val status: String,
  @Json(name = "sourceType") val sourceType: String,
  @Json(name = "resourceId") val resourceId: String? = null,
  @Json(name = "createdAt") val createdAt: String,
  @Json(name = "finishedAt") val finishedAt: String? = null,
)
