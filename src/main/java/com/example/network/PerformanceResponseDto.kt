/*
 * Response envelope whose body holds performance buckets, possibly null or empty.
 */
package com.example.network

data class PerformanceResponseDto(
    val body: List<PerformanceBucketDto>? = emptyList()
)
