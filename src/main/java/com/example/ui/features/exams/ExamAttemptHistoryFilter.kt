/*
 * Defines the question-history filters for exam attempts, each pairing a value sent to the API
 * with title and description text, and maps a received value back to its filter.
 */
package com.example.ui.features.exams

enum class ExamAttemptHistoryFilter(
    val apiValue: String?,
    val titleFa: String,
    val descriptionFa: String
) {
    ALL(
        apiValue = null,
        titleFa = "همه سوالات",
        descriptionFa = "ترکیب تصادفی از تمامی سوالات موجود"
    ),
    UNANSWERED_ONLY(
        apiValue = "UNANSWERED_ONLY",
        titleFa = "تست‌های جدید (نزده)",
        descriptionFa = "فقط سوالاتی که تاکنون پاسخ نداده‌اید"
    ),
    REPEATED_ONLY(
        apiValue = "REPEATED_ONLY",
        titleFa = "تست‌های تکراری",
        descriptionFa = "مرور سوالاتی که قبلاً پاسخ داده‌اید"
    ),
    INCORRECT_ONLY(
        apiValue = "INCORRECT_ONLY",
        titleFa = "پاسخ‌های نادرست (غلط‌ها)",
        descriptionFa = "تمرکز روی سوالاتی که قبلاً اشتباه زده‌اید"
    ),
    BOOKMARKED_ONLY(
        apiValue = "BOOKMARKED_ONLY",
        titleFa = "سوالات نشان‌دار شده",
        descriptionFa = "آزمون منحصراً از سوالاتی که ذخیره و هایلایت کرده‌اید"
    );

    companion object {
        fun fromApiValue(value: String?): ExamAttemptHistoryFilter {
            // Any value that matches no filter falls back to ALL, so fromApiValue("x") returns
            // ALL; null returns ALL directly because ALL's apiValue is null.
            return entries.find { it.apiValue == value } ?: ALL
        }
    }
}
