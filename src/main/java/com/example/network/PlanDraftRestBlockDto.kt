/*
 * Holds one rest block of a plan draft as read from JSON. Every property is optional and defaults
 * to null, so an absent key and an explicit null give the same result.
 */
package com.example.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter = true pairs this class with PlanDraftRestBlockDtoJsonAdapter, which Moshi
 * locates by that name.
 */
@JsonClass(generateAdapter = true)
data class PlanDraftRestBlockDto(
    @Json(name = "key")
    val key: String? = null,
    @Json(name = "date")
    val date: String? = null,
    @Json(name = "sequence")
    val sequence: Int? = null,
    /** Key of the candidate this rest block follows. */
    @Json(name = "afterCandidateKey")
    val afterCandidateKey: String? = null,
    @Json(name = "bookId")
    val bookId: String? = null,
    @Json(name = "topicId")
    val topicId: String? = null,
    /** Rest length in minutes. */
    @Json(name = "restMinutes")
    val restMinutes: Int? = null,
    @Json(name = "reasonCode")
    val reasonCode: String? = null,
    @Json(name = "startTime")
    val startTime: String? = null,
    @Json(name = "endTime")
    val endTime: String? = null
)
