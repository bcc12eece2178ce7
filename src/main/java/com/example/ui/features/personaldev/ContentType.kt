package com.example.ui.features.personaldev

/**
 * Represents the type of personal development content.
 */
enum class ContentType {
    /**
     * A when expression over this enum must handle all three constants.
     */
    VIDEO,
    PODCAST,
    ARTICLE
}
