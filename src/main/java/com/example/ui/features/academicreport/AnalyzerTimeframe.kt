package com.example.ui.features.academicreport

/**
 * Enum defining the main predefined time scopes for analyzers in the Academic Report tab.
 */
enum class AnalyzerTimeframe(val rangeKey: String, val title: String) {
    DAY("DAY", "امروز/روز انتخابی"),
    WEEK("WEEK", "۷ روز اخیر"),
    MONTH("MONTH", "۳۰ روز اخیر"),
    QUARTER("QUARTER", "۹۰ روز اخیر");

    /**
     * LAST_* aliases are the same constants as WEEK, MONTH and QUARTER, so equality checks cannot
     * tell them apart.
     */
    companion object {
        val LAST_WEEK = WEEK
        val LAST_MONTH = MONTH
        val LAST_3_MONTHS = QUARTER
    }
}
