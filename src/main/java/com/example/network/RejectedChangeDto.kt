/*
 * A rejected change's op, targetFa and reasonFa, each read by explicit JSON names.
 */
package com.example.network

import com.squareup.moshi.Json

data class RejectedChangeDto(
    @Json(name = "op") val op: String = "",
    @Json(name = "targetFa") val targetFa: String = "",
    @Json(name = "reasonFa") val reasonFa: String = ""
)
