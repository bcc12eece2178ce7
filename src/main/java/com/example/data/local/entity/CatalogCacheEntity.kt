/*
 * Stores a catalog JSON snapshot with its curriculum version fields, keyed by default to one fixed
 * id.
 */
package com.example.data.local.entity

data class CatalogCacheEntity(
    val id: String = "CURRENT_CATALOG",
    val curriculumVersionCode: String? = null,
    val curriculumVersionUpdatedAt: String? = null,
    val catalogJson: String,
    val updatedAt: Long = System.currentTimeMillis()
)
