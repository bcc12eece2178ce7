/*
 * Draws one day of the weekly plan as a card of fixed size whose contents scroll inside it. Rest
 * tasks and study tasks use different card composables, and neither shows a time range or drag
 * handle. The edit and delete callbacks receive the day id along with the task, so the caller
 * knows which day the change belongs to.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * The boxed day layout: the day's tasks as a list of cards in plan order, without time slots.
 * Edit and delete are offered on study cards in edit mode while the day is not locked.
 */
@Composable
internal fun BoxedDailySchedule(
    day: AiWeeklyDay,
    isEditMode: Boolean = false,
    isLocked: Boolean = false,
    isHighlighted: Boolean = false,
    onEditTask: (String, AiWeeklyStudyTask) -> Unit,
    onDeleteTask: (String, AiWeeklyStudyTask) -> Unit,
    onTaskClick: ((String) -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // Locking overrides edit mode, so a locked day hides the inline actions even while the plan is
    // being edited.
    val canEdit = isEditMode && !isLocked
    // Highlighting raises the elevation from 1 to 3 dp and widens the border from 1 to 2 dp in an
    // accent colour. Otherwise the card uses the theme's border colour.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .testTag("weekly_daily_card_${day.id}"),
        shape = RoundedCornerShape(AiWeeklyPlanTheme.dailyCardRadius),
        color = AiWeeklyPlanTheme.cardBg,
        shadowElevation = if (isHighlighted) 3.dp else 1.dp,
        border = BorderStroke(if (isHighlighted) 2.dp else 1.dp, if (isHighlighted) Color(0xFF6366F1) else AiWeeklyPlanTheme.cardBorder),
    ) {
        // The surface fills the height its parent gives it, so a long task list scrolls inside the
        // card instead of making the card taller.
        Column(
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 8.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            // isLocked is passed as the header's loading flag.
            DailyCardHeader(day = day, isLoading = isLocked)
            day.tasks.forEach { task ->
                if (task.isRest) {
                    // Rest cards are never editable here, even in edit mode on an unlocked day.
                    AiWeeklyRestCard(task = task, isEditable = false, showTimeRange = false)
                } else {
                    // onTaskClick may be null and is passed on unchanged as the cycle click
                    // handler.
                    AiWeeklyTaskCard(
                        task = task,
                        showTimeRange = false,
                        showDragHandle = false,
                        showInlineActions = canEdit,
                        onEdit = { onEditTask(day.id, task) },
                        onDelete = { onDeleteTask(day.id, task) },
                        onCycleClick = onTaskClick,
                    )
                }
            }
        }
    }
}
