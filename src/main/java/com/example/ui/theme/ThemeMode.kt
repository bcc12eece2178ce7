/*
 * Parses a stored name into a ThemeMode, ignoring case; null or unknown text gives SYSTEM.
 */
package com.example.ui.theme

enum class ThemeMode {
    SYSTEM, LIGHT, DARK;
    companion object {
        fun fromString(value: String?): ThemeMode {
            return values().find { it.name.equals(value, ignoreCase = true) } ?: SYSTEM
        }
    }
}
