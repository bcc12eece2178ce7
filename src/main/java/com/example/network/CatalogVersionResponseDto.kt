/*
 * Wrapper holding an optional catalog version body, null by default.
 */
package com.example.network

data class CatalogVersionResponseDto(
    val body: CatalogVersionBodyDto? = null
)
