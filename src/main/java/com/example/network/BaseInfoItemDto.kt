package com.example.network

data class BaseInfoItemDto(
    val key: String = "",
    val title: String = "",
    val value: String? = null,
    val label: String? = null,
    val order: Int? = null,
    val isActive: Boolean? = true
) {
    /**
     * Trims surrounding whitespace, so a key of " grade " yields "grade".
     */
    val effectiveKey: String get() = key.trim()

    /** Falls back to value, then label, when title is blank. */
    val effectiveTitle: String get() =
        title.ifBlank { (value ?: "").ifBlank { label ?: "" } }.trim()
}
