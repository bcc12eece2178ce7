package com.example.ui.features.academicreport

/**
 * Kinds of insight cards.
 */
enum class InsightType {
    /**
     * Reordering these constants changes their ordinals and natural compareTo order.
     */
    RECOMMENDATION,
    PEAK_FOCUS,
    STRENGTH,
    WEAKNESS
}
