/*
 * Normalizes grade input the same way: English names or the numbers 10, 11 and 12 first, then
 * Persian label fragments, then fromKey, returning the trimmed raw text if none match; blank input
 * yields TENTH.
 */
package com.example.domain.model

enum class AcademicGrade(val key: String, val titleFa: String) {
    TENTH("TENTH", "دهم"),
    ELEVENTH("ELEVENTH", "یازدهم"),
    TWELFTH("TWELFTH", "دوازدهم");

    companion object {
        /**
         * Null or unmatched input returns null.
         */
        fun fromKey(key: String?): AcademicGrade? {
            return entries.find {
                it.key.equals(key, ignoreCase = true) || it.name.equals(key, ignoreCase = true)
            }
        }

        fun normalizeKey(keyOrLabel: String?): String {
            val raw = keyOrLabel?.trim().orEmpty()
            if (raw.isBlank()) return TENTH.key

            // Example: " 12 " is trimmed, uppercased to "12" and returns "TWELFTH".
            return when (raw.uppercase()) {
                "TENTH", "10" -> TENTH.key
                "ELEVENTH", "11" -> ELEVENTH.key
                "TWELFTH", "12" -> TWELFTH.key
                else -> when {
                    // Longer labels first: both of them end with the tenth-grade label
                    raw.contains("دوازدهم") -> TWELFTH.key
                    raw.contains("یازدهم") -> ELEVENTH.key
                    raw.contains("دهم") -> TENTH.key
                    else -> fromKey(raw)?.key ?: raw
                }
            }
        }
    }
}
