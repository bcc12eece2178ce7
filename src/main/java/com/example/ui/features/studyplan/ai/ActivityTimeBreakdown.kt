/*
 * Splits a session's minutes across four activity kinds. defaultFor builds a 40/35/15 split, and
 * the exam share takes whatever is left over.
 */
package com.example.ui.features.studyplan.ai

data class ActivityTimeBreakdown(
    val learningMinutes: Int = 0,      // یادگیری جدید
    val practiceMinutes: Int = 0,      // تمرین و کار عملی
    val reviewMinutes: Int = 0,        // مرور و تکرار
    val examMinutes: Int = 0           // آزمون
) {
    /**
     * This is computed from the four parts, so it can differ from the total that was passed to
     * defaultFor.
     */
    val totalMinutes: Int get() = learningMinutes + practiceMinutes + reviewMinutes + examMinutes

    companion object {
        fun defaultFor(totalMinutes: Int): ActivityTimeBreakdown {
            val safeTotal = totalMinutes.coerceAtLeast(15)
            val learningMinutes = (safeTotal * 0.4).toInt().coerceAtLeast(5)
            val practiceMinutes = (safeTotal * 0.35).toInt().coerceAtLeast(5)
            // For 60 minutes the parts are 24, 21, 9 and 6. For 15 minutes they are 6, 5 and 5, so
            // exam becomes 0 and the total is 16.
            val reviewMinutes = (safeTotal * 0.15).toInt().coerceAtLeast(5)
            return ActivityTimeBreakdown(
                learningMinutes = learningMinutes,
                practiceMinutes = practiceMinutes,
                reviewMinutes = reviewMinutes,
                examMinutes = (safeTotal - (learningMinutes + practiceMinutes + reviewMinutes)).coerceAtLeast(0)
            )
        }
    }
}
