/*
 * Holds one selectable academic option; its key and value fall back to code and label when they
 * are null or blank.
 */
package com.example.network

data class AcademicOptionDto(
    val code: String = "",
    val label: String = "",
    val key: String? = null,
    val value: String? = null,
    val sortOrder: Int = 0,
    val requiresFieldOfStudy: Boolean = false
) {
    /**
     * Copies code into key and label into value, and leaves sortOrder at 0.
     */
    constructor(code: String, label: String, requiresFieldOfStudy: Boolean = false) : this(
        code = code,
        label = label,
        key = code,
        value = label,
        requiresFieldOfStudy = requiresFieldOfStudy
    )

    /**
     * For example, a key of " " with code "X" yields "X".
     */
    val effectiveKey: String
        get() = key?.takeIf { it.isNotBlank() } ?: code

    val effectiveValue: String
        get() = value?.takeIf { it.isNotBlank() } ?: label
}
