/*
 * Renders one study-plan task as a Compose card. Tasks that are completed or marked partial are
 * handed to CompletedStudyPlanTaskCard, and every other task gets the in-progress card built here.
 * The card reads focus-timer state from FocusTimerManager in two ways: its observed
 * activeTimerState flow and its context-based session queries. From these it decides whether the
 * task is active and running, which sets the card background, the border and the look of the start
 * button. Every tap is forwarded to a callback on StudyTaskCardActions. The only local state is
 * whether the overflow menu is open.
 */
package com.example.ui.features.studyplan

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.R
import com.example.network.StudyTaskDto
import com.example.service.FocusTimerManager
import com.example.ui.theme.IranSansFontFamily
import com.example.ui.theme.LocalShetabColors

/**
 * Picks the layout by status, then derives the timer flags on each recomposition.
 * horizontalPadding is applied outside the Surface, so the card itself narrows rather than its
 * content. compact only decides whether the bottom metadata row shows the scheduled time.
 */
@Composable
fun StudyPlanTaskCard(
    task: StudyTaskDto,
    actions: StudyTaskCardActions,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    showStartButton: Boolean = true,
    horizontalPadding: Dp = 20.dp,
    compact: Boolean = false
) {
    // Either the task status or the execution status can mark it partial, compared ignoring case,
    // so "partial" also matches. When execution is null, the nullable String equals extension
    // returns false rather than throwing.
    val isPartial = task.status.equals("PARTIAL", ignoreCase = true) ||
        task.execution?.status.equals("PARTIAL", ignoreCase = true)

    // Finished or partially done tasks use the completed card layout.
    if (task.isCompleted || isPartial) {
        // partial is passed along so the completed layout can tell a partial task from a fully
        // finished one.
        CompletedStudyPlanTaskCard(
            task = task,
            actions = actions,
            modifier = modifier,
            horizontalPadding = horizontalPadding,
            partial = isPartial
        )
        // Returning here means nothing below runs for finished tasks, so no timer flow is
        // collected and no action menu is built.
        return
    }

    val context = LocalContext.current
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, and each
    // new value recomposes the card.
    val activeTimerInfo by FocusTimerManager.activeTimerState.collectAsStateWithLifecycle()

    // Two ways to count as active: the observed timer info names this task, or FocusTimerManager
    // reports an active session through the context whose task id equals this one. The second path
    // covers a session for this task that the flow does not currently carry.
    val isTaskActive = activeTimerInfo?.taskId == task.id ||
        (FocusTimerManager.hasActiveSession(context) && FocusTimerManager.getTaskId(context) == task.id)

    // The flow's running flag only counts when this task is the active one, while
    // isTaskSessionRunning can set isRunning for this task id on its own.
    val isRunning = (isTaskActive && activeTimerInfo?.isRunning == true) ||
        FocusTimerManager.isTaskSessionRunning(context, task.id)

    val colors = LocalShetabColors.current
    val isDarkTheme = colors.isDark

    // An active task swaps the theme cardBg for a fixed color chosen by dark or light theme.
    val cardBg = when {
        isTaskActive -> if (isDarkTheme) Color(0xFF282046) else Color(0xFFF7F3FE)
        else -> colors.cardBg
    }

    // The active border is both thicker (1.5dp against 1dp) and in the accent color, so the
    // highlight does not rely on the background alone.
    val borderStroke = when {
        isTaskActive -> BorderStroke(1.5.dp, colors.accentMain)
        else -> BorderStroke(1.dp, colors.borderLight)
    }

    val progressPct = task.execution?.completionPercent ?: 0

    val totalMinutes = when {
        task.plannedMinutes > 0 -> task.plannedMinutes
        task.minutesPerPeriod > 0 && task.periodCount > 0 -> task.minutesPerPeriod * task.periodCount
        else -> (task.execution?.activeSeconds ?: 0) / 60
    }

    // The test tag embeds the task id, for example task_card_42, so UI tests can target one card
    // in a list.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding)
            .testTag("task_card_${task.id}"),
        shape = RoundedCornerShape(22.dp),
        color = cardBg,
        shadowElevation = 0.dp,
        border = borderStroke
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(11.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With the button hidden, the text column begins right at the card's inner
                // padding.
                if (showStartButton) {
                    StartPlayColumn(
                        isActive = isTaskActive,
                        isRunning = isRunning,
                        onStartClick = actions.onStartClick
                    )
                    Spacer(Modifier.width(10.dp))
                }

                // weight(1f) gives the text all the width left after the button and the actions
                // column, which keeps the actions pinned to the end of the row.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    StudyTaskSubjectHeaderRow(
                        task = task,
                        secondary = false
                    )
                    StudyTaskSubtitles(task = task)
                }

                Spacer(Modifier.width(8.dp))

                TaskActionsColumn(
                    dto = task,
                    actions = actions,
                    isLoading = isLoading
                )
            }

            Spacer(Modifier.height(7.dp))

            // isFinished is false here because completed and partial tasks have already returned
            // above.
            TaskBottomMetadataRow(
                task = task,
                isFinished = false,
                showScheduledTime = compact
            )
        }
    }
}

