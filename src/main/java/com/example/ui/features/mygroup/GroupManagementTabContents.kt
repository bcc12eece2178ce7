/*
 * Composables for the tabs of the group management sheet and its delete confirmation. Only the
 * settings tab keeps state of its own: it holds editable copies of the name, description and
 * public flag, and hands all three to onSave in one call. The requests and members tabs show a
 * loader or an empty message, or else a lazy list keyed by request id or member user id. Each
 * row's buttons report back through the caller's callbacks. The delete tab and the dialog only
 * forward clicks, so every change is made by whoever supplies the lambdas.
 */
package com.example.ui.features.mygroup

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.network.JoinRequestDto
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/** The sheet's settings tab: name, description and whether the group shows in search. */
@Composable
fun GroupSettingsTabContent(
    initialName: String,
    initialMotto: String,
    initialIsPublic: Boolean,
    isUpdating: Boolean,
    onSave: (name: String, description: String, isPublic: Boolean) -> Unit,
) {
    // Each remember is keyed on its initial value, so when the caller passes a new value (for
    // example after a save reloads the group), the field resets to it and any unsaved edit is
    // dropped; the other two fields behave the same way.
    var name by remember(initialName) { mutableStateOf(initialName) }
    var motto by remember(initialMotto) { mutableStateOf(initialMotto) }
    var isPublic by remember(initialIsPublic) { mutableStateOf(initialIsPublic) }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The name field is limited to a single line, but its length is not capped.
        OutlinedTextField(value = name, onValueChange = { name = it }, modifier = Modifier.fillMaxWidth(), label = settingsNameFieldLabel, singleLine = true)
        // An edit that would make the description longer than 200 characters is rejected whole, so
        // pasting 250 characters leaves the old text unchanged rather than keeping the first 200.
        OutlinedTextField(value = motto, onValueChange = { if (it.length <= 200) motto = it }, modifier = Modifier.fillMaxWidth(), label = settingsDescriptionFieldLabel, minLines = 2)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.group_manage_privacy_title), color = getGroupTextNavy(), fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                Text(stringResource(R.string.group_manage_privacy_desc), color = getGroupTextMuted(), fontSize = 11.sp, fontFamily = iranSansFontFamily)
            }
            // Flipping the switch only changes local state; nothing is sent until the save button
            // is pressed.
            Switch(checked = isPublic, onCheckedChange = { isPublic = it })
        }
        // Saving is blocked while an update is in flight and while the name is empty or only
        // whitespace; the description may be empty.
        Button(
            onClick = { onSave(name, motto, isPublic) },
            enabled = !isUpdating && name.isNotBlank(),
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = groupPrimaryPurple),
        ) {
            // While updating, the label is replaced by a small spinner, and the button is also
            // disabled, so a second save can't be fired.
            if (isUpdating) CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
            else Text(stringResource(R.string.group_manage_save_settings), fontFamily = iranSansFontFamily)
        }
    }
}

/** The sheet's requests tab: pending join requests, each approved or rejected. */
@Composable
fun GroupRequestsTabContent(
    requests: List<JoinRequestDto>,
    isLoading: Boolean,
    onApprove: (String) -> Unit,
    onReject: (String) -> Unit,
) {
    // Loading is checked first, so the spinner replaces the list even when requests from an
    // earlier load are still present.
    when {
        isLoading -> CircularProgressIndicator(color = groupPrimaryPurple)
        requests.isEmpty() -> Text(stringResource(R.string.group_manage_no_requests), color = getGroupTextMuted(), fontSize = 13.sp, fontFamily = iranSansFontFamily)
        else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Rows are keyed by each request's id, so approving or rejecting one request moves the
            // others without mixing up their rows.
            items(
                count = requests.size,
                key = GroupRequestsKeyLambda({ (it as JoinRequestDto).id }, requests),
                contentType = GroupRequestsContentTypeLambda(NullContentType, requests),
                itemContent = GroupRequestsItemContent(requests, onApprove, onReject),
            )
        }
    }
}

/**
 * Renders one pending request. Both callbacks take no arguments, so the request id has to be bound
 * by the code that builds the row.
 */
