/*
 * Matches PlanRevertRequest field for field: a required turn id and an optional target revision.
 */
package com.example.domain.model

data class PlanRevertRequestDomainModel(
    val turnId: String,
    val targetRevisionId: String? = null
)
