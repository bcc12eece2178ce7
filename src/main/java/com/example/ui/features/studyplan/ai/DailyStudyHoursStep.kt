/*
 * Renders the daily-hours step of the study-plan wizard as a scrolling list of day rows above a
 * fixed back/next bar. It keeps no state of its own. Every hour change goes out through
 * onUpdateHour, keyed by the day's ISO date, and comes back as a new suggestedHours list. The
 * loading spinner, the error text and the day rows are checked in that order and never show
 * together. The same loading and error inputs also decide whether the next button confirms or
 * skips.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.iranSansFontFamily

/**
 * Step 2 of the wizard: the suggested study hours of each day of the week, each changed by one
 * hour with -/+, then confirmed. When the hours could not be loaded the error is shown and the
 * step can be skipped.
 */
@Composable
fun DailyStudyHoursStep(
    suggestedHours: List<StudyHourDayUiModel>,
    isLoading: Boolean,
    error: String?,
    selectedStrategy: String,
    studyHoursDaysUntilExam: Int?,
    onUpdateHour: (String, Int) -> Unit,
    onBack: () -> Unit,
    onConfirm: () -> Unit,
    onSkip: () -> Unit
) {
    // The outer column fills the screen. The inner column takes weight 1f and scrolls, so the
    // back/next row stays pinned at the bottom however many days are listed.
    Column(modifier = Modifier.fillMaxSize().testTag("wizard_step_daily_hours"), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Column(
            modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The countdown shows only when a count is known and the strategy string is exactly
            // "EXAM_BASED". For example, 12 with "EXAM_BASED" shows Persian digits for 12 before
            // the label, while any other strategy hides it even if the count is set.
            if (studyHoursDaysUntilExam != null && selectedStrategy == "EXAM_BASED") {
                Text(
                    text = "${studyHoursDaysUntilExam.toPersianNumber()} روز تا آزمون",
                    fontFamily = iranSansFontFamily,
                    fontSize = 12.sp,
                    color = SmartPlanningColors.textSecondary
                )
            }
            when {
                // isLoading is checked first, so an error left from an earlier attempt stays
                // hidden while loading, and the day rows are hidden too.
                isLoading -> CircularProgressIndicator(modifier = Modifier.padding(24.dp).size(28.dp), color = SmartPlanningColors.primary)
                // When there is an error, it replaces the day rows entirely, even if
                // suggestedHours still holds days.
                error != null -> Text(error, fontFamily = iranSansFontFamily, fontSize = 12.sp, color = SmartPlanningColors.danger)
                else -> suggestedHours.forEach { day ->
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = SmartPlanningColors.surface,
                        border = BorderStroke(1.dp, if (day.isToday) SmartPlanningColors.primary else SmartPlanningColors.border)
                    ) {
                        // The surface border set just above uses the primary colour only for the
                        // row whose isToday is true.
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                Text(day.dayName, fontFamily = iranSansFontFamily, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                                Text(day.formattedJalaliDate, fontFamily = iranSansFontFamily, fontSize = 11.sp, color = SmartPlanningColors.textSecondary)
                            }
                            // Both buttons send a signed delta of one hour (-1 or +1) rather than
                            // a new value. Nothing here clamps hours, so any floor or ceiling
                            // belongs to the onUpdateHour handler.
                            IconButton(
                                onClick = { onUpdateHour(day.dateIso, -1) },
                                modifier = Modifier.testTag("wizard_hour_minus_${day.dateIso}"),
                                content = ComposableSingletonsSmartPlanningRedesignComponents.decreaseTimeIcon
                            )
                            // Each test tag embeds dateIso, so the minus, value and plus controls
                            // of each day can be found separately in UI tests. This only works if
                            // dateIso is unique per row.
                            Text(
                                "${day.hours.toPersianNumber()} ${stringResource(R.string.wizard_preview_hours_unit)}",
                                fontFamily = iranSansFontFamily,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.testTag("wizard_hour_value_${day.dateIso}")
                            )
                            IconButton(
                                onClick = { onUpdateHour(day.dateIso, 1) },
                                modifier = Modifier.testTag("wizard_hour_plus_${day.dateIso}"),
                                content = ComposableSingletonsSmartPlanningRedesignComponents.increaseTimeIcon
                            )
                        }
                    }
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Back is never disabled, not even while loading.
            TextButton(onClick = onBack, content = ComposableSingletonsSmartPlanningRedesignComponents.previousStepButtonLabel)
            // onSkip is chosen only when an error arrives with an empty list. If there is an error
            // while days are still held, the button calls onConfirm even though those rows are
            // hidden behind the error text. The button is disabled for the whole loading period.
            Button(
                onClick = if (error != null && suggestedHours.isEmpty()) onSkip else onConfirm,
                enabled = !isLoading,
                modifier = Modifier.weight(1f).testTag("wizard_hours_confirm"),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = SmartPlanningColors.primary),
                content = ComposableSingletonsPlanningModeStep.nextStepButtonLabel
            )
        }
    }
}
