/*
 * Holds the daily plan screen's state in one StateFlow and feeds it from several sources. The
 * catalog flow, sync events and connectivity are collected for the whole life of the view model. A
 * per-day observer job is restarted by selectDate, and one-shot loads run through loadDayInternal.
 * Each day change clears the old day's tasks, cancels the previous observer job and starts new
 * collectors before loading, so only the newest date's flows update the state. Task actions go
 * through the repository and mark the task busy while they run; cancel and save then drop
 * StudyPlanDataCache and reload the day in the background.
 */
package com.example.ui.features.studyplan

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.AppDatabase
import com.example.data.repository.StudyTaskRepository
import com.example.data.repository.StudyTaskRepositoryImpl
import com.example.data.repository.StudyTimeRepository
import com.example.data.repository.StudyTimeRepositoryImpl
import com.example.data.worker.SyncEventBus
import com.example.domain.date.DateTransformer
import com.example.domain.date.JalaliDate
import com.example.domain.usecase.CompleteManualStudyTaskUseCase
import com.example.network.ApiClient
import com.example.network.ConnectivityNetworkMonitor
import com.example.network.DailyStudyTasksBodyDto
import com.example.network.NetworkResult
import com.example.network.ServerTimeManager
import com.example.network.StudyTaskCatalogBodyDto
import com.example.network.StudyTaskDto
import com.example.network.currentIsoUtcTimestamp
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State of the daily plan screen: the selected day, its tasks and time summary, and which dialog
 * or task is busy.
 */
data class StudyPlanUiState(
    val selectedJalaliDate: JalaliDate = DateTransformer.getTodayJalali(),
    val dailyTasks: DailyStudyTasksBodyDto? = null,
    val catalogDto: StudyTaskCatalogBodyDto? = null,
    val loading: Boolean = false,
    val refreshing: Boolean = false,
    val isOffline: Boolean = false,
    val error: String? = null,
    val totalStudySeconds: Int = 0,
    val taskEarnedPoints: Map<String, Int> = emptyMap(),
    val busyTaskId: String? = null,
    val filter: StudyTaskFilter = StudyTaskFilter.ALL,
    val showAddSession: Boolean = false,
    val editingTask: StudyTaskDto? = null,
    val deletingTask: StudyTaskDto? = null,
) {
    /** The day's tasks under the selected filter, recently added ones first. */
    val visibleTasks: List<StudyTaskDto>
        get() {
            // Recently created tasks are moved to the front before filtering, so every filter
            // keeps that order. isPending is defined as neither completed nor in progress, and
            // isInProgress excludes completed tasks, so each task falls in exactly one of the
            // three non-ALL filters.
            val items = dailyTasks?.items.orEmpty().withRecentFirst()
            return when (filter) {
                StudyTaskFilter.ALL -> items
                StudyTaskFilter.IN_PROGRESS -> items.filter { it.isInProgress }
                StudyTaskFilter.PENDING -> items.filter { it.isPending }
                StudyTaskFilter.COMPLETED -> items.filter { it.isCompleted }
            }
        }
}

/**
 * The daily plan: observes the selected day's tasks and time summary from the local store,
 * refreshes them from the server, and sends task changes through the repositories' outbox.
 */
class StudyPlanViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Internal rather than private, so other code in the module can update the state; screens read
     * only the read-only state.
     */
    internal val _state = MutableStateFlow(StudyPlanUiState())
    val state: StateFlow<StudyPlanUiState> = _state.asStateFlow()

    /**
     * If getApiService throws, the client is initialised with the application and the call is
     * retried. A failure of the retry is not caught and fails the view model's construction.
     */
    private val apiService = try {
        ApiClient.getApiService()
    } catch (e: Exception) {
        ApiClient.init(application)
        ApiClient.getApiService()
    }
    private val database = AppDatabase.getDatabase(application)
    private val networkMonitor = ConnectivityNetworkMonitor(application)
    internal val repository: StudyTaskRepository =
        StudyTaskRepositoryImpl(apiService = apiService, database = database, monitor = networkMonitor)
    internal val studyTimeRepository: StudyTimeRepository = StudyTimeRepositoryImpl(application, apiService, database)
    private val completeManualTaskUseCase = CompleteManualStudyTaskUseCase(repository)
    private var dayObserverJob: Job? = null

    /**
     * These coroutines live as long as viewModelScope. The cached catalog below is applied before
     * selectDate starts the first day.
     */
    init {
        viewModelScope.launch { repository.getCatalogFlow().collect(DtoStateCollector(this@StudyPlanViewModel)) }
        viewModelScope.launch { SyncEventBus.events.collect(SyncEventCollector(this@StudyPlanViewModel)) }
        viewModelScope.launch {
            networkMonitor.isOnline.collect(LoadingStateCollector(this@StudyPlanViewModel, viewModelScope))
        }
        // The catalog last loaded in this process shows until the repository's answer arrives.
        StudyPlanDataCache.getCatalog()?.let { cached -> _state.update { it.copy(catalogDto = cached) } }
        // One-shot catalog fetch. On success it refreshes the process-wide cache and pushes the
        // data through the same collector type the catalog flow uses. Error and Exception results
        // are ignored, leaving whatever the flow or the cache supplied.
        viewModelScope.launch {
            val catalog = repository.getCatalog()
            if (catalog is NetworkResult.Success) {
                StudyPlanDataCache.putCatalog(catalog.data)
                DtoStateCollector(this@StudyPlanViewModel).emit(catalog.data)
            }
        }
        // The state's default date is today, so this starts observing and loading today.
        selectDate(_state.value.selectedJalaliDate)
    }

    /**
     * Blank when there is no token manager or user id; callers test for blank before starting
     * per-user work.
     */
    internal fun currentUserId(): String = ApiClient.getTokenManager(getApplication())?.getUserId()?.trim().orEmpty()

    fun selectDate(date: JalaliDate) {
        // Clearing the tasks, total seconds and error first keeps the previous day's numbers from
        // showing under the new date while it loads.
        _state.update { it.copy(selectedJalaliDate = date, dailyTasks = null, totalStudySeconds = 0, error = null) }
        val dateIso = DateTransformer.toGregorianIso(date)
        // Cancelling the parent job also cancels both child collectors launched inside it, so
        // emissions for an earlier date stop reaching the state.
        dayObserverJob?.cancel()
        dayObserverJob = viewModelScope.launch {
            launch { repository.getDailyTasksFlow(dateIso).collect(DailyTasksCollector(dateIso, this@StudyPlanViewModel)) }
            val userId = currentUserId()
            // The time summary needs a user id. Without one, only tasks are observed and
            // totalStudySeconds stays at the zero set above.
            if (userId.isNotBlank()) {
                launch { studyTimeRepository.getSummaryForDateFlow(userId, dateIso).collect(ObserveDailyTasksCollector(this@StudyPlanViewModel)) }
            }
        }
        // A foreground load: it may show the spinner, and a failure replaces the error.
        loadDayInternal(showLoadingFlag = true, background = false)
    }

    fun previousDay() = selectDate(_state.value.selectedJalaliDate.minusDays(1))

    fun nextDay() = selectDate(_state.value.selectedJalaliDate.plusDays(1))

    fun setFilter(filter: StudyTaskFilter) = _state.update { it.copy(filter = filter) }

    /** Pull to refresh: pushes pending changes, then reloads the day from the server. */
    fun refresh() {
        // refreshing is cleared by loadDayInternal's coroutine once the repository answers,
        // whatever the result.
        _state.update { it.copy(refreshing = true) }
        viewModelScope.launch {
            // The pending-sync step runs to completion before the cache is dropped and the forced
            // reload starts.
            RefreshPendingSync(this@StudyPlanViewModel)()
            StudyPlanDataCache.invalidate()
            loadDayInternal(showLoadingFlag = false, background = false, invalidateCache = true)
        }
    }

    /**
     * Loads the selected day: the cached copy first, then the repository's. A background load keeps
     * an earlier error on screen instead of replacing it; the day's time summary is refreshed after.
     */
    internal fun loadDayInternal(showLoadingFlag: Boolean, background: Boolean, invalidateCache: Boolean = false) {
        // Example: with showLoadingFlag true and no cached copy, loading becomes true and the
        // previous tasks stay (null right after selectDate). A cache hit shows at once and
        // suppresses the spinner either way.
        val dateIso = DateTransformer.toGregorianIso(_state.value.selectedJalaliDate)
        if (invalidateCache) repository.invalidateCache()
        val cached = StudyPlanDataCache.getTasks(dateIso)
        _state.update {
            it.copy(
                dailyTasks = cached ?: it.dailyTasks,
                loading = showLoadingFlag && cached == null,
                error = if (background) it.error else null,
            )
        }
        viewModelScope.launch {
            // forceRefresh follows invalidateCache; of the calls in this class, only refresh()
            // passes true.
            when (val result = repository.getDailyTasks(dateIso, forceRefresh = invalidateCache)) {
                is NetworkResult.Success -> DailyTasksCollector(dateIso, this@StudyPlanViewModel).emit(result.data)
                is NetworkResult.Error -> if (!background) _state.update { it.copy(error = result.message) }
                is NetworkResult.Exception -> if (!background) _state.update { it.copy(error = result.throwable.localizedMessage) }
            }
            // Both flags are cleared after any result, including background failures that left the
            // error untouched.
            _state.update { it.copy(loading = false, refreshing = false) }
            val userId = currentUserId()
            // The time summary is resumed after the task load, with the current online status
            // passed in, and only when a user id is known.
            if (userId.isNotBlank()) {
                SilentResumeTimeSummary(this@StudyPlanViewModel, userId, dateIso, networkMonitor.isCurrentlyOnline())()
            }
        }
    }

    /**
     * Marks the task done through the outbox; the points it earned are kept so the card shows them
     * before the day reloads. False when the completion failed.
     */
    internal suspend fun executeMarkTaskDone(
        task: StudyTaskDto,
        actualTestCount: Int?,
        correctTestCount: Int?,
        incorrectTestCount: Int?,
        durationSeconds: Int?,
    ): Boolean {
        // busyTaskId is a single slot; the card with this id shows as busy until the use case
        // returns.
        _state.update { it.copy(busyTaskId = task.id) }
        val result = completeManualTaskUseCase(task.id, actualTestCount, correctTestCount, incorrectTestCount, durationSeconds)
        // Points are merged into the map keyed by task id, so a repeated completion replaces the
        // earlier figure. A failure, or a success without points, leaves the map as it was.
        _state.update { state ->
            val points = (result as? NetworkResult.Success)?.data?.earnedPoints
            state.copy(
                busyTaskId = null,
                taskEarnedPoints = if (points != null) state.taskEarnedPoints + (task.id to points) else state.taskEarnedPoints,
            )
        }
        // Only Success counts. Error and Exception both return false without setting error, which
        // leaves what to show to the caller.
        return result is NetworkResult.Success
    }

    /** Queues one execution event of the task (e.g. its start) for sync. */
    internal suspend fun submitSingleEvent(task: StudyTaskDto, eventType: String, actualDurationSeconds: Int) {
        // The sequence is one past the execution's last event, so 1 for a task with no execution
        // yet. The planned duration is minutesPerPeriod in seconds, e.g. 25 gives 1500. Tasks with
        // a planId are tagged PLAN_ITEM, others MANUAL, and the task id is passed again as a later
        // argument.
        repository.recordExecutionEvent(
            UUID.randomUUID().toString(),
            task.id,
            (task.execution?.eventSequence ?: 0) + 1,
            eventType,
            task.minutesPerPeriod * 60,
            actualDurationSeconds,
            currentIsoUtcTimestamp(),
            ServerTimeManager.nowServerTimeMillis(),
            if (task.planId.isNullOrEmpty()) "MANUAL" else "PLAN_ITEM",
            task.id,
            currentUserId(),
            false,
        )
    }

    /**
     * Add and edit share one dialog slot: each of these calls sets one and clears the other, so
     * they never leave both set.
     */
    fun openAddSession() = _state.update { it.copy(showAddSession = true, editingTask = null) }

    fun openEditDialog(task: StudyTaskDto) = _state.update { it.copy(editingTask = task, showAddSession = false) }

    fun closeAddSession() = _state.update { it.copy(showAddSession = false, editingTask = null) }

    fun openDeleteConfirmDialog(task: StudyTaskDto) = _state.update { it.copy(deletingTask = task) }

    fun dismissDeleteConfirmDialog() = _state.update { it.copy(deletingTask = null) }

    /** Cancels the task being deleted through the outbox and reloads the day. */
    fun confirmDelete() {
        // Does nothing when no delete dialog is open. The dialog closes and the card turns busy
        // before the cancel runs.
        val task = _state.value.deletingTask ?: return
        _state.update { it.copy(deletingTask = null, busyTaskId = task.id) }
        viewModelScope.launch {
            val result = repository.cancelManualTask(task.id)
            _state.update {
                // Only an Error result sets the message; an Exception result keeps the previous
                // error.
                it.copy(busyTaskId = null, error = (result as? NetworkResult.Error)?.message ?: it.error)
            }
            // Dropping the cache means the reload keeps the current tasks while the repository
            // answers. background true preserves any error just set above.
            StudyPlanDataCache.invalidate()
            loadDayInternal(showLoadingFlag = false, background = true)
        }
    }

    /** After the add-session screen saved a task: closes it and reloads the day. */
    fun onSessionSaved() {
        // The same background reload as after a delete, so a save never shows the spinner.
        closeAddSession()
        StudyPlanDataCache.invalidate()
        loadDayInternal(showLoadingFlag = false, background = true)
    }
}

