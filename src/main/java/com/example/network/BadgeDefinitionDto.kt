package com.example.network

// ── Gamification ──────────────────────────────────────────────────────────────

data class BadgeDefinitionDto(
    val id: String,
    val name: String,
    val description: String? = null,
    val iconKey: String? = null
)
