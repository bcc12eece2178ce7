/*
 * Moshi maps each JSON key to a same-named property; absent strings default to empty, absent
 * minutes to null.
 */
package com.example.network

import com.squareup.moshi.Json

data class AppliedChangeDto(
    @Json(name = "op") val op: String = "",
    @Json(name = "targetFa") val targetFa: String = "",
    @Json(name = "descriptionFa") val descriptionFa: String = "",
    @Json(name = "beforeMinutes") val beforeMinutes: Int? = null,
    @Json(name = "afterMinutes") val afterMinutes: Int? = null
)