/**
 * Stacks the start button over a "studying" label. The label and its 3dp spacer appear only while
 * active, so an active card's leading column is taller.
 */
@Composable
private fun StartPlayColumn(
    isActive: Boolean,
    isRunning: Boolean,
    onStartClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Every click goes to onStartClick whatever the active or running state; the caller
        // decides what starting means for each state.
        StartPlayButton(
            isEnabled = false,
            isActive = isActive,
            isRunning = isRunning,
            onClick = onStartClick
        )

        if (isActive) {
            Spacer(Modifier.height(3.dp))
            Text(
                text = stringResource(R.string.study_task_status_studying),
                color = Color(0xFF7C3AED),
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranSansFontFamily
            )
        }
    }
}

/**
 * The menu's open flag is remembered per card. Each menu item first closes the menu and then calls
 * its action, so the menu is not left open after an action.
 */
@Composable
private fun TaskActionsColumn(
    dto: StudyTaskDto,
    actions: StudyTaskCardActions,
    isLoading: Boolean,
    modifier: Modifier = Modifier
) {
    var menuOpen by remember { mutableStateOf(false) }
    val isCounselorTask = dto.isCounselorTask

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Counselor tasks get no overflow menu at all; only the done circle is shown.
        if (!isCounselorTask) {
            // The Box shifts the 24dp button 4dp up and to the start. The DropdownMenu sits in the
            // same Box so that it anchors to the button.
            Box(
                modifier = Modifier.offset(x = (-4).dp, y = (-4).dp),
                contentAlignment = Alignment.TopStart
            ) {
                IconButton(
                    onClick = { menuOpen = true },
                    modifier = Modifier.size(24.dp)
                ) {
                    Icon(Icons.Default.MoreVert, contentDescription = null)
                }
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    if (dto.isEditable) {
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.study_task_action_edit)) },
                            onClick = {
                                menuOpen = false
                                actions.onEditClick()
                            },
                            leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null) }
                        )
                    }
                    // The log-time item appears only when the optional callback was supplied,
                    // unlike edit and delete, which depend on flags in the DTO.
                    if (actions.onLogStudyTimeClick != null) {
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.study_task_action_log_time)) },
                            onClick = {
                                menuOpen = false
                                actions.onLogStudyTimeClick.invoke()
                            },
                            leadingIcon = { Icon(Icons.Default.Schedule, contentDescription = null) }
                        )
                    }
                    if (dto.isDeletable) {
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.study_task_action_delete)) },
                            onClick = {
                                menuOpen = false
                                actions.onDeleteClick()
                            },
                            leadingIcon = { Icon(Icons.Default.Delete, contentDescription = null) }
                        )
                    }
                }
            }
        }

        // isCompleted is fixed to false because this column only appears on unfinished cards, so
        // the circle stays tappable unless a request is loading.
        TaskCheckboxCircle(
            isCompleted = false,
            isLoading = isLoading,
            onClick = actions.onMarkDoneClick
        )
    }
}

