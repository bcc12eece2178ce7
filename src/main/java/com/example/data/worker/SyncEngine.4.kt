package com.example.data.worker

import com.example.domain.date.DateTransformer
import java.time.LocalDate

class SyncEngine {

    // Pulls the catalog and today's daily tasks; any failure stops the pull silently.
    private suspend fun pullLatestServerData(ownerUserId: String) {
        try {
            // A throw here also skips the daily tasks fetch.
            repository.getCatalog(forceRefresh = false)

            val todayIso = try {
                DateTransformer.toGregorianIso(DateTransformer.getTodayJalali())
            } catch (e: Exception) {
                // LocalDate.toString gives ISO yyyy-MM-dd, so tasks are still fetched when the
                // Jalali conversion throws.
                LocalDate.now().toString()
            }

            repository.getDailyTasks(todayIso, forceRefresh = false)
        } catch (e: Exception) {
            // Failures are ignored.
        }
    }

}
