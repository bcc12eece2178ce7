/*
 * Shows the daily study plan, or the add-session screen in its place while a task is added or
 * edited. StudyPlanViewModel's state is collected with the lifecycle, and user actions go back as
 * calls on that view model. Saving is delegated to a CreateStudyPlanViewModel built on the same
 * repository: its PlanSaved event is passed to onSessionSaved, and its errors become toasts. A
 * lifecycle observer re-checks the catalog and the visible day whenever the app returns to the
 * foreground. The day's items feed the summary, while visibleTasks feed the rows.
 */
package com.example.ui.features.studyplan

import android.app.Application
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Autorenew
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.R
import com.example.domain.date.DateTransformer
import com.example.ui.components.rememberAdaptiveLayoutConfig
import com.example.ui.theme.iranSansFontFamily

/** Route of the smart planning's weekly plan, opened from the AI banner. */
private const val AI_PLANNER_ROUTE = "ai_weekly_plan"

/** Route of the learning cycles screen; an optional cycleId opens that cycle's detail. */
const val LEARNING_CYCLES_ROUTE = "learning_cycles"

/**
 * The daily study plan: the selected day's summary, its tasks under a filter, the week strip to
 * move between days, and the add-session screen over it while a task is added or edited.
 */
@Composable
fun StudyPlanScreen(
    navController: NavController,
    viewModel: StudyPlanViewModel = viewModel(
        factory = StudyPlanViewModelFactory(LocalContext.current.applicationContext as Application)
    ),
) {
    val context = LocalContext.current
    val state = viewModel.state.collectAsStateWithLifecycle()
    val ui = state.value
    // Built on the plan view model's repository, so saves go through the same repository the plan
    // reads from.
    val createViewModel: CreateStudyPlanViewModel = viewModel { CreateStudyPlanViewModel(viewModel.repository) }
    val adaptiveConfig = rememberAdaptiveLayoutConfig()
    // dateIso is the Gregorian form of the selected Jalali day, and new or edited sessions are
    // saved under it. isToday compares the selection with today's Jalali date.
    val dateIso = DateTransformer.toGregorianIso(ui.selectedJalaliDate)
    val isToday = ui.selectedJalaliDate == DateTransformer.getTodayJalali()

    // On each return to the foreground the catalog and the visible day are checked for changes.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner and the view model, so the observer is removed and a new one is
    // added if either changes.
    DisposableEffect(lifecycleOwner, viewModel) {
        // The lambda reads state.value each time it is called, so the observer uses the day
        // selected at that moment rather than the day selected when it was created.
        val observer = AppForegroundLifecycleObserver(
            repository = viewModel.repository,
            getVisibleDateIso = { DateTransformer.toGregorianIso(state.value.selectedJalaliDate) }
        )
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Re-runs only when ui.error changes, so an unchanged message is not toasted twice, and a null
    // error shows nothing.
    LaunchedEffect(ui.error) {
        ui.error?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }
    // Collects save events for as long as this screen stays composed.
    LaunchedEffect(createViewModel) {
        createViewModel.events.collect { event ->
            when (event) {
                is CreateStudyPlanEvent.PlanSaved -> viewModel.onSessionSaved()
                is CreateStudyPlanEvent.ShowError -> Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    val editingTask = ui.editingTask
    // Either condition shows the add-session screen: showAddSession for a new task, or editingTask
    // for an existing one.
    if (ui.showAddSession || editingTask != null) {
        // While the add-session screen is shown, system back closes it instead of leaving the
        // plan.
        BackHandler { viewModel.closeAddSession() }
        // Rebuilt only when the catalog or the edited task changes. A missing catalog yields an
        // empty map.
        val subjectsByGrade = remember(ui.catalogDto, editingTask) { ui.catalogDto?.toSubjectsByGrade(editingTask).orEmpty() }
        // The model is null for a new task. preSelectedGrade falls back to GRADE_12 when the
        // catalog or its academic profile has no grade. The eleven confirmed values go in the same
        // order into AddStudySessionSaveData, and a null editingTaskId marks a new task.
        AddStudySessionScreen(
            model = remember(editingTask) { editingTask?.toSessionUiModel() },
            preSelectedGrade = ui.catalogDto?.academicProfile?.grade ?: "GRADE_12",
            subjectsByGrade = subjectsByGrade,
            onBack = { viewModel.closeAddSession() },
            onConfirmAdd = { title, topic, startTime, duration, category, sessionType, topicIds, periodCount, minutesPerPeriod, breakMinutes, plannedTestCount ->
                createViewModel.saveSession(
                    dateIso = dateIso,
                    editingTaskId = editingTask?.id,
                    data = AddStudySessionSaveData(
                        title, topic, startTime, duration, category, sessionType, topicIds,
                        periodCount, minutesPerPeriod, breakMinutes, plannedTestCount
                    )
                )
            }
        )
        // Returning here leaves the plan list, the add button and the delete dialog out of the
        // composition while the add-session screen is up.
        return
    }

    // tasks drive the rows and the empty state, while items (the day's dailyTasks, or an empty
    // list when null) drive the summary numbers and the sync-failed banner.
    val tasks = ui.visibleTasks
    val items = ui.dailyTasks?.items.orEmpty()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(PlanScreenBg)
            .statusBarsPadding()
            .testTag("study_plan_screen")
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            StudyPlanHeader(
                subtitle = DateTransformer.formatHeaderTitle(ui.selectedJalaliDate),
                navController = navController
            )
            StudyPlanWeeklyCalendar(
                selectedDate = ui.selectedJalaliDate,
                onDaySelected = viewModel::selectDate,
                onPreviousDayClick = viewModel::previousDay,
                onNextDayClick = viewModel::nextDay,
                horizontalPadding = adaptiveConfig.horizontalPadding
            )
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .testTag("study_plan_task_list"),
                contentPadding = PaddingValues(top = 12.dp, bottom = 88.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Every list entry has a fixed key, and task rows are keyed by id, so entries keep
                // their identity as the optional banners appear and disappear.
                if (ui.isOffline) item(key = "offline") { StudyPlanOfflineBadge() }
                item(key = "ai_banner") { AiStudyPlanBanner(onNavigateToAiPlanner = { navController.navigate(AI_PLANNER_ROUTE) }) }
                // Shown when any of the day's items failed to sync, whatever filter is selected.
                if (items.any { it.isSyncFailed }) item(key = "sync_failed") { StudyPlanSyncFailedBanner() }
                // totalStudySeconds is floored to whole minutes, so 3599 s gives 59. Missing test
                // counts count as 0. Progress is completed items over all items, so 3 of 4 gives
                // 0.75, and an empty day gives 0 without dividing.
                item(key = "summary") {
                    StudyPlanSummaryCard(
                        totalMinutes = ui.totalStudySeconds / 60,
                        testsCompleted = items.sumOf { it.actualTestCount ?: 0 },
                        totalTests = items.sumOf { it.plannedTestCount ?: 0 },
                        completedCount = items.count { it.isCompleted },
                        taskCount = items.size,
                        progress = if (items.isEmpty()) 0f else items.count { it.isCompleted }.toFloat() / items.size,
                        isLoading = ui.loading,
                        horizontalPadding = adaptiveConfig.horizontalPadding
                    )
                }
                item(key = "filters") { StudyPlanFilterTabs(selectedFilter = ui.filter, onFilterSelected = viewModel::setFilter) }
                when {
                    // The spinner shows only while loading with no items yet; a reload with items
                    // already present keeps the list visible.
                    ui.loading && items.isEmpty() -> item(key = "loading") {
                        Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = PlanAccentPurple)
                        }
                    }
                    // The empty state shows when no task is left to display and no first load is
                    // running.
                    tasks.isEmpty() -> item(key = "empty") {
                        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            ComposableSingletonsStudyPlanScreen.filterEmptyStateText()
                        }
                    }
                    else -> items(count = tasks.size, key = { tasks[it].id }) { index ->
                        StudyPlanItemContent(
                            tasks = tasks,
                            index = index,
                            context = context,
                            navController = navController,
                            state = state,
                            viewModel = viewModel,
                            adaptiveConfig = adaptiveConfig,
                            isToday = isToday,
                            isHourly = false,
                        )
                    }
                }
            }
        }
        // The add button floats over the bottom of the list, and the list's 88 dp bottom padding
        // lets the last row scroll clear of it.
        StudyPlanAddTaskButton(
            onClick = viewModel::openAddSession,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 20.dp)
        )
    }

    // The confirm dialog is shown whenever the view model holds a deletingTask, and both buttons
    // report back to the view model.
    ui.deletingTask?.let { task ->
        DeleteTaskConfirmDialog(
            task = task,
            onConfirm = viewModel::confirmDelete,
            onDismiss = viewModel::dismissDeleteConfirmDialog
        )
    }
}

/**
 * The top bar holds a back button, the title over the formatted date, the active timer badge, and
 * a button that opens the learning cycles.
 */
@Composable
private fun StudyPlanHeader(subtitle: String, navController: NavController) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back pops the back stack rather than navigating to a fixed route.
        IconButton(onClick = { navController.popBackStack() }) {
            Icon(
                Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.study_plan_back),
                tint = PlanDarkNavyText
            )
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(
                stringResource(R.string.study_plan_title),
                color = PlanDarkNavyText,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
            Text(subtitle, color = PlanMutedGrayText, fontSize = 12.sp, fontFamily = iranSansFontFamily)
        }
        ActiveTimerHeaderBadge(navController = navController)
        // Opens the bare learning cycles route, with no cycleId.
        IconButton(
            onClick = { navController.navigate(LEARNING_CYCLES_ROUTE) },
            modifier = Modifier.testTag("study_plan_learning_cycles_button")
        ) {
            Icon(
                Icons.Outlined.Autorenew,
                contentDescription = stringResource(R.string.learning_cycle_badge_label),
                tint = PlanAccentPurple
            )
        }
    }
}
