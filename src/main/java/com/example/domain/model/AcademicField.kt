/*
 * Maps free-form field input to one of three canonical keys. normalizeKey tries English keys and
 * short aliases first, then Persian label fragments, then fromKey, and falls back to the trimmed
 * raw text when nothing matches.
 */
package com.example.domain.model

enum class AcademicField(val key: String, val titleFa: String) {
    MATHEMATICS_PHYSICS("MATHEMATICS_PHYSICS", "ریاضی و فیزیک"),
    EXPERIMENTAL_SCIENCES("EXPERIMENTAL_SCIENCES", "علوم تجربی"),
    HUMANITIES("HUMANITIES", "علوم انسانی");

    companion object {
        fun fromKey(key: String?): AcademicField? {
            // Compares the key and the enum name without regard to case; a null or unknown key
            // matches no entry, so null is returned.
            return entries.find {
                it.key.equals(key, ignoreCase = true) || it.name.equals(key, ignoreCase = true)
            }
        }

        fun normalizeKey(keyOrLabel: String?): String {
            val raw = keyOrLabel?.trim().orEmpty()
            // Null, empty or whitespace-only input defaults to the experimental sciences key.
            if (raw.isBlank()) return EXPERIMENTAL_SCIENCES.key

            return when (raw.uppercase()) {
                "MATHEMATICS_PHYSICS", "MATHEMATICS" -> MATHEMATICS_PHYSICS.key
                "EXPERIMENTAL_SCIENCES", "EXPERIMENTAL" -> EXPERIMENTAL_SCIENCES.key
                "HUMANITIES" -> HUMANITIES.key
                else -> when {
                    raw.contains("ریاضی") -> MATHEMATICS_PHYSICS.key
                    raw.contains("تجربی") -> EXPERIMENTAL_SCIENCES.key
                    raw.contains("انسانی") -> HUMANITIES.key
                    else -> fromKey(raw)?.key ?: raw
                }
            }
        }
    }
}
