/*
 * Lists four media kinds and parses strings to them case-insensitively.
 */
package com.example.domain.model

enum class PersonalDevMediaType {
    VIDEO, AUDIO, PODCAST, ARTICLE;

    companion object {
        /**
         * TEXT also gives ARTICLE; null or unknown input falls back to VIDEO.
         */
        fun fromString(value: String?): PersonalDevMediaType = when (value?.uppercase()) {
            "VIDEO" -> VIDEO
            "AUDIO" -> AUDIO
            "PODCAST" -> PODCAST
            "ARTICLE", "TEXT" -> ARTICLE
            else -> VIDEO
        }
    }
}