/**
 * Draws a 28dp round done control. The spinner wins over the check mark when both flags are set.
 * Clicks are disabled while loading or completed, so repeated taps during a pending request do not
 * fire onClick again.
 */
@Composable
private fun TaskCheckboxCircle(
    isCompleted: Boolean,
    isLoading: Boolean,
    onClick: () -> Unit
) {
    val isDarkTheme = LocalShetabColors.current.isDark
    val defaultCircleBg = if (isDarkTheme) Color(0xFF1E293B) else Color(0xFFF8FAFC)
    val defaultBorderColor = if (isDarkTheme) Color(0xFF475569) else Color(0xFFCBD5E1)

    // The clip comes before the background so the fill is circular, and the border is also drawn
    // with CircleShape to match.
    Box(
        modifier = Modifier
            .size(28.dp)
            .clip(CircleShape)
            .then(
                if (isCompleted) Modifier.background(Color(0xFF10B981))
                else Modifier
                    .background(defaultCircleBg)
                    .border(BorderStroke(1.5.dp, defaultBorderColor), CircleShape)
            )
            .clickable(enabled = !isLoading && !isCompleted, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(14.dp),
                color = PlanAccentPurple,
                strokeWidth = 1.5.dp
            )
        } else if (isCompleted) {
            Icon(
                Icons.Default.Check,
                contentDescription = stringResource(R.string.study_task_stamp_completed),
                modifier = Modifier.size(16.dp),
                tint = Color.White
            )
        }
    }
}

/**
 * Has three looks. Idle is a static gradient with a play icon. Active and running is a pulsing
 * button with a pause icon. Active but paused pulses with a different gradient and a play icon.
 */
@Composable
private fun StartPlayButton(
    isEnabled: Boolean,
    isActive: Boolean = false,
    isRunning: Boolean = false,
    onClick: () -> Unit
) {
    if (isActive) {
        // The transition exists only in the active branch, so idle cards run no animation. The
        // scale goes from 1 to 1.06 over 900ms and back again, giving a full pulse every 1800ms.
        val infiniteTransition = rememberInfiniteTransition(label = "pulse_study_btn")
        val scale by infiniteTransition.animateFloat(
            initialValue = 1f,
            targetValue = 1.06f,
            animationSpec = infiniteRepeatable(
                animation = tween(900),
                repeatMode = RepeatMode.Reverse
            ),
            label = "pulse_scale"
        )

        val activeGradient = if (isRunning) {
            Brush.linearGradient(listOf(Color(0xFF7C3AED), Color(0xFF9333EA)))
        } else {
            Brush.linearGradient(listOf(Color(0xFFD97706), Color(0xFFF59E0B)))
        }

        // graphicsLayer scales only the drawing, not the measured 42dp size, so the pulse never
        // shifts neighbouring content. Clipping after the scale keeps the scaled fill circular.
        Box(
            modifier = Modifier
                .size(42.dp)
                .graphicsLayer(scaleX = scale, scaleY = scale)
                .clip(CircleShape)
                .background(activeGradient)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // The icon and its spoken description both follow isRunning, so screen readers hear a
            // label that matches the icon state.
            val activeIcon = if (isRunning) Icons.Default.Pause else Icons.Default.PlayArrow
            val desc = if (isRunning) {
                stringResource(R.string.study_task_action_continue_timer)
            } else {
                stringResource(R.string.study_task_action_continue_study)
            }
            Icon(
                activeIcon,
                contentDescription = desc,
                modifier = Modifier.size(20.dp),
                tint = Color.White
            )
        }
    } else {
        // The idle icon is 22dp against 20dp when active, and this branch has no scale layer.
        val defaultGradient = Brush.linearGradient(
            listOf(Color(0xFF4F46E5), Color(0xFF7C3AED))
        )
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .background(defaultGradient)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                Icons.Default.PlayArrow,
                contentDescription = stringResource(R.string.study_task_action_start_study),
                modifier = Modifier.size(22.dp),
                tint = Color.White
            )
        }
    }
}
