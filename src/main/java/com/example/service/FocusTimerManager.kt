/*
 * Stores one focus/break timer session per task in a private SharedPreferences file and publishes
 * it through two StateFlows. Most values are kept twice: once under a per-task key built by
 * taskKey, and once under a session-wide key that belongs to whichever task last wrote it. The
 * per-task readers try the per-task key first, then the session-wide key only when its stored task
 * id matches, and otherwise return a fixed default. While a timer runs, elapsed time is stored as
 * a frozen base plus a last-update timestamp, so each read adds the time since that stamp and no
 * periodic writes are needed. saveSession and setSessionRunning write both key sets in one editor,
 * then rebuild activeTimerState from the session-wide keys and bump sessionStateVersion.
 */
package com.example.service

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object FocusTimerManager {

    /**
     * Snapshot of the session-wide session for observers; null when no task id is stored. Only
     * refreshActiveTimerState, clearTaskSession and clearSession assign it, so writers that skip
     * refreshActiveTimerState, such as updateBackendSequence, leave it stale until the next
     * refresh.
     */
    private val _activeTimerState = MutableStateFlow<ActiveTimerInfo?>(null)
    val activeTimerState: StateFlow<ActiveTimerInfo?> = _activeTimerState.asStateFlow()

    /**
     * Change signal that every mutating method except the pending-event ones bumps. It holds a
     * wall-clock millisecond value rather than a counter. StateFlow drops a value equal to the
     * current one, so two bumps in the same millisecond reach collectors as one change.
     */
    private val _sessionStateVersion = MutableStateFlow(0L)
    val sessionStateVersion: StateFlow<Long> = _sessionStateVersion.asStateFlow()

    private fun bumpVersion() {
        _sessionStateVersion.value = System.currentTimeMillis()
    }

    private const val PREFS_NAME = "focus_timer_session"

    /**
     * Each KEY_ constant is used both as a session-wide key and as the suffix of a per-task key.
     * For example, task "42" with KEY_ELAPSED_SECONDS gives "task_42_session_elapsed_seconds".
     * clearTaskSession relies on the shared "task_<id>_" prefix to find every per-task key.
     */
    private fun taskKey(taskId: String, suffix: String): String {
        return "task_${taskId}_${suffix}"
    }
    private const val KEY_TASK_ID = "session_task_id"
    private const val KEY_TASK_TITLE = "session_task_title"
    private const val KEY_TARGET_END_TIME = "session_target_end_time"
    private const val KEY_IS_RUNNING = "session_is_running"
    private const val KEY_LAST_UPDATE_TIME = "session_last_update_time"
    private const val KEY_ELAPSED_SECONDS = "session_elapsed_seconds"
    private const val KEY_BOOK_NAME = "session_book_name"
    private const val KEY_CURRENT_MODE = "session_current_mode"
    private const val KEY_SOURCE_TYPE = "session_source_type"
    private const val KEY_FOCUS_MINS = "session_focus_mins"
    private const val KEY_SHORT_BREAK_MINS = "session_short_break_mins"
    private const val KEY_LONG_BREAK_MINS = "session_long_break_mins"
    private const val KEY_HAS_ALERTED = "session_has_alerted"

    /**
     * Chapter subtitle follows the same blank-parameter fallback as title and book name in
     * saveSession.
     */
    private const val KEY_CHAPTER_SUBTITLE = "session_chapter_subtitle"

    /**
     * Backend sequence, period count and completed rounds are stored as given by callers; this
     * object never derives or increments them except through updateBackendSequence.
     */
    private const val KEY_BACKEND_SEQUENCE = "session_backend_sequence"
    private const val KEY_PERIOD_COUNT = "session_period_count"
    private const val KEY_COMPLETED_ROUNDS = "session_completed_rounds"

    /**
     * Pending events exist only as a session-wide string set with no per-task copy.
     * clearTaskSession never removes them because the key has no "task_" prefix, and clearSession
     * rewrites them after wiping the file.
     */
    private const val KEY_PENDING_EVENTS = "session_pending_events"
    private const val KEY_CONFIRMED_SECONDS = "session_confirmed_seconds"
    private const val KEY_RUN_SEQUENCE = "session_run_sequence"

    private fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * An active session means a non-blank session-wide task id; running or paused does not matter.
     */
    fun hasActiveSession(context: Context): Boolean {
        val p = prefs(context)
        val activeId = p.getString(KEY_TASK_ID, null)
        if (activeId.isNullOrBlank()) return false
        return true
    }

    /**
     * Answers whether this task has any progress worth resuming, not just whether keys exist. If
     * any of three per-task keys is present, the per-task values decide. Non-zero elapsed time,
     * rounds or confirmed seconds, a mode other than FOCUS, or a running flag each count as
     * progress. Otherwise the session-wide values count, but only when they belong to this task,
     * and confirmed seconds are not checked there. A task saved with all zeros, FOCUS and paused
     * returns false.
     */
    fun hasTaskSession(context: Context, taskId: String): Boolean {
        if (taskId.isBlank()) return false
        val sp = prefs(context)
        val hasElapsed = sp.contains(taskKey(taskId, KEY_ELAPSED_SECONDS))
        val hasRounds = sp.contains(taskKey(taskId, KEY_COMPLETED_ROUNDS))
        val hasMode = sp.contains(taskKey(taskId, KEY_CURRENT_MODE))
        if (hasElapsed || hasRounds || hasMode) {
            val elapsed = getElapsedSecondsForTask(context, taskId)
            val rounds = sp.getInt(taskKey(taskId, KEY_COMPLETED_ROUNDS), 0)
            val mode = sp.getString(taskKey(taskId, KEY_CURRENT_MODE), "FOCUS") ?: "FOCUS"
            val running = sp.getBoolean(taskKey(taskId, KEY_IS_RUNNING), false)
            val confirmedSecs = sp.getInt(taskKey(taskId, KEY_CONFIRMED_SECONDS), 0)
            return elapsed > 0 || rounds > 0 || mode != "FOCUS" || running || confirmedSecs > 0
        }
        // No per-task keys: use the session-wide keys if they belong to this task
        if (getTaskId(context) == taskId) {
            val elapsed = getElapsedSeconds(context)
            val rounds = getCompletedRounds(context)
            val mode = getCurrentMode(context)
            val running = isSessionRunning(context)
            return elapsed > 0 || rounds > 0 || mode != "FOCUS" || running
        }
        return false
    }

    /**
     * Counts down to the session-wide target end stamp, rounded toward zero to whole seconds. A
     * missing stamp reads as 0, which makes the difference hugely negative, so the result is
     * clamped to 0. Example: a target 90,400 ms ahead gives 90.
     */
    fun remainingSeconds(context: Context): Int {
        val p = prefs(context)
        val targetEnd = p.getLong(KEY_TARGET_END_TIME, 0L)
        val diff = (targetEnd - System.currentTimeMillis()) / 1000L
        return diff.toInt().coerceAtLeast(0)
    }

    /**
     * Base seconds plus the whole seconds since the last update, but only while running. Example:
     * base 120 and a last update 30,500 ms ago give 150. A missing timestamp defaults to now and
     * adds 0. A negative gap, such as after the clock moves back, is clamped so the base never
     * shrinks.
     */
    fun getElapsedSeconds(context: Context): Int {
        val p = prefs(context)
        val base = p.getInt(KEY_ELAPSED_SECONDS, 0)
        val running = p.getBoolean(KEY_IS_RUNNING, false)
        if (!running) return base
        val lastUpdate = p.getLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis())
        val diff = (System.currentTimeMillis() - lastUpdate) / 1000L
        return base + diff.toInt().coerceAtLeast(0)
    }

    /**
     * Same base-plus-gap calculation as getElapsedSeconds but on this task's keys. This lets a
     * paused background task report its frozen value while another task owns the session-wide
     * keys.
     */
    fun getElapsedSecondsForTask(context: Context, taskId: String): Int {
        if (taskId.isBlank()) return 0
        val p = prefs(context)
        if (p.contains(taskKey(taskId, KEY_ELAPSED_SECONDS))) {
            val base = p.getInt(taskKey(taskId, KEY_ELAPSED_SECONDS), 0)
            val running = p.getBoolean(taskKey(taskId, KEY_IS_RUNNING), false)
            if (!running) return base
            val lastUpdate = p.getLong(taskKey(taskId, KEY_LAST_UPDATE_TIME), System.currentTimeMillis())
            val diff = (System.currentTimeMillis() - lastUpdate) / 1000L
            return base + diff.toInt().coerceAtLeast(0)
        }
        // If the session-wide keys belong to this task, use them
        if (getTaskId(context) == taskId) {
            return getElapsedSeconds(context)
        }
        return 0
    }

    fun isSessionRunning(context: Context): Boolean {
        val p = prefs(context)
        return p.getBoolean(KEY_IS_RUNNING, false)
    }

    /**
     * Presence of the per-task running key decides; a stored false is returned as is, not treated
     * as missing.
     */
    fun isTaskSessionRunning(context: Context, taskId: String): Boolean {
        if (taskId.isBlank()) return false
        val p = prefs(context)
        if (p.contains(taskKey(taskId, KEY_IS_RUNNING))) {
            return p.getBoolean(taskKey(taskId, KEY_IS_RUNNING), false)
        }
        // If the session-wide keys belong to this task, use them
        if (getTaskId(context) == taskId) {
            return isSessionRunning(context)
        }
        return false
    }

    fun getTaskId(context: Context): String? {
        return prefs(context).getString(KEY_TASK_ID, null)
    }

    fun getTaskTitle(context: Context): String {
        // The same default title string is used by getTaskTitleForTask and by saveSession when no
        // title can be resolved.
        return prefs(context).getString(KEY_TASK_TITLE, "تایمر مطالعه") ?: "تایمر مطالعه"
    }

    /**
     * Pattern shared by every ForTask getter below: a blank id returns the default at once, then
     * the per-task key, then the session-wide key if this task owns it, then the default.
     */
    fun getTaskTitleForTask(context: Context, taskId: String): String {
        if (taskId.isBlank()) return "تایمر مطالعه"
        val p = prefs(context)
        if (p.contains(taskKey(taskId, KEY_TASK_TITLE))) {
            return p.getString(taskKey(taskId, KEY_TASK_TITLE), "تایمر مطالعه") ?: "تایمر مطالعه"
        }
        // If the session-wide keys belong to this task, use them
        if (getTaskId(context) == taskId) {
            return getTaskTitle(context)
        }
        return "تایمر مطالعه"
    }

    fun getBookName(context: Context): String {
        return prefs(context).getString(KEY_BOOK_NAME, "") ?: ""
    }

    fun getBookNameForTask(context: Context, taskId: String): String {
        if (taskId.isBlank()) return ""
        val p = prefs(context)
        if (p.contains(taskKey(taskId, KEY_BOOK_NAME))) {
            return p.getString(taskKey(taskId, KEY_BOOK_NAME), "") ?: ""
        }
        if (getTaskId(context) == taskId) {
            return getBookName(context)
        }
        return ""
    }

    fun getChapterSubtitle(context: Context): String {
        return prefs(context).getString(KEY_CHAPTER_SUBTITLE, "") ?: ""
    }

    fun getChapterSubtitleForTask(context: Context, taskId: String): String {
        if (taskId.isBlank()) return ""
        val p = prefs(context)
        if (p.contains(taskKey(taskId, KEY_CHAPTER_SUBTITLE))) {
            return p.getString(taskKey(taskId, KEY_CHAPTER_SUBTITLE), "") ?: ""
        }
        if (getTaskId(context) == taskId) {
            return getChapterSubtitle(context)
        }
        return ""
    }

    fun getCurrentMode(context: Context): String {
        return prefs(context).getString(KEY_CURRENT_MODE, "FOCUS") ?: "FOCUS"
    }

    fun getCurrentModeForTask(context: Context, taskId: String): String {
        if (taskId.isBlank()) return "FOCUS"
        val p = prefs(context)
        if (p.contains(taskKey(taskId, KEY_CURRENT_MODE))) {
            return p.getString(taskKey(taskId, KEY_CURRENT_MODE), "FOCUS") ?: "FOCUS"
        }
        // If the session-wide keys belong to this task, use them
        if (getTaskId(context) == taskId) {
            return getCurrentMode(context)
        }
        return "FOCUS"
    }

    fun getSourceType(context: Context): String {
        return prefs(context).getString(KEY_SOURCE_TYPE, "MANUAL") ?: "MANUAL"
    }

    fun getSourceTypeForTask(context: Context, taskId: String): String {
        if (taskId.isBlank()) return "MANUAL"
        val p = prefs(context)
        if (p.contains(taskKey(taskId, KEY_SOURCE_TYPE))) {
            return p.getString(taskKey(taskId, KEY_SOURCE_TYPE), "MANUAL") ?: "MANUAL"
        }
        if (getTaskId(context) == taskId) {
            return getSourceType(context)
        }
        return "MANUAL"
    }

    /**
     * Defaults are 25 focus minutes and 15 for each break; saveSession uses the same break
     * defaults.
     */
    fun getFocusMins(context: Context): Int {
        return prefs(context).getInt(KEY_FOCUS_MINS, 25)
    }

    fun getFocusMinsForTask(context: Context, taskId: String): Int {
        if (taskId.isBlank()) return 25
        val p = prefs(context)
        if (p.contains(taskKey(taskId, KEY_FOCUS_MINS))) {
            return p.getInt(taskKey(taskId, KEY_FOCUS_MINS), 25)
        }
        if (getTaskId(context) == taskId) {
            return getFocusMins(context)
        }
        return 25
    }

    fun getShortBreakMins(context: Context): Int {
        return prefs(context).getInt(KEY_SHORT_BREAK_MINS, 15)
    }

    fun getShortBreakMinsForTask(context: Context, taskId: String): Int {
        if (taskId.isBlank()) return 15
        val p = prefs(context)
        if (p.contains(taskKey(taskId, KEY_SHORT_BREAK_MINS))) {
            return p.getInt(taskKey(taskId, KEY_SHORT_BREAK_MINS), 15)
        }
        if (getTaskId(context) == taskId) {
            return getShortBreakMins(context)
        }
        return 15
    }

    fun getLongBreakMins(context: Context): Int {
        return prefs(context).getInt(KEY_LONG_BREAK_MINS, 15)
    }

    fun getLongBreakMinsForTask(context: Context, taskId: String): Int {
        if (taskId.isBlank()) return 15
        val p = prefs(context)
        if (p.contains(taskKey(taskId, KEY_LONG_BREAK_MINS))) {
            return p.getInt(taskKey(taskId, KEY_LONG_BREAK_MINS), 15)
        }
        if (getTaskId(context) == taskId) {
            return getLongBreakMins(context)
        }
        return 15
    }

    fun getBackendSequence(context: Context): Int {
        return prefs(context).getInt(KEY_BACKEND_SEQUENCE, 0)
    }

    fun getBackendSequenceForTask(context: Context, taskId: String): Int {
        if (taskId.isBlank()) return 0
        val p = prefs(context)
        if (p.contains(taskKey(taskId, KEY_BACKEND_SEQUENCE))) {
            return p.getInt(taskKey(taskId, KEY_BACKEND_SEQUENCE), 0)
        }
        if (getTaskId(context) == taskId) {
            return getBackendSequence(context)
        }
        return 0
    }

    /**
     * Period count defaults to 1 and completed rounds to 0, both in these readers and in
     * saveSession's parameters.
     */
    fun getPeriodCount(context: Context): Int {
        return prefs(context).getInt(KEY_PERIOD_COUNT, 1)
    }

    fun getPeriodCountForTask(context: Context, taskId: String): Int {
        if (taskId.isBlank()) return 1
        val p = prefs(context)
        if (p.contains(taskKey(taskId, KEY_PERIOD_COUNT))) {
            return p.getInt(taskKey(taskId, KEY_PERIOD_COUNT), 1)
        }
        if (getTaskId(context) == taskId) {
            return getPeriodCount(context)
        }
        return 1
    }

    fun getCompletedRounds(context: Context): Int {
        return prefs(context).getInt(KEY_COMPLETED_ROUNDS, 0)
    }

    fun getCompletedRoundsForTask(context: Context, taskId: String): Int {
        if (taskId.isBlank()) return 0
        val p = prefs(context)
        if (p.contains(taskKey(taskId, KEY_COMPLETED_ROUNDS))) {
            return p.getInt(taskKey(taskId, KEY_COMPLETED_ROUNDS), 0)
        }
        if (getTaskId(context) == taskId) {
            return getCompletedRounds(context)
        }
        return 0
    }

    /**
     * The fallback reads the session-wide value only when it belongs to this task.
     */
    fun getConfirmedSecondsForTask(context: Context, taskId: String): Int {
        if (taskId.isBlank()) return 0
        val p = prefs(context)
        val taskK = taskKey(taskId, KEY_CONFIRMED_SECONDS)
        if (p.contains(taskK)) {
            return p.getInt(taskK, 0)
        }
        // Fall back to the session-wide value if it belongs to this task
        if (getTaskId(context) == taskId) {
            // Reads the raw session-wide key directly because no session-wide getter exists for
            // confirmed seconds.
            return p.getInt(KEY_CONFIRMED_SECONDS, 0)
        }
        return 0
    }

    fun getTargetEndTime(context: Context): Long {
        return prefs(context).getLong(KEY_TARGET_END_TIME, 0L)
    }

    fun hasAlertedForCurrentRun(context: Context): Boolean {
        return prefs(context).getBoolean(KEY_HAS_ALERTED, false)
    }

    fun hasAlertedForTask(context: Context, taskId: String): Boolean {
        if (taskId.isBlank()) return false
        val p = prefs(context)
        val taskK = taskKey(taskId, KEY_HAS_ALERTED)
        if (p.contains(taskK)) {
            return p.getBoolean(taskK, false)
        }
        if (getTaskId(context) == taskId) {
            return hasAlertedForCurrentRun(context)
        }
        return false
    }

    /**
     * Sets the alert flag under the session-wide key and, when a task id is stored, under that
     * task's key, so later reads of either agree.
     */
    fun setAlertedForCurrentRun(context: Context, alerted: Boolean) {
        val p = prefs(context)
        val editor = p.edit().putBoolean(KEY_HAS_ALERTED, alerted)
        val taskId = getTaskId(context)
        if (!taskId.isNullOrBlank()) {
            editor.putBoolean(taskKey(taskId, KEY_HAS_ALERTED), alerted)
        }
        editor.apply()
        bumpVersion()
    }

    /**
     * The reverse scope of setAlertedForCurrentRun: the task's key is always written, and the
     * session-wide flag only when this task owns the session-wide keys.
     */
    fun setAlertedForTask(context: Context, taskId: String, alerted: Boolean) {
        if (taskId.isBlank()) return
        val p = prefs(context)
        val editor = p.edit()
        editor.putBoolean(taskKey(taskId, KEY_HAS_ALERTED), alerted)
        if (getTaskId(context) == taskId) {
            editor.putBoolean(KEY_HAS_ALERTED, alerted)
        }
        editor.apply()
        bumpVersion()
    }

    @Synchronized
    fun tryMarkAlertedForCurrentRun(context: Context, taskId: String? = null): Boolean {
        val p = prefs(context)
        val activeTaskId = taskId ?: getTaskId(context)
        val legacyAlerted = p.getBoolean(KEY_HAS_ALERTED, false)
        val perTaskAlerted = if (!activeTaskId.isNullOrBlank()) {
            p.getBoolean(taskKey(activeTaskId, KEY_HAS_ALERTED), false)
        } else {
            false
        }
        if (legacyAlerted || perTaskAlerted) {
            return false
        }

        val editor = p.edit().putBoolean(KEY_HAS_ALERTED, true)
        if (!activeTaskId.isNullOrBlank()) {
            editor.putBoolean(taskKey(activeTaskId, KEY_HAS_ALERTED), true)
        }
        editor.commit()
        bumpVersion()
        return true
    }

    /**
     * Turns the stored session back into a paused focus phase with a fresh full duration while
     * keeping rounds, period count, sequence, book data and confirmed seconds. Example: 25 focus
     * minutes give remainingSeconds 1500, so saveSession sets the target end to now plus 1,500,000
     * ms. Because the task already owns the session-wide keys, saveSession writes them even though
     * isRunning is false. hasAlerted = false re-arms the alert for the new phase. It does nothing
     * when no session-wide task id is stored.
     */
    fun completeExpiredBreakInBackground(context: Context) {
        val taskId = getTaskId(context) ?: return
        val focusMins = getFocusMinsForTask(context, taskId)
        val currentRounds = getCompletedRoundsForTask(context, taskId)
        val newTotal = getPeriodCountForTask(context, taskId)
        saveSession(
            context = context,
            taskId = taskId,
            taskTitle = getTaskTitleForTask(context, taskId),
            sourceType = getSourceTypeForTask(context, taskId),
            focusMins = focusMins,
            shortBreakMins = getShortBreakMinsForTask(context, taskId),
            longBreakMins = getLongBreakMinsForTask(context, taskId),
            remainingSeconds = focusMins * 60,
            elapsedSeconds = 0,
            isRunning = false,
            backendSequence = getBackendSequenceForTask(context, taskId),
            periodCount = newTotal,
            completedRounds = currentRounds,
            bookName = getBookNameForTask(context, taskId),
            chapterSubtitle = getChapterSubtitleForTask(context, taskId),
            currentMode = "FOCUS",
            hasAlerted = false,
            confirmedSeconds = getConfirmedSecondsForTask(context, taskId)
        )
    }

    /**
     * Central writer. It computes a new target end, parks a previously running different task,
     * writes every per-task key for taskId and, in most cases, the same values under the
     * session-wide keys. It then refreshes activeTimerState and bumps the version. Unlike
     * setSessionRunning, elapsedSeconds is written as given rather than derived from the running
     * gap.
     */
    fun saveSession(
        context: Context,
        taskId: String,
        taskTitle: String,
        sourceType: String,
        focusMins: Int,
        shortBreakMins: Int = 15,
        longBreakMins: Int = 15,
        remainingSeconds: Int = 0,
        elapsedSeconds: Int = 0,
        isRunning: Boolean = false,
        backendSequence: Int = 0,
        periodCount: Int = 1,
        completedRounds: Int = 0,
        bookName: String = "",
        chapterSubtitle: String = "",
        currentMode: String = "FOCUS",
        hasAlerted: Boolean? = null,
        confirmedSeconds: Int = 0
    ) {
        val now = System.currentTimeMillis()
        // An explicit remainingSeconds wins over the mode's length. Example: SHORT_BREAK with 5
        // break minutes and remainingSeconds 0 gives 300 s and a target end of now plus 300,000
        // ms. remainingSeconds 90 gives 90 s in any mode.
        val effectiveMins = when (currentMode) {
            "SHORT_BREAK" -> shortBreakMins
            "LONG_BREAK" -> longBreakMins
            else -> focusMins
        }
        val durationSecs = if (remainingSeconds > 0) remainingSeconds else (effectiveMins * 60)
        val targetEnd = now + (durationSecs * 1000L)
        
        val p = prefs(context)
        // These values are read before anything is written. The editor only takes effect at apply,
        // so the session-wide keys below still describe the previous owner.
        val oldActiveId = p.getString(KEY_TASK_ID, null)
        val oldRunning = p.getBoolean(KEY_IS_RUNNING, false)

        val editor = p.edit()

        // Task-scoped pause of old session if running and id changes
        if (!oldActiveId.isNullOrBlank() && oldActiveId != taskId && oldRunning && isRunning) {
            val currentElapsed = getElapsedSeconds(context)
            editor.putInt(taskKey(oldActiveId, KEY_ELAPSED_SECONDS), currentElapsed)
            editor.putLong(taskKey(oldActiveId, KEY_LAST_UPDATE_TIME), now)
            editor.putBoolean(taskKey(oldActiveId, KEY_IS_RUNNING), false)
        }

        // Task-specific storage write - resolved values handling incomplete params
        val resolvedTitle = taskTitle.ifBlank {
            p.getString(taskKey(taskId, KEY_TASK_TITLE), null) 
                ?: p.getString(KEY_TASK_TITLE, "تایمر مطالعه") 
                ?: "تایمر مطالعه"
        }
        val resolvedBookName = bookName.ifBlank {
            p.getString(taskKey(taskId, KEY_BOOK_NAME), null)
                ?: p.getString(KEY_BOOK_NAME, "") 
                ?: ""
        }
        val resolvedChapterSubtitle = chapterSubtitle.ifBlank {
            p.getString(taskKey(taskId, KEY_CHAPTER_SUBTITLE), null)
                ?: p.getString(KEY_CHAPTER_SUBTITLE, "") 
                ?: ""
        }

        editor.putString(taskKey(taskId, KEY_TASK_ID), taskId)
        editor.putString(taskKey(taskId, KEY_TASK_TITLE), resolvedTitle)
        editor.putString(taskKey(taskId, KEY_BOOK_NAME), resolvedBookName)
        editor.putString(taskKey(taskId, KEY_CHAPTER_SUBTITLE), resolvedChapterSubtitle)
        editor.putString(taskKey(taskId, KEY_CURRENT_MODE), currentMode)
        editor.putString(taskKey(taskId, KEY_SOURCE_TYPE), sourceType)
        editor.putLong(taskKey(taskId, KEY_TARGET_END_TIME), targetEnd)
        editor.putInt(taskKey(taskId, KEY_FOCUS_MINS), focusMins)
        editor.putInt(taskKey(taskId, KEY_SHORT_BREAK_MINS), shortBreakMins)
        editor.putInt(taskKey(taskId, KEY_LONG_BREAK_MINS), longBreakMins)
        editor.putInt(taskKey(taskId, KEY_ELAPSED_SECONDS), elapsedSeconds)
        editor.putLong(taskKey(taskId, KEY_LAST_UPDATE_TIME), now)
        editor.putBoolean(taskKey(taskId, KEY_IS_RUNNING), isRunning)
        editor.putInt(taskKey(taskId, KEY_BACKEND_SEQUENCE), backendSequence)
        editor.putInt(taskKey(taskId, KEY_PERIOD_COUNT), periodCount)
        editor.putInt(taskKey(taskId, KEY_COMPLETED_ROUNDS), completedRounds)
        editor.putInt(taskKey(taskId, KEY_CONFIRMED_SECONDS), confirmedSeconds)
        
        // An explicit flag is stored as given. With null, a fresh run (elapsed 0) clears the flag,
        // and a resumed run with elapsed time keeps whatever flag was stored.
        if (hasAlerted != null) {
            editor.putBoolean(taskKey(taskId, KEY_HAS_ALERTED), hasAlerted)
        } else if (elapsedSeconds == 0) {
            // Reset alert flag for fresh run
            editor.putBoolean(taskKey(taskId, KEY_HAS_ALERTED), false)
        }

        // Session-wide keys are written unless another task is running while this one is not.
        val shouldWriteLegacy = isRunning || oldActiveId == null || oldActiveId == taskId || !oldRunning
        if (shouldWriteLegacy) {
            editor.putString(KEY_TASK_ID, taskId)
            editor.putString(KEY_TASK_TITLE, resolvedTitle)
            editor.putString(KEY_BOOK_NAME, resolvedBookName)
            editor.putString(KEY_CHAPTER_SUBTITLE, resolvedChapterSubtitle)
            editor.putString(KEY_CURRENT_MODE, currentMode)
            editor.putString(KEY_SOURCE_TYPE, sourceType)
            editor.putLong(KEY_TARGET_END_TIME, targetEnd)
            editor.putInt(KEY_FOCUS_MINS, focusMins)
            editor.putInt(KEY_SHORT_BREAK_MINS, shortBreakMins)
            editor.putInt(KEY_LONG_BREAK_MINS, longBreakMins)
            editor.putInt(KEY_ELAPSED_SECONDS, elapsedSeconds)
            editor.putLong(KEY_LAST_UPDATE_TIME, now)
            editor.putBoolean(KEY_IS_RUNNING, isRunning)
            editor.putInt(KEY_BACKEND_SEQUENCE, backendSequence)
            editor.putInt(KEY_PERIOD_COUNT, periodCount)
            editor.putInt(KEY_COMPLETED_ROUNDS, completedRounds)
            editor.putInt(KEY_CONFIRMED_SECONDS, confirmedSeconds)
            
            if (hasAlerted != null) {
                editor.putBoolean(KEY_HAS_ALERTED, hasAlerted)
            } else if (elapsedSeconds == 0) {
                editor.putBoolean(KEY_HAS_ALERTED, false)
            }
        }

        // apply updates the in-memory preferences at once, so refreshActiveTimerState already
        // reads the values just written.
        editor.apply()
        refreshActiveTimerState(context)
        bumpVersion()
    }

    /**
     * Pause and resume the session-wide owner, writing the session-wide and per-task keys the same
     * way. Pausing folds the running gap into the base and restamps. Example: base 100 after 40
     * running seconds stores 140. Resuming keeps the base and only restamps, so time spent paused
     * is never counted. Nothing happens when no task id is stored.
     */
    fun setSessionRunning(context: Context, running: Boolean) {
        val p = prefs(context)
        val taskId = getTaskId(context) ?: return
        val nowMs = System.currentTimeMillis()
        
        val edit = p.edit()
        if (!running) {
            val currentElapsed = getElapsedSeconds(context)
            // Freeze elapsed time in session-wide and per-task keys
            edit.putInt(KEY_ELAPSED_SECONDS, currentElapsed)
                .putLong(KEY_LAST_UPDATE_TIME, nowMs)
                .putBoolean(KEY_IS_RUNNING, false)
                .putInt(taskKey(taskId, KEY_ELAPSED_SECONDS), currentElapsed)
                .putLong(taskKey(taskId, KEY_LAST_UPDATE_TIME), nowMs)
                .putBoolean(taskKey(taskId, KEY_IS_RUNNING), false)
        } else {
            edit.putLong(KEY_LAST_UPDATE_TIME, nowMs)
                .putBoolean(KEY_IS_RUNNING, true)
                .putLong(taskKey(taskId, KEY_LAST_UPDATE_TIME), nowMs)
                .putBoolean(taskKey(taskId, KEY_IS_RUNNING), true)
        }
        edit.apply()
        refreshActiveTimerState(context)
        bumpVersion()
    }

    /**
     * Writes the sequence to both scopes without refreshing activeTimerState, because the snapshot
     * carries no sequence.
     */
    fun updateBackendSequence(context: Context, newSequence: Int) {
        val p = prefs(context)
        val taskId = getTaskId(context)
        val edit = p.edit().putInt(KEY_BACKEND_SEQUENCE, newSequence)
        if (!taskId.isNullOrBlank()) {
            edit.putInt(taskKey(taskId, KEY_BACKEND_SEQUENCE), newSequence)
        }
        edit.apply()
        bumpVersion()
    }

    /**
     * Builds the snapshot only from session-wide keys. Remaining time comes from the mode's
     * minutes minus elapsed time, not from the stored target end. Example: 25 focus minutes give
     * 1500 s, so elapsed 1560 gives remaining 0 and overtime true. The targetSecs > 0 check means
     * a 0-minute length never reports overtime.
     */
    fun refreshActiveTimerState(context: Context) {
        if (!hasActiveSession(context)) {
            _activeTimerState.value = null
            return
        }
        val isRunning = isSessionRunning(context)
        val taskId = getTaskId(context)
        if (taskId.isNullOrBlank()) {
            _activeTimerState.value = null
            return
        }
        val elapsedSecs = getElapsedSeconds(context)
        val mode = getCurrentMode(context)
        val effectiveMins = when (mode) {
            "SHORT_BREAK" -> getShortBreakMins(context)
            "LONG_BREAK" -> getLongBreakMins(context)
            else -> getFocusMins(context)
        }
        val targetSecs = effectiveMins * 60
        val remaining = (targetSecs - elapsedSecs).coerceAtLeast(0)
        val isFinished = targetSecs > 0 && elapsedSecs >= targetSecs

        _activeTimerState.value = ActiveTimerInfo(
            taskId = taskId,
            taskTitle = getTaskTitle(context),
            bookName = getBookName(context),
            isRunning = isRunning,
            elapsedSeconds = elapsedSecs,
            remainingSeconds = remaining,
            isOvertime = isFinished,
            completedRounds = getCompletedRounds(context),
            periodCount = getPeriodCount(context),
            currentMode = mode
        )
    }

    /**
     * Removes every key that starts with this task's prefix. If the task also owns the
     * session-wide keys, those are removed too, the snapshot is cleared, the foreground service is
     * stopped and notification 8421 is cancelled. Failures from stopping or cancelling are
     * swallowed, so the stored state is cleared anyway. Pending events and other tasks' keys are
     * left alone. When another task owns the session-wide keys, activeTimerState is not changed.
     */
    fun clearTaskSession(context: Context, taskId: String) {
        if (taskId.isBlank()) return
        val p = prefs(context)
        val editor = p.edit()
        
        // Remove all per-task keys of this task
        val allKeys = p.all.keys
        val prefix = "task_${taskId}_"
        for (key in allKeys) {
            if (key.startsWith(prefix)) {
                editor.remove(key)
            }
        }

        // Check if this task matches the legacy active task
        val isActiveLegacyTask = (getTaskId(context) == taskId)
        if (isActiveLegacyTask) {
            editor.remove(KEY_TASK_ID)
            editor.remove(KEY_TASK_TITLE)
            editor.remove(KEY_BOOK_NAME)
            editor.remove(KEY_CHAPTER_SUBTITLE)
            editor.remove(KEY_CURRENT_MODE)
            editor.remove(KEY_SOURCE_TYPE)
            editor.remove(KEY_TARGET_END_TIME)
            editor.remove(KEY_FOCUS_MINS)
            editor.remove(KEY_SHORT_BREAK_MINS)
            editor.remove(KEY_LONG_BREAK_MINS)
            editor.remove(KEY_ELAPSED_SECONDS)
            editor.remove(KEY_LAST_UPDATE_TIME)
            editor.remove(KEY_IS_RUNNING)
            editor.remove(KEY_BACKEND_SEQUENCE)
            editor.remove(KEY_PERIOD_COUNT)
            editor.remove(KEY_COMPLETED_ROUNDS)
            editor.remove(KEY_CONFIRMED_SECONDS)
            editor.remove(KEY_HAS_ALERTED)
        }

        editor.apply()
        if (isActiveLegacyTask) {
            _activeTimerState.value = null
            try {
                context.stopService(Intent(context, FocusTimerForegroundService::class.java))
                val nm = context.getSystemService(NotificationManager::class.java)
                nm?.cancel(8421)
            } catch (e: Exception) {
                // Ignore
            }
        }
        bumpVersion()
    }

    /**
     * With a stored task id, only that task and the session-wide keys are cleared, and other
     * tasks' per-task keys remain. Without one, the whole file is wiped. Pending events are read
     * first and written back after the clear, so queued events survive.
     */
    fun clearSession(context: Context) {
        val taskId = getTaskId(context)
        if (!taskId.isNullOrBlank()) {
            clearTaskSession(context, taskId)
            return
        }

        val keepEvents = getPendingEvents(context)
        prefs(context).edit().clear().apply()
        if (keepEvents.isNotEmpty()) {
            prefs(context).edit().putStringSet(KEY_PENDING_EVENTS, keepEvents).apply()
        }
        _activeTimerState.value = null
        try {
            context.stopService(Intent(context, FocusTimerForegroundService::class.java))
            val nm = context.getSystemService(NotificationManager::class.java)
            nm?.cancel(8421)
        } catch (e: Exception) {
            // Ignore
        }
        bumpVersion()
    }

    /**
     * Events are kept as a set, so adding an identical JSON string twice stores it once. Changes
     * go to a copy of the stored set, which is then saved back.
     */
    fun addPendingEvent(context: Context, eventJson: String) {
        val p = prefs(context)
        val set = p.getStringSet(KEY_PENDING_EVENTS, emptySet())?.toMutableSet() ?: mutableSetOf()
        set.add(eventJson)
        p.edit().putStringSet(KEY_PENDING_EVENTS, set).apply()
    }

    fun getPendingEvents(context: Context): Set<String> {
        return prefs(context).getStringSet(KEY_PENDING_EVENTS, emptySet()) ?: emptySet()
    }

    /**
     * Removes exact string matches only; events not in the stored set are ignored. Neither event
     * method bumps the version or refreshes the snapshot.
     */
    fun removePendingEvents(context: Context, events: Set<String>) {
        val p = prefs(context)
        val set = p.getStringSet(KEY_PENDING_EVENTS, emptySet())?.toMutableSet() ?: mutableSetOf()
        set.removeAll(events)
        p.edit().putStringSet(KEY_PENDING_EVENTS, set).apply()
    }

}
