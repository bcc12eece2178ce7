/*
 * Shows one task's study-time entries for a single day and lets the user add, edit or void them
 * through dialogs; it also holds a stepping animation for wheel counters. Entries come from a
 * repository flow for the user and day, filtered to this task and to entries not marked VOID. A
 * new entry takes one of three paths: a completed task just gets a new entry, a task with planned
 * tests first opens the test-results dialog, and any other task is completed at once. Each
 * successful change syncs entry mutations and then forces a one-day summary refresh. Completing a
 * task opens a points dialog whose dismissal leaves the screen.
 */
package com.example.ui.features.studyplan

import android.app.Application
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.R
import com.example.data.local.entity.ManualTimeEntryEntity
import com.example.domain.date.DateTransformer
import com.example.network.NetworkResult
import com.example.network.StudyTaskDto
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import kotlin.math.abs
import kotlin.ranges.coerceIn
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Steps the counter one unit at a time, wrapping past either bound, and reports each value through
 * onValueChange. The state is read only once at the start, so outside changes made during the
 * animation are overwritten by the next step.
 */
suspend fun animateWheelCounter(
    velocity: Float,
    currentValState: State<Int>,
    maxVal: Int,
    minVal: Int,
    onValueChange: (Int) -> Unit
) {
    // Faster flings give more steps, capped at 15 with at least one. For example, velocity -1000
    // gives 1000/260 = 3.84, which becomes 3 upward steps.
    val steps = (abs(velocity) / 260f).toInt().coerceIn(1, 15)
    var cur = currentValState.value
    val direction = if (velocity < 0f) 1 else -1 // negative velocity increases the counter
    
    for (i in 0 until steps) {
        if (direction > 0) {
            // Wraps round, so stepping up from maxVal lands on minVal and stepping down from
            // minVal lands on maxVal.
            cur = if (cur < maxVal) cur + 1 else minVal
        } else {
            cur = if (cur > minVal) cur - 1 else maxVal
        }
        onValueChange(cur)
        // delay grows with each step to slow the wheel down
        delay((18 + i * 14).toLong())
    }
}

/**
 * Study time of one task on one day: the time entries recorded for it, which can be edited or
 * voided, and a new entry. For a task not yet done, the new entry completes it (after its test
 * results when tests were planned); for a done task it only adds time.
 */
