/*
 * Holds a status response whose hasRequested and inquiry may arrive either nested under body or at
 * the top level, and the computed properties prefer the nested values.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MyFreeConsultationStatusDto(
  @Json(name = "body") val body: MyFreeConsultationStatusBodyDto? = null,
  @Json(name = "statusCode") val statusCode: Int? = null,
  @Json(name = "status") val status: String? = null,
  @Json(name = "hasRequested") val rootHasRequested: Boolean? = null,
  @Json(name = "inquiry") val rootInquiry: FreeConsultationLeadItemDto? = null,
  ) {
  /**
   * Whenever body is present its non-null flag wins, even when it is false. Otherwise this falls
   * back to the top-level flag, then to false.
   */
  val hasRequested: Boolean get() = body?.hasRequested ?: rootHasRequested ?: false
  /**
   * If body is present but its inquiry is null, this still falls back to the top-level inquiry.
   */
  val inquiry: FreeConsultationLeadItemDto? get() = body?.inquiry ?: rootInquiry
}
