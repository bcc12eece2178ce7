/*
 * Lists dashboard metrics, pairing each one's display title and unit text with the string value
 * sent to the API.
 */
package com.example.ui.main

enum class DashboardMetricType(
    val title: String,
    val unitFa: String,
    val apiValue: String,
) {
    POINTS(title = "امتیاز", unitFa = "امتیاز", apiValue = "POINTS"),
    STUDY_MINUTES(title = "ساعت مطالعه", unitFa = "ساعت", apiValue = "STUDY_MINUTES"),
    TEST_COUNT(title = "تعداد تست", unitFa = "تست", apiValue = "TEST_COUNT"),
}