@Composable
fun RecordStudyTimeScreen(
    navController: NavController,
    taskId: String,
    date: String?,
    viewModel: StudyPlanViewModel = viewModel(
        factory = StudyPlanViewModelFactory(LocalContext.current.applicationContext as Application)
    ),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val ui by viewModel.state.collectAsStateWithLifecycle()
    // A null or blank date falls back to today's Jalali date converted to Gregorian ISO, so
    // dateIso is always in ISO form.
    val dateIso = date?.takeIf { it.isNotBlank() } ?: DateTransformer.toGregorianIso(DateTransformer.getTodayJalali())
    // Keyed on nothing, so the user id is read once and reused for every repository call on this
    // screen.
    val ownerUserId = remember { viewModel.currentUserId() }
    // The day's total below is the plan's; the plan moves to this screen's day when they differ.
    LaunchedEffect(dateIso) {
        // The view model keeps its date as Jalali, so it is converted to ISO before comparing with
        // this screen's day.
        if (DateTransformer.toGregorianIso(viewModel.state.value.selectedJalaliDate) != dateIso) {
            viewModel.selectDate(DateTransformer.fromGregorianIsoToJalali(dateIso))
        }
    }
    // Starts from the cache so the title can show before the effect below resolves the task.
    var task by remember { mutableStateOf(StudyPlanDataCache.findTask(taskId)) }
    LaunchedEffect(taskId, ui.dailyTasks) {
        // Looks in the loaded day's list first, then the cache, then local storage. It re-runs
        // whenever dailyTasks changes, and a null result disables the add button.
        task = ui.dailyTasks?.items?.firstOrNull { it.id == taskId }
            ?: StudyPlanDataCache.findTask(taskId)
            ?: viewModel.repository.getLocalTaskById(taskId)
    }
    // Keyed on user and day, so the flow is recreated only when either changes. It shows an empty
    // list until the first emission.
    val entries by remember(ownerUserId, dateIso) {
        viewModel.studyTimeRepository.getEntriesForDateFlow(ownerUserId, dateIso)
    }.collectAsStateWithLifecycle(emptyList())
    val taskEntries = entries.filter { it.targetId == taskId && it.status != "VOID" }

    var showNewEntry by remember { mutableStateOf(false) }
    var editingEntry by remember { mutableStateOf<ManualTimeEntryEntity?>(null) }
    // Holds start, end and note while the test-results dialog is open. Non-null means that dialog
    // is shown.
    var pendingTime by remember { mutableStateOf<Triple<String, String, String?>?>(null) }
    // Non-null opens the completion dialog with this many points.
    var completedPoints by remember { mutableStateOf<Int?>(null) }

    val current = task
    // Plan items are logged against the plan, every other task as manual.
    val targetType = if (current?.planId.isNullOrEmpty()) "MANUAL" else "PLAN_ITEM"
    // Syncs entry mutations before asking for the summary, and forceRefresh over the range dateIso
    // to dateIso refreshes just this day.
    val refreshSummary: suspend () -> Unit = {
        viewModel.studyTimeRepository.syncTimeEntryMutations(ownerUserId)
        viewModel.studyTimeRepository.getTimeSummary(ownerUserId, dateIso, dateIso, forceRefresh = true)
    }
    // Points come from the view model's taskEarnedPoints for the task, then from the task's own
    // earnedPoints, then 0. Setting them opens the completion dialog.
    val complete: (StudyTaskDto, Triple<String, String, String?>, Int?, Int?, Int?) -> Unit = { t, time, total, correct, wrong ->
        scope.launch {
            viewModel.completeTaskWithTimeEntry(
                ownerUserId, targetType, t, time.first, time.second, time.third, scope, total, correct, wrong,
                onSuccess = {
                    completedPoints = viewModel.state.value.taskEarnedPoints[t.id] ?: t.earnedPoints ?: 0
                    scope.launch { refreshSummary() }
                },
                onError = { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() },
            )
        }
    }
    // Success refreshes the summary, Error shows the result's own message, and Exception shows a
    // generic failure string.
    val reportResult: (NetworkResult<*>) -> Unit = { result ->
        when (result) {
            is NetworkResult.Success -> scope.launch { refreshSummary() }
            is NetworkResult.Error -> Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
            is NetworkResult.Exception -> Toast.makeText(
                context, context.getString(R.string.manual_study_time_failed_default), Toast.LENGTH_SHORT
            ).show()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PlanScreenBg)
            .statusBarsPadding()
            .testTag("record_study_time_screen")
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.study_plan_back), tint = PlanDarkNavyText)
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.study_task_action_log_time),
                    color = PlanDarkNavyText,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
                Text(
                    current?.title.orEmpty(),
                    color = PlanMutedGrayText,
                    fontSize = 12.sp,
                    fontFamily = iranSansFontFamily,
                    maxLines = 1
                )
            }
        }
        Text(
            text = "${stringResource(R.string.study_plan_stat_total_duration)}: ${formatMinutesToHoursPersian(ui.totalStudySeconds / 60)}",
            modifier = Modifier.padding(horizontal = 20.dp).testTag("record_study_time_day_total"),
            color = PlanDarkNavyText,
            fontSize = 13.sp,
            fontFamily = iranSansFontFamily
        )
        LazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            contentPadding = androidx.compose.foundation.layout.PaddingValues(20.dp)
        ) {
            // Keying by entry id keeps row identity stable when entries are added, edited or
            // filtered out.
            items(taskEntries, key = { it.id }) { entry ->
                TimeEntryRow(entry = entry, onClick = { editingEntry = entry })
            }
        }
        Button(
            onClick = { showNewEntry = true },
            enabled = current != null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
                .height(50.dp)
                .testTag("record_study_time_add_button"),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = PlanAccentPurple)
        ) {
            Text(
                stringResource(if (current?.isCompleted == false) R.string.study_task_submit_and_complete else R.string.study_task_action_log_time),
                fontFamily = iranSansFontFamily,
                fontWeight = FontWeight.Bold
            )
        }
    }

    if (showNewEntry && current != null) {
        ManualStudyTimeEntryDialog(
            taskId = taskId,
            taskTitle = current.title,
            source = targetType,
            initialDate = dateIso,
            onDismiss = { showNewEntry = false },
            onSave = { start, end, note ->
                showNewEntry = false
                val time = Triple(start, end, note)
                when {
                    // A completed task only gains time. Nothing is completed again.
                    current.isCompleted -> scope.launch {
                        reportResult(viewModel.studyTimeRepository.createTimeEntry(ownerUserId, targetType, taskId, start, end, note))
                    }
                    (current.plannedTestCount ?: 0) > 0 -> pendingTime = time
                    else -> complete(current, time, null, null, null)
                }
            }
        )
    }
    // Copied into a local val so it can be smart-cast. The delegated state property cannot be.
    val time = pendingTime
    if (time != null && current != null) {
        TestResultsCompletionDialog(
            taskTitle = current.title,
            targetTests = current.plannedTestCount,
            onDismiss = { pendingTime = null },
            onConfirm = { total, correct, wrong ->
                pendingTime = null
                complete(current, time, total, correct, wrong)
            }
        )
    }
    // Edits an existing entry in place. Delete calls voidTimeEntry with the given reason rather
    // than removing the row locally.
    editingEntry?.let { entry ->
        ManualStudyTimeEntryDialog(
            taskId = taskId,
            taskTitle = current?.title.orEmpty(),
            source = targetType,
            entity = entry,
            onDismiss = { editingEntry = null },
            onSave = { start, end, note ->
                editingEntry = null
                scope.launch {
                    // Updates use the entry's id, not the task id, so the entry keeps its target.
                    reportResult(viewModel.studyTimeRepository.updateTimeEntry(ownerUserId, entry.id, start, end, note))
                }
            },
            onDelete = { reason ->
                editingEntry = null
                scope.launch { reportResult(viewModel.studyTimeRepository.voidTimeEntry(ownerUserId, entry.id, reason)) }
            }
        )
    }
    // Dismissing the dialog also pops back, so completing a task always ends on the previous
    // screen.
    completedPoints?.let { points ->
        StudyTaskCompletionDialog(
            onDismiss = {
                completedPoints = null
                navController.popBackStack()
            },
            earnedPoints = points
        )
    }
}

