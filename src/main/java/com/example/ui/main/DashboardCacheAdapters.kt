/*
 * Builds one Moshi instance with reflective Kotlin support, and two adapters from it that turn the
 * performance bucket list and the dashboard body into JSON text and back.
 */
package com.example.ui.main

import com.example.network.PerformanceBucketDto
import com.example.network.ProgressDashboardBodyDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * JSON adapters for the home screen's disk cache rows (catalog_cache.catalogJson).
 */
private val cacheMoshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

/**
 * The element type has to be given through Types.newParameterizedType, because List::class alone
 * loses PerformanceBucketDto at runtime.
 */
internal val performanceBucketsAdapter: JsonAdapter<List<PerformanceBucketDto>> =
    cacheMoshi.adapter(Types.newParameterizedType(List::class.java, PerformanceBucketDto::class.java))

internal val dashboardBodyAdapter: JsonAdapter<ProgressDashboardBodyDto> =
    cacheMoshi.adapter(ProgressDashboardBodyDto::class.java)
