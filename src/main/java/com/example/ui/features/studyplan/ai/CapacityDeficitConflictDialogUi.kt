/*
 * Shows a modal that lets the user resolve a weekly capacity shortfall. The dialog only reads the
 * conflict model and reports the user's choice through two callbacks. Dropping a topic calls
 * onResolve with that topic's id. The manual review button and any outside dismissal both call
 * onDismiss. The caller owns visibility: nothing here closes the dialog after a callback fires, so
 * it stays on screen until the caller stops composing it.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.R
import com.example.domain.model.CapacityDeficitDomainModel
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.iranSansFontFamily

/**
 * The selected topics need more time than the week holds: the shortfall, the topics the server
 * suggests dropping (each with a drop button that passes its id to [onResolve]) and a button that
 * goes back to review the selection by hand ([onDismiss]).
 */
@Composable
fun CapacityDeficitConflictDialog(
    conflict: CapacityDeficitDomainModel,
    onDismiss: () -> Unit,
    onResolve: (String) -> Unit
) {
    // Tapping outside or pressing back calls the same onDismiss as the manual review button, so
    // the caller cannot tell these two actions apart.
    Dialog(onDismissRequest = onDismiss) {
        // The test tag sits on the surface, so UI tests can find the whole dialog by
        // capacity_deficit_dialog.
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = Color.White,
            modifier = Modifier.testTag("capacity_deficit_dialog")
        ) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The warning icon is a prebuilt content lambda placed before the title in the
                    // row.
                    `ComposableSingletons$CapacityDeficitConflictDialogKt`.warningIcon()
                    Text(
                        text = stringResource(R.string.capacity_deficit_dialog_title),
                        fontFamily = iranSansFontFamily,
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp,
                        color = Color(0xFF1E1B4B)
                    )
                }
                // A server message that is empty or contains only whitespace falls back to the
                // default string resource.
                Text(
                    text = conflict.message.ifBlank { stringResource(R.string.capacity_deficit_default_message) },
                    fontFamily = iranSansFontFamily,
                    fontSize = 12.sp,
                    color = Color(0xFF475569)
                )
                // deficitMinutes is converted with toPersianNumber before it is formatted into the
                // shortfall string.
                Text(
                    text = stringResource(R.string.capacity_deficit_minimum_shortfall, conflict.deficitMinutes.toPersianNumber()),
                    fontFamily = iranSansFontFamily,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFFDC2626)
                )
                // When the server offers no droppable topics, the heading and all suggestion rows
                // are left out. Only the message, the shortfall and the manual review button
                // remain.
                if (conflict.droppableTopics.isNotEmpty()) {
                    Text(
                        text = stringResource(R.string.capacity_deficit_ai_suggestions_title),
                        fontFamily = iranSansFontFamily,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Each topic gets its own row and button. With three suggestions the user sees
                    // three drop buttons, each tagged capacity_drop_ followed by that topic's id.
                    conflict.droppableTopics.forEach { topic ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // weight(1f) gives the text column the space left over after the
                            // button, so a long title wraps instead of pushing the button out of
                            // the row.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(topic.topicTitle, fontFamily = iranSansFontFamily, fontSize = 12.sp)
                                // Each topic's required minutes use the same Persian number
                                // formatting as the total shortfall.
                                Text(
                                    stringResource(R.string.capacity_deficit_duration_minutes, topic.requiredMinutes.toPersianNumber()),
                                    fontFamily = iranSansFontFamily,
                                    fontSize = 10.5.sp,
                                    color = Color(0xFF64748B)
                                )
                            }
                            // The lambda captures this row's topic, so each button passes its own
                            // topicId. The dialog keeps no record of which topics were dropped.
                            Button(
                                onClick = { onResolve(topic.topicId) },
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626)),
                                modifier = Modifier.testTag("capacity_drop_${topic.topicId}"),
                                content = `ComposableSingletons$CapacityDeficitConflictDialogKt`.dropTopicButtonLabel
                            )
                        }
                    }
                }
                // The manual review button always appears and spans the full width, whether or not
                // there are any suggestions.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth().testTag("capacity_manual_review"),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6366F1)),
                    content = `ComposableSingletons$CapacityDeficitConflictDialogKt`.manualReviewButtonLabel
                )
            }
        }
    }
}
