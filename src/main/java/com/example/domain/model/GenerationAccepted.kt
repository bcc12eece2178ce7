package com.example.domain.model

/**
 * Доменная модель ответа на запуск генерации.
 */
data class GenerationAccepted(
    val requestId: String,
    val status: String,
    val message: String?
)
