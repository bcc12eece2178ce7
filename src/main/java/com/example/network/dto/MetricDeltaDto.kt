package com.example.network.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 지표별 변동 정보 DTO.
 * 
 * 특정 지표의 현재 값, 이전 값, 그리고 두 값의 차이(변화폭)를 나타낸다.
 * 
 * @property current 현재 지표 값
 * @property previous 비교 대상인 이전 지표 값
 * @property delta 현재 값과 이전 값의 차이 (증감폭)
 * @property deltaPercent 변화율 (%)
 */
@JsonClass(generateAdapter = true)
data class MetricDeltaDto(
    @Json(name = "current") val current: Double? = null,
    @Json(name = "previous") val previous: Double? = null,
    @Json(name = "delta") val delta: Double? = null,
    @Json(name = "deltaPercent") val deltaPercent: Double? = null
)
