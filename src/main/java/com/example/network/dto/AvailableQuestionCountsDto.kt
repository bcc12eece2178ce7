/*
 * Holds per-difficulty question counts from JSON that may either carry them at top level or nest
 * them in a body object. The public getters merge the two sources, preferring the nested value.
 * The secondary constructor builds an instance from plain counts with no body.
 */
package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AvailableQuestionCountsDto(
    /**
     * Optional wrapper object; when present, its counts take precedence over the top-level fields.
     */
    @Json(name = "body") val body: AvailableQuestionCountsBodyDto? = null,
    @Json(name = "easy") val rawEasy: Int = 0,
    @Json(name = "medium") val rawMedium: Int = 0,
    @Json(name = "hard") val rawHard: Int = 0,
    @Json(name = "veryHard") val rawVeryHard: Int = 0,
    @Json(name = "total") val rawTotal: Int = 0,
) {
    constructor(
        easy: Int = 0,
        medium: Int = 0,
        hard: Int = 0,
        veryHard: Int = 0,
        total: Int = 0,
    ) : this(
        null,
        easy,
        medium,
        hard,
        veryHard,
        total,
    )

    /**
     * Each getter returns the nested count whenever body?.easy (and so on) is non-null, otherwise
     * the top-level raw value; for example, a body easy of 5 with a raw easy of 2 gives 5.
     */
    val easy: Int
        get() = body?.easy ?: rawEasy
    val medium: Int
        get() = body?.medium ?: rawMedium
    val hard: Int
        get() = body?.hard ?: rawHard
    val veryHard: Int
        get() = body?.veryHard ?: rawVeryHard
    val total: Int
        get() = body?.total ?: rawTotal
}
