package com.example.ui.features.studyplan

    // Silent refresh of the time summary for a single day
internal class SilentResumeTimeSummary(private val model: StudyPlanViewModel, private val refreshUserId: String, private val isoDateStr: String, private val isOnline: Boolean) {
    /**
     * The result is discarded and exceptions are swallowed, so a failed fetch never reaches the
     * caller.
     */
    suspend operator fun invoke() {
        try {
            // The same date for both bounds limits the request to one day.
            model.studyTimeRepository.getTimeSummary(
                ownerUserId = refreshUserId,
                fromDate = isoDateStr,
                toDate = isoDateStr,
                forceRefresh = isOnline // Only force refresh if we actually have a connection
            )
        } catch (e: Exception) {
            // ignore
        }

    }

}