/**
 * In progress means not completed, plus one of these: the status or the execution status says so,
 * or eventSequence lies between 1 and periodCount - 1. With periodCount 3, sequences 1 and 2
 * qualify; 0 and 3 do not.
 */
val StudyTaskDto.isInProgress: Boolean
    get() = !isCompleted && (status.equals("IN_PROGRESS", ignoreCase = true) || execution?.status == "ACTIVE" || execution?.status == "PAUSED" || execution?.status == "AWAITING_COMPLETION" || ((execution?.eventSequence ?: 0) > 0 && (execution?.eventSequence ?: 0) < periodCount))

/**
 * Together with isCompleted and isInProgress, this gives three classes that do not overlap and
 * cover every task.
 */
val StudyTaskDto.isPending: Boolean
    get() = !isCompleted && !isInProgress

/**
 * Any task tied to a plan counts here, whatever its sourceType.
 */
val StudyTaskDto.isCounselorTask: Boolean
    get() = !planId.isNullOrEmpty() || sourceType.equals("COUNSELOR", ignoreCase = true)

/**
 * True only for manual or sourceless tasks outside any plan that have no execution yet and are not
 * done; isDeletable applies the identical test.
 */
val StudyTaskDto.isEditable: Boolean
    get() = (sourceType == "MANUAL" || sourceType.isEmpty()) && planId.isNullOrEmpty() && execution == null && !isCompleted

