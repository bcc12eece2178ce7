/*
 * Request body carrying a required id and an optional createdAt, serialized by a generated Moshi
 * adapter.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class SaveExamSessionBodyDto(
  @Json(name = "id")
  val id: String,
  @Json(name = "createdAt")
  val createdAt: String? = null,
)
