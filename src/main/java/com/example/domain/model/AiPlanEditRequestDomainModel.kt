/*
 * Holds one plan-edit request: a message paired with its turnId.
 */
package com.example.domain.model

data class AiPlanEditRequestDomainModel(
    val turnId: String,
    val message: String
)
