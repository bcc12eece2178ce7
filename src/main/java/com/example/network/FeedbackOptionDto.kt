/*
 * Pairs an option code with its label; neither field has a default.
 */
package com.example.network

data class FeedbackOptionDto(
    val code: String,
    val labelFa: String
)