@Composable
fun JoinRequestItemCard(request: JoinRequestDto, onApprove: () -> Unit, onReject: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = LocalShetabColors.current.cardBg),
        border = BorderStroke(1.dp, groupCardBorder),
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.group_manage_request_user_prefix), color = getGroupTextMuted(), fontSize = 11.sp, fontFamily = iranSansFontFamily)
                // A missing full name gives an empty bold line under the prefix rather than the
                // text "null".
                Text(request.fullName ?: "", color = getGroupTextNavy(), fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            }
            Button(onClick = onApprove, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A34A)), content = approveRequestButtonLabel)
            Spacer(Modifier.size(6.dp))
            OutlinedButton(onClick = onReject, border = BorderStroke(1.dp, Color(0xFFEF4444)), content = rejectRequestButtonLabel)
        }
    }
}

/** The sheet's members tab (owner only): each member's role, promoted or demoted. */
@Composable
fun GroupMembersTabContent(members: List<GroupMemberUiModel>, onUpdateRole: (String, String) -> Unit) {
    // With no members, only the message is shown and the early return skips the list entirely.
    if (members.isEmpty()) {
        Text(stringResource(R.string.group_manage_empty_members), color = getGroupTextMuted(), fontSize = 13.sp, fontFamily = iranSansFontFamily)
        return
    }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Rows are keyed by userId, so keys must not repeat within the list.
        items(
            count = members.size,
            key = GroupMembersKeyLambda({ (it as GroupMemberUiModel).userId }, members),
            contentType = GroupMembersContentTypeLambda(GroupMembersDefaultKey, members),
            itemContent = GroupMembersItemContent(members, onUpdateRole),
        )
    }
}

/**
 * Renders one member with a single button that switches the member between the two roles.
 */
@Composable
fun MemberRoleManagementCard(member: GroupMemberUiModel, onUpdateRole: (String, String) -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = LocalShetabColors.current.cardBg),
        border = BorderStroke(1.dp, groupCardBorder),
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(member.name, color = getGroupTextNavy(), fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                Text(
                    stringResource(if (member.isAssistant) R.string.group_manage_role_assistant_title else R.string.group_manage_role_member_title),
                    color = getGroupTextMuted(), fontSize = 11.sp, fontFamily = iranSansFontFamily,
                )
            }
            // The role sent depends only on isAssistant: true sends "MEMBER", false sends
            // "CO_ADMIN". The card does not change the member itself, so the label flips only
            // after the caller supplies an updated member.
            TextButton(onClick = { onUpdateRole(member.userId, if (member.isAssistant) "MEMBER" else "CO_ADMIN") }) {
                Text(
                    stringResource(if (member.isAssistant) R.string.group_manage_demote_to_member else R.string.group_manage_promote_to_coadmin),
                    color = groupPrimaryPurple, fontSize = 12.sp, fontFamily = iranSansFontFamily,
                )
            }
        }
    }
}

/** The sheet's danger tab (owner only). */
@Composable
fun GroupDeleteTabContent(onDeleteGroupClick: () -> Unit) {
    // The warning card sits above the delete button; the button itself asks for no confirmation
    // and only calls onDeleteGroupClick.
    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFFEF2F2)),
            border = BorderStroke(1.dp, Color(0xFFFECACA)),
            content = deleteGroupWarning,
        )
        Button(
            onClick = onDeleteGroupClick,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626)),
            content = deleteGroupButtonContent,
        )
    }
}

/**
 * Tapping outside the dialog and the cancel button both call onDismiss, and only the confirm
 * button calls onConfirm. The dialog never hides itself, so the caller must stop composing it.
 */
@Composable
fun DeleteGroupConfirmationDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = deleteGroupDialogTitle,
        text = deleteGroupDialogMessage,
        confirmButton = {
            Button(onClick = onConfirm, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626)), content = confirmDeleteGroupButtonLabel)
        },
        dismissButton = { TextButton(onClick = onDismiss, content = cancelDeleteGroupButtonLabel) },
    )
}
