/*
 * Draws the AI edit chat as a bottom sheet whose content comes entirely from its parameters; the
 * only state it keeps is the composer text and the list scroll position. Messages fill a capped,
 * scrolling list keyed by message id. The decision area below the list changes with the
 * AiDecisionUiState case: apply and reject buttons for a proposal, a cancel button for a pending
 * question, or a stale notice. Every user action goes back to the caller through a callback that
 * carries the proposal or interaction id, and the caller decides whether the sheet stays shown.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.iranSansFontFamily

/**
 * The AI edit chat of the draft: the conversation, the pending proposal with its apply and reject
 * buttons, the pending question's cancel button, and the composer. Dragging the handle down
 * closes it.
 */
@Composable
fun AiWeeklyEditChatSheet(
    messages: List<ChatMessage>,
    isSending: Boolean,
    decision: AiDecisionUiState,
    error: String?,
    onSend: (String) -> Unit,
    onOptionSelected: (String, String, String) -> Unit,
    onConfirmProposal: (String) -> Unit,
    onRejectProposal: (String) -> Unit,
    onCancelInteraction: (String) -> Unit,
    onRetry: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The unsent text lives only here, in plain remember, so it is cleared after each send and
    // does not survive a configuration change.
    var draftText by remember { mutableStateOf("") }
    val listState = rememberLazyListState()
    // Typed as List<Any> for the key and content-type helpers; the key lambda casts each entry
    // back to ChatMessage, which holds because the list is exactly messages.
    val items: List<Any> = messages
    // Keyed on the count, so the list scrolls to the last message whenever one is added or
    // removed, but not when a message changes in place. The empty check avoids scrolling to index
    // -1.
    LaunchedEffect(messages.size) {
        if (messages.isNotEmpty()) listState.animateScrollToItem(messages.size - 1)
    }
    // Only the top corners are rounded, so the sheet reads as docked to the bottom edge where the
    // caller aligns it.
    Surface(
        modifier = modifier.fillMaxWidth().testTag("ai_edit_chat_sheet"),
        shape = RoundedCornerShape(topStart = AiWeeklyPlanTheme.chatSheetRadius, topEnd = AiWeeklyPlanTheme.chatSheetRadius),
        color = Color.White,
        border = BorderStroke(1.dp, AiWeeklyPlanTheme.chatDockBorder),
        shadowElevation = 8.dp
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The 18dp strip around the grip is the drag target; the drag is handed to
            // detectCollapseDrag together with onClose.
            Box(
                modifier = Modifier.fillMaxWidth().height(18.dp).pointerInput(Unit) { detectCollapseDrag(onClose) },
                contentAlignment = Alignment.Center
            ) {
                Surface(modifier = Modifier.width(36.dp).height(4.dp), shape = RoundedCornerShape(2.dp), color = AiWeeklyPlanTheme.chatChipBorder) {}
            }
            // Title and subtitle take the remaining width, so the close button stays at the row's
            // end.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.weekly_planner_chat_title), fontFamily = iranSansFontFamily, fontWeight = FontWeight.Bold, fontSize = 14.sp, color = AiWeeklyPlanTheme.textDarkNavy)
                    Text(stringResource(R.string.weekly_planner_chat_subtitle), fontFamily = iranSansFontFamily, fontSize = 11.sp, color = AiWeeklyPlanTheme.textMutedGray)
                }
                IconButton(onClick = onClose, modifier = Modifier.testTag("ai_edit_chat_close")) {
                    Icon(Icons.Default.Close, contentDescription = stringResource(R.string.weekly_planner_chat_close_desc))
                }
            }
            // The hint is shown above an empty list; the LazyColumn is still composed, with zero
            // items.
            if (messages.isEmpty()) {
                Text(stringResource(R.string.weekly_planner_chat_empty_hint), fontFamily = iranSansFontFamily, fontSize = 12.sp, color = AiWeeklyPlanTheme.textMutedGray)
            }
            // The height is capped at 320dp, so a long conversation scrolls inside the sheet
            // instead of growing it.
            LazyColumn(state = listState, modifier = Modifier.heightIn(max = 320.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // Keys come from message ids, which must be unique because LazyColumn rejects
                // duplicate keys. Each row is drawn by AiWeeklyEditChatItem from the whole list
                // and its index.
                items(
                    count = items.size,
                    key = AiWeeklyEditChatSheetKeyAt({ (it as ChatMessage).id }, items),
                    contentType = AiWeeklyEditChatSheetContentTypeAt(AiWeeklyEditChatSheetNullContentType, items)
                ) { index -> AiWeeklyEditChatItem(items, index, isSending, onOptionSelected, onRetry) }
            }
            // Only one decision control shows at a time; for None nothing is added below the list.
            when (decision) {
                is AiDecisionUiState.Confirmation -> Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The proposal id is read from the current decision, so apply and reject act
                    // on the proposal on screen. Both buttons are disabled while a message is
                    // being sent.
                    Button(
                        onClick = { onConfirmProposal(decision.proposal.proposalId) },
                        enabled = !isSending,
                        modifier = Modifier.weight(1f).testTag("ai_proposal_confirm"),
                        colors = ButtonDefaults.buttonColors(containerColor = AiWeeklyPlanTheme.primaryPurple)
                    ) { Text("اعمال تغییرات", fontFamily = iranSansFontFamily) }
                    // Reject takes the same id as apply and is disabled under the same condition.
                    OutlinedButton(
                        onClick = { onRejectProposal(decision.proposal.proposalId) },
                        enabled = !isSending,
                        modifier = Modifier.weight(1f).testTag("ai_proposal_reject")
                    ) { Text("رد پیشنهاد", fontFamily = iranSansFontFamily) }
                }
                is AiDecisionUiState.Clarification -> OutlinedButton(
                    onClick = { onCancelInteraction(decision.interaction.interactionId) },
                    modifier = Modifier.testTag("ai_interaction_cancel")
                ) { Text(stringResource(R.string.weekly_planner_cancel_btn), fontFamily = iranSansFontFamily) }
                is AiDecisionUiState.Stale -> Text(decision.message, fontFamily = iranSansFontFamily, fontSize = 11.sp, color = Color(0xFFB45309))
                // Unlike apply and reject, the Clarification cancel button above stays enabled
                // while sending.
                AiDecisionUiState.None -> Unit
            }
            // The error line sits between the decision controls and the composer, and it is hidden
            // when error is null.
            error?.let { Text(it, fontFamily = iranSansFontFamily, fontSize = 11.sp, color = Color(0xFFDC2626)) }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The field is bound to draftText, so every keystroke recomposes the sheet.
                OutlinedTextField(
                    value = draftText,
                    onValueChange = { draftText = it },
                    placeholder = { Text(stringResource(R.string.weekly_planner_chat_composer_placeholder), fontFamily = iranSansFontFamily, fontSize = 12.sp) },
                    modifier = Modifier.weight(1f).testTag("ai_edit_chat_input"),
                    shape = RoundedCornerShape(AiWeeklyPlanTheme.chatDockRadius)
                )
                // The text is passed on untrimmed and then cleared. Text of only whitespace cannot
                // be sent, but leading and trailing spaces reach onSend as typed.
                IconButton(
                    onClick = {
                        onSend(draftText)
                        draftText = ""
                    },
                    enabled = draftText.isNotBlank() && !isSending,
                    modifier = Modifier.testTag("ai_edit_chat_send")
                ) {
                    // While sending, the spinner replaces the send icon, and the button is
                    // disabled by its enabled condition.
                    if (isSending) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    } else {
                        Icon(Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(R.string.weekly_planner_chat_send_desc), tint = AiWeeklyPlanTheme.primaryPurple)
                    }
                }
            }
        }
    }
}
