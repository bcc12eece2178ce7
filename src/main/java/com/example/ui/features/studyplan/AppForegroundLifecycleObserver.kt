package com.example.ui.features.studyplan

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.example.data.repository.StudyTaskRepository
import com.example.domain.date.DateTransformer

import java.time.LocalDate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * On app foreground: loads the catalog and the tasks of the visible day without forcing a refresh.
 * [getVisibleDateIso] should return the Gregorian ISO date for the primary visible day.
 */
class AppForegroundLifecycleObserver(
    private val repository: StudyTaskRepository,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
    private val getVisibleDateIso: () -> String = { defaultVisibleDateIso() },
) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        // Every resume launches a new coroutine. Nothing cancels an earlier check, so quick
        // resumes can run checks in parallel.
        scope.launch { checkFreshness() }
    }

    // Loads the catalog before the day's tasks. Any exception, including one from
    // getVisibleDateIso, is swallowed, and the tasks are not requested if the catalog call fails.
    suspend fun checkFreshness() {
        try {
            repository.getCatalog(forceRefresh = false)
            val date = getVisibleDateIso()
            repository.getDailyTasks(date, forceRefresh = false)
        } catch (_: Exception) {
            // Ignore refresh errors in lifecycle callback
        }
    }

    private companion object {
        fun defaultVisibleDateIso(): String {
            // If the Jalali conversion throws, falls back to the device's current Gregorian ISO
            // date.
            return try {
                DateTransformer.toGregorianIso(DateTransformer.getTodayJalali())
            } catch (_: Exception) {
                LocalDate.now().toString()
            }
        }
    }
}
