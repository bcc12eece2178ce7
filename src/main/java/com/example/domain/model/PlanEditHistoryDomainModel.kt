/*
 * Wraps a list of PlanEditRevisionDomainModel entries; equality compares the lists element by
 * element, in order.
 */
package com.example.domain.model

data class PlanEditHistoryDomainModel(
    val revisions: List<PlanEditRevisionDomainModel>
)
