/*
 * Turns a free-form activity type into one of five Persian display labels. Exact matches on the
 * upper-cased, trimmed value are tried first. If none matches, a substring fallback runs in a
 * fixed order, and anything still unmatched gets the study label. Unlike
 * ActivityCategoryStyle.getAccent, REMEDIATION and REMEDIAL map to the study label here.
 */
package com.example.ui.features.studyplan.ai

fun mapActivityTypeToPersian(activityType: String?): String {
    // The blank check runs before upper-casing, so null, empty or whitespace-only input returns
    // the study label at once.
    if (activityType.isNullOrBlank()) return "مطالعه آموزشی"

    val normalized = activityType.uppercase().trim()
    return when (normalized) {

        // مطالعه آموزشی
        "INITIAL_STUDY",
        "LEARNING",
        "TEXTBOOK_STUDY",
        "REMEDIATION",
        "REMEDIAL",
        "LESSON_NOTE_STUDY",
        "STUDY",
        "مطالعه",
        "آموزش",
        "مطالعه آموزشی" -> "مطالعه آموزشی"

        // مرور
        "SPACED_REVIEW",
        "REVIEW",
        "QUICK_REVIEW",
        "SUMMARY",
        "مرور",
        "خلاصه" -> "مرور"

        // تمرین
        "GUIDED_PRACTICE",
        "SCHOOL_ASSIGNMENT",
        "PRACTICING",
        "PRACTICE",
        "UNTIMED_TEST_PRACTICE",
        "تمرین",
        "تکلیف" -> "تمرین"

        // آزمون
        "TOPIC_ASSESSMENT",
        "ASSESSMENT_ANALYSIS",
        "DESCRIPTIVE_EXAM_PREPARATION",
        "TIMED_TEST_PRACTICE",
        "TESTING",
        "TEST",
        "ASSESSMENT",
        "EXAM",
        "سنجش",
        "آزمون",
        "تست" -> "آزمون"

        "BREAK", "REST", "استراحت" -> "استراحت"

        else -> {
            // Fallback بر اساس keyword partial
            when {
                // Rest is tested first in the fallback, so a value such as "REST_REVIEW" gets the
                // rest label rather than the review label.
                normalized.contains("استراحت") || normalized.contains("REST") ||
                        normalized.contains("BREAK") -> "استراحت"

                normalized.contains("مرور") || normalized.contains("REVIEW") ||
                        normalized.contains("خلاصه") -> "مرور"

                // The shorter "ASSESS" keyword also catches values like "SELF_ASSESSMENT", which
                // the exact list above misses.
                normalized.contains("آزمون") || normalized.contains("EXAM") ||
                        normalized.contains("ASSESS") -> "آزمون"

                normalized.contains("تمرین") || normalized.contains("PRACTICE") ||
                        normalized.contains("تکلیف") || normalized.contains("ASSIGN") -> "تمرین"

                // A bare test keyword is checked after practice, so "PRACTICE_TEST" gets the
                // practice label while "MINI_TEST" gets the exam label.
                normalized.contains("تست") || normalized.contains("TEST") -> "آزمون"

                else -> "مطالعه آموزشی" // پیش‌فرض امن
            }
        }
    }
}
