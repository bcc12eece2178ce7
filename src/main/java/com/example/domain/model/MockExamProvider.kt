/*
 * Defines the selectable mock exam providers with their Persian full and short titles, and
 * resolves loose keys or labels to them. normalizeKey turns a key, alias or Persian label into a
 * canonical key, or null for no selection, and falls back on fromKey. The two display-name methods
 * run their input through normalizeKey and pick the short or full title. Input they do not
 * recognise is echoed back unchanged.
 */
package com.example.domain.model

enum class MockExamProvider(
    val key: String,
    val titleFa: String,
    val shortTitleFa: String
) {
    FREE(
        key = "FREE",
        titleFa = "آزمون انتخاب نشده",
        shortTitleFa = "آزمون انتخاب نشده"
    ),

    MAZ(
        key = "MAZ",
        titleFa = "آزمون‌های ماز",
        shortTitleFa = "ماز"
    ),

    QALAMCHI(
        key = "QALAMCHI",
        titleFa = "آزمون‌های قلم‌چی (کانون)",
        shortTitleFa = "قلم‌چی"
    ),

    GAJ(
        key = "GAJ",
        titleFa = "آزمون‌های گاج",
        shortTitleFa = "گاج"
    );

    companion object {
        /**
         * Omits FREE, so anything built from this list offers only real providers.
         */
        val activeProviders: List<MockExamProvider> = listOf(MAZ, QALAMCHI, GAJ)

        fun fromKey(key: String?): MockExamProvider? {
            // Null, blank, FREE or NONE all give FREE rather than null, so a null result means
            // only that the key was not recognised.
            if (key.isNullOrBlank() || key.equals("FREE", ignoreCase = true) || key.equals("NONE", ignoreCase = true)) {
                return FREE
            }
            // Compares against both the key and the enum name, ignoring case; each key equals its
            // name here, so "gaj" resolves to GAJ.
            return entries.find { it.key.equals(key, ignoreCase = true) || it.name.equals(key, ignoreCase = true) }
        }

        /**
         * Maps a provider key or Persian label to its canonical key; returns null when no provider is selected.
         */
        fun normalizeKey(keyOrLabel: String?): String? {
            // These checks run on the untrimmed input, and the Persian checks are substring
            // matches, so any label that contains either phrase counts as no selection.
            if (keyOrLabel.isNullOrBlank() || keyOrLabel.equals("FREE", ignoreCase = true) || keyOrLabel.contains("آزاد") || keyOrLabel.contains("انتخاب نشده")) {
                return null
            }
            val cleanKey = keyOrLabel.trim()
            val upper = cleanKey.uppercase()
            return when {
                upper == "MAZ" || cleanKey.contains("ماز") -> MAZ.key
                // Accepts the aliases GHALAMCHI and KANON besides the key; for example " kanon "
                // trims to KANON and yields the QALAMCHI key.
                upper == "QALAMCHI" || upper == "GHALAMCHI" || upper == "KANON" || cleanKey.contains("قلم") -> QALAMCHI.key
                upper == "GAJ" || cleanKey.contains("گاج") -> GAJ.key
                else -> {
                    val matched = fromKey(cleanKey)
                    // An unknown value such as "XYZ" comes back trimmed but otherwise as given, so
                    // callers can receive a key that no provider has; NONE resolves to FREE and
                    // therefore to null.
                    if (matched == FREE) null else matched?.key ?: cleanKey
                }
            }
        }

        fun getDisplayName(key: String?): String {
            if (key.isNullOrBlank() || key.equals("FREE", ignoreCase = true)) return "آزمون انتخاب نشده"
            // An unknown key passes through normalizeKey, reaches the else branch and returns the
            // original untrimmed input.
            val normalizedKey = normalizeKey(key) ?: return "آزمون انتخاب نشده"
            return when (normalizedKey) {
                MAZ.key -> MAZ.shortTitleFa
                QALAMCHI.key -> QALAMCHI.shortTitleFa
                GAJ.key -> GAJ.shortTitleFa
                else -> key
            }
        }

        fun getFullDisplayName(key: String?): String {
            if (key.isNullOrBlank() || key.equals("FREE", ignoreCase = true)) return "آزمون انتخاب نشده"
            val normalizedKey = normalizeKey(key) ?: return "آزمون انتخاب نشده"
            return when (normalizedKey) {
                MAZ.key -> MAZ.titleFa
                QALAMCHI.key -> QALAMCHI.titleFa
                GAJ.key -> GAJ.titleFa
                else -> key
            }
        }
    }
}
