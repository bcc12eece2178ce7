/*
 * Wraps a list of PlanEditRevision entries; equality compares the lists element by element, in
 * order.
 */
package com.example.domain.model

data class PlanEditHistory(
    val revisions: List<PlanEditRevision>
)