/** One recorded entry: its time range in Tehran time and its length; a tap opens it for editing. */
@Composable
private fun TimeEntryRow(entry: ManualTimeEntryEntity, onClick: () -> Unit) {
    // Times are shown in Tehran time whatever the device zone.
    val zone = remember { ZoneId.of("Asia/Tehran") }
    val range = remember(entry.startAt, entry.endAt) {
        // If either timestamp fails to parse as an ISO instant, the row shows an empty range and
        // zero minutes instead of throwing.
        runCatching {
            val start = Instant.parse(entry.startAt)
            val end = Instant.parse(entry.endAt)
            // Zero-pads the hour and minute, so 9:05 shows as 09:05.
            val fmt: (Instant) -> String = { val t = it.atZone(zone); "%02d:%02d".format(t.hour, t.minute) }
            // toMinutes truncates, so an entry of 59 seconds counts as 0 minutes.
            Pair("${fmt(start)} - ${fmt(end)}", Duration.between(start, end).toMinutes().toInt())
        }.getOrDefault(Pair("", 0))
    }
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .testTag("time_entry_${entry.id}"),
        shape = RoundedCornerShape(14.dp),
        color = LocalShetabColors.current.cardBg,
        border = BorderStroke(1.dp, PlanBorderSubtle)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The range string is built with ASCII digits and converted to Persian digits only for
            // display.
            Text(range.first.toPersianNumber(), color = PlanDarkNavyText, fontSize = 13.sp, fontFamily = iranSansFontFamily, modifier = Modifier.weight(1f))
            Text(formatMinutesToHoursPersian(range.second), color = PlanAccentPurple, fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
        }
    }
}
