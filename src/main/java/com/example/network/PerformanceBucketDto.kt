/*
 * One labelled performance value, with an optional date.
 */
package com.example.network

data class PerformanceBucketDto(
    val label: String = "",
    val date: String? = null,
    val value: Double = 0.0
)
