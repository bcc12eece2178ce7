/*
 * Models one learning cycle with seven required String properties and its commitment list. Moshi
 * generates its adapter, and a JSON object without commitments decodes to an empty list.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class LearningCycleGroupDto(
  @Json(name = "cycleId") public val cycleId: String,
  @Json(name = "cycleKey") public val cycleKey: String,
  @Json(name = "topicId") public val topicId: String,
  @Json(name = "bookId") public val bookId: String,
  @Json(name = "anchorOn") public val anchorOn: String,
  @Json(name = "anchorCompletedAt") public val anchorCompletedAt: String,
  @Json(name = "dueState") public val dueState: String,
  @Json(name = "commitments") public val commitments: List<LearningCommitmentItemDto> =
      emptyList(),
)