val StudyTaskDto.isDeletable: Boolean
    get() = (sourceType == "MANUAL" || sourceType.isEmpty()) && planId.isNullOrEmpty() && execution == null && !isCompleted

/**
 * Whole minutes, truncated: 119 seconds gives 1, and no execution gives 0; the two properties
 * below do the same.
 */
val StudyTaskDto.elapsedMinutes: Int
    get() = (execution?.activeSeconds ?: 0) / 60

val StudyTaskDto.timerMinutes: Int
    get() = (execution?.timerSeconds ?: 0) / 60

val StudyTaskDto.manualMinutes: Int
    get() = (execution?.manualSeconds ?: 0) / 60

/**
 * Returns the list itself when it is empty or holds no recent task. Otherwise recent tasks,
 * highest getRecentTaskPriority first, go before the rest, and partition keeps the rest in their
 * original order.
 */
private inline fun List<StudyTaskDto>.withRecentFirst(): List<StudyTaskDto> {
    if (isEmpty()) return this
    if (!any { StudyPlanDataCache.isRecentlyCreated(it.id) }) return this
    val (recent, rest) = partition { StudyPlanDataCache.isRecentlyCreated(it.id) }
    val sortedRecent = recent.sortedByDescending { StudyPlanDataCache.getRecentTaskPriority(it.id) }
    return sortedRecent + rest
}
