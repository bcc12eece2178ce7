/*
 * Two Material 3 alert dialogs for cancelling a learning cycle: one asks the user to confirm and
 * shows progress while the request runs, and the other shows a schedule-conflict message with a
 * single button. Both dialogs are stateless. The caller decides when each is shown, supplies
 * isLoading, and reacts through the onConfirm and onDismiss callbacks, which are the only way
 * either dialog reports back.
 */
package com.example.ui.features.studyplan.lifecycle

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.iranSansFontFamily

/**
 * Confirmation dialog whose buttons and outside dismissal are all driven by isLoading, so the
 * caller must flip isLoading to true when the cancel request starts and clear it or hide the
 * dialog when the request ends.
 */
@Composable
fun CancelCycleConfirmDialog(
    cycleId: String,
    isLoading: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // While isLoading is true, back presses and taps outside are ignored. Without this guard the
    // dialog could close mid-request, even though both buttons are disabled.
    AlertDialog(
        onDismissRequest = { if (!isLoading) onDismiss() },
        title = {
            Text(
                text = stringResource(R.string.learning_cycle_cancel_dialog_title),
                fontWeight = FontWeight.ExtraBold,
                fontFamily = iranSansFontFamily,
                fontSize = 16.sp,
            )
        },
        text = {
            Text(
                text = stringResource(R.string.learning_cycle_cancel_dialog_desc),
                fontFamily = iranSansFontFamily,
                fontSize = 14.sp,
                lineHeight = 22.sp,
            )
        },
        confirmButton = {
            val confirmDescription = stringResource(R.string.learning_cycle_cancel_dialog_confirm_desc)
            Button(
                onClick = onConfirm,
                modifier = Modifier
                    .testTag("confirm_cancel_cycle_btn")
                    .semantics {
                        // The label is read into confirmDescription beforehand because
                        // stringResource is composable and cannot be called inside this
                        // non-composable semantics block. It replaces the accessibility label
                        // taken from the button's content, so screen readers hear it even while
                        // the spinner is shown.
                        contentDescription = confirmDescription
                    },
                enabled = !isLoading,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFDC2626),
                    contentColor = Color.White,
                    disabledContainerColor = Color(0xFFFCA5A5),
                ),
            ) {
                // While loading, a 16dp white spinner takes the place of the label. Because
                // enabled is false, the lighter disabledContainerColor is drawn behind it.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = Color.White,
                        strokeWidth = 2.dp,
                    )
                } else {
                    // The label only renders when not loading, so the button keeps its text width
                    // only in the idle state.
                    Text(
                        text = stringResource(R.string.learning_cycle_cancel_dialog_confirm),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily,
                    )
                }
            }
        },
        dismissButton = {
            OutlinedButton(
                onClick = onDismiss,
                modifier = Modifier.testTag("dismiss_cancel_cycle_btn"),
                enabled = !isLoading,
                shape = RoundedCornerShape(8.dp),
            ) {
                // The dismiss button is disabled under the same isLoading condition as
                // onDismissRequest. No path can call onDismiss while a cancellation is in flight.
                Text(
                    text = stringResource(R.string.learning_cycle_cancel_dialog_dismiss),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = iranSansFontFamily,
                )
            }
        },
        shape = RoundedCornerShape(16.dp),
        containerColor = Color.White,
        modifier = Modifier.testTag("cancel_cycle_confirm_dialog"),
    )
}

/**
 * Informational dialog with no loading state. Dismissing from outside and pressing its single
 * button both call the same onDismiss.
 */
@Composable
fun CancelCycleConflictDialog(
    cycleId: String,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = stringResource(R.string.learning_cycle_schedule_conflict_title),
                fontWeight = FontWeight.ExtraBold,
                fontFamily = iranSansFontFamily,
                fontSize = 16.sp,
            )
        },
        text = {
            Text(
                text = stringResource(R.string.learning_cycle_schedule_conflict_desc),
                fontFamily = iranSansFontFamily,
                fontSize = 14.sp,
                lineHeight = 22.sp,
            )
        },
        confirmButton = {
            Button(
                onClick = onDismiss,
                modifier = Modifier.testTag("dismiss_conflict_cycle_btn"),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFB45309),
                ),
            ) {
                // The only button sits in the confirm slot but acts as a dismissal. It uses an
                // amber container and the default content color.
                Text(
                    text = stringResource(R.string.learning_cycle_schedule_conflict_dismiss),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily,
                )
            }
        },
        shape = RoundedCornerShape(16.dp),
        containerColor = Color.White,
        modifier = Modifier.testTag("cancel_cycle_conflict_dialog"),
    )
}
