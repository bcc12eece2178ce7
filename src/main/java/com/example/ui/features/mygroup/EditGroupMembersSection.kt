/*
 * Draws the group edit screen's members card, delete-group card, remove-member confirmation dialog
 * and bottom bar. The members card filters the given member list by search text and role filter at
 * each composition. Search, filter, promote, demote and remove are only passed out through
 * MemberManagementActions, so the caller must send back an updated MemberSectionConfig for the
 * screen to change. The only state kept here is whether each row's action menu is open. Fixed
 * labels and card content are top-level composable lambdas that are passed straight into Material
 * slots.
 */
package com.example.ui.features.mygroup

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.example.ui.theme.LocalShetabColors
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.iranSansFontFamily

// Aksiyon ikonu (3-nokta).
internal val MoreVertIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.MoreVert,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = groupTextMuted,
    )
}

/**
 * Passed directly as a DropdownMenuItem text slot, so the string resource is resolved whenever
 * that menu item composes.
 */
internal val DemoteButtonText: @Composable () -> Unit = @Composable {
    Text(
        stringResource(R.string.group_manage_btn_demote),
        fontSize = 12.sp,
        fontFamily = iranSansFontFamily,
    )
}

internal val PromoteButtonText: @Composable () -> Unit = @Composable {
    Text(
        stringResource(R.string.group_manage_btn_promote),
        fontSize = 12.sp,
        fontFamily = iranSansFontFamily,
    )
}

/**
 * Red text marks this item as the destructive choice in the member menu.
 */
internal val DeleteMemberText: @Composable () -> Unit = @Composable {
    Text(
        stringResource(R.string.group_manage_btn_delete_member),
        color = Color(0xFFEF4444),
        fontSize = 12.sp,
        fontFamily = iranSansFontFamily,
    )
}

/**
 * Body of GroupDeleteCard: a red icon and a bold title on one row, with the subtitle centered
 * underneath.
 */
internal val DeleteCardContent: @Composable () -> Unit = @Composable {
    Column(
        modifier = Modifier.padding(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Outlined.Delete,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color(0xFFDC2626),
            )
            Text(
                stringResource(R.string.group_manage_delete_card_title),
                color = Color(0xFFDC2626),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily,
            )
        }
        // Small gap that separates the title row from the subtitle.
        Spacer(Modifier.height(4.dp))
        Text(
            stringResource(R.string.group_manage_delete_card_subtitle),
            color = Color(0xFF7F1D1D),
            fontSize = 11.5.sp,
            fontFamily = iranSansFontFamily,
        )
    }
}

/**
 * Has a RowScope receiver so it can be passed straight as an OutlinedButton content slot. It is
 * the bottom bar's bold purple cancel label.
 */
internal val CancelButtonLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(
        stringResource(R.string.group_manage_btn_cancel),
        color = groupPrimaryPurple,
        fontSize = 13.5.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = iranSansFontFamily,
    )
}

/**
 * Used as the title slot of RemoveMemberConfirmationDialog.
 */
internal val DeleteMemberBoldText: @Composable () -> Unit = @Composable {
    Text(
        stringResource(R.string.group_manage_btn_delete_member),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = iranSansFontFamily,
    )
}

// Üye çıkarma onay metni.
internal val ConfirmRemoveMemberText: @Composable () -> Unit = @Composable {
    // Shown under the member's bold name in the removal dialog body.
    Text(
        stringResource(R.string.group_manage_confirm_remove_member),
        fontSize = 12.5.sp,
        fontFamily = iranSansFontFamily,
    )
}

/**
 * White text so the label stands out on the red confirm button of the removal dialog.
 */
internal val RemoveConfirmButtonLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(
        stringResource(R.string.group_manage_confirm_remove_btn),
        color = Color.White,
        fontSize = 12.sp,
        fontFamily = iranSansFontFamily,
    )
}

/**
 * Plainer, smaller cancel label for the dialog's dismiss button, unlike the bold purple
 * CancelButtonLabel in the bottom bar.
 */
internal val CancelButtonPlainLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(
        stringResource(R.string.group_manage_btn_cancel),
        fontSize = 12.sp,
        fontFamily = iranSansFontFamily,
    )
}

/**
 * The edit screen's members card: search by name, filter by role, and for the owner each other
 * member's menu (promote, demote, remove).
 */
@Composable
fun GroupMembersManagementCard(state: MemberSectionConfig, actions: MemberManagementActions) {
    // Trimmed only for matching; the text field still shows the raw state.searchQuery. A query of
    // only spaces trims to empty, so every name passes the name check.
    val query = state.searchQuery.trim()
    // A member is kept only if both the name check and the role check pass. For example, query
    // "ali" with ASSISTANT keeps only assistants whose name contains "ali" in any letter case.
    val shown = state.members.filter { member ->
        (query.isEmpty() || member.name.contains(query, ignoreCase = true)) &&
            when (state.selectedFilter) {
                MemberRoleFilter.ALL -> true
                // ASSISTANT uses the isAssistant flag, while MEMBER requires role to equal the
                // exact string "MEMBER". A member whose role holds any other value appears only
                // under ALL.
                MemberRoleFilter.ASSISTANT -> member.isAssistant
                MemberRoleFilter.MEMBER -> member.role == "MEMBER"
            }
    }
    // Reads the theme palette from the composition local, so the card follows whatever colors the
    // surrounding theme provides.
    val colors = LocalShetabColors.current
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = colors.cardBg),
        border = BorderStroke(1.dp, colors.borderLight),
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(stringResource(R.string.group_manage_members_title), color = getGroupTextNavy(), fontSize = 15.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            OutlinedTextField(
                value = state.searchQuery,
                onValueChange = actions.onSearchChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text(stringResource(R.string.group_manage_search_placeholder), fontSize = 12.sp, fontFamily = iranSansFontFamily) },
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Adds one chip per enum entry, in declaration order. A click only reports the
                // filter, and the chip shows as selected only after the caller passes it back in
                // state.selectedFilter.
                MemberRoleFilter.entries.forEach { filter ->
                    FilterChip(
                        selected = state.selectedFilter == filter,
                        onClick = { actions.onFilterChange(filter) },
                        label = {
                            Text(
                                stringResource(
                                    when (filter) {
                                        MemberRoleFilter.ALL -> R.string.group_manage_filter_all
                                        MemberRoleFilter.ASSISTANT -> R.string.group_manage_filter_assistant
                                        MemberRoleFilter.MEMBER -> R.string.group_manage_filter_members
                                    }
                                ),
                                fontSize = 12.sp, fontFamily = iranSansFontFamily,
                            )
                        },
                    )
                }
            }
            // Shown when search and filter leave no members, and also when the member list itself
            // is empty.
            if (shown.isEmpty()) {
                Text(stringResource(R.string.group_manage_empty_members), color = groupTextMuted, fontSize = 12.sp, fontFamily = iranSansFontFamily)
            }
            // Each row receives the same owner flag and action callbacks. A row decides for itself
            // whether to show its menu.
            shown.forEach { member -> ManagedMemberRow(member, state.isCurrentUserOwner, actions) }
        }
    }
}

@Composable
private fun ManagedMemberRow(member: GroupMemberUiModel, isCurrentUserOwner: Boolean, actions: MemberManagementActions) {
    // Each row keeps its own menu-open flag. It starts closed and is not part of the caller's
    // state.
    var menuOpen by remember { mutableStateOf(false) }
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            Text(member.name, color = getGroupTextNavy(), fontSize = 13.sp, fontWeight = FontWeight.SemiBold, fontFamily = iranSansFontFamily)
            Text(
                stringResource(
                    when {
                        // The owner check comes first, so a member flagged as both owner and
                        // assistant shows the admin badge.
                        member.isOwner -> R.string.group_manage_badge_admin
                        member.isAssistant -> R.string.group_manage_badge_assistant
                        else -> R.string.group_manage_badge_member
                    }
                ),
                color = groupTextMuted, fontSize = 11.sp, fontFamily = iranSansFontFamily,
            )
        }
        // The menu appears only when the viewer owns the group and the row is neither the owner
        // nor the viewer, so no one gets actions on themselves or on the owner.
        if (isCurrentUserOwner && !member.isOwner && !member.isCurrentUser) {
            Box {
                IconButton(onClick = { menuOpen = true }, content = MoreVertIcon)
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // The menu has exactly one role item, chosen by isAssistant (demote for
                    // assistants, promote for others), and the remove item is always added after
                    // it.
                    if (member.isAssistant) {
                        // The menu is closed before the callback runs, so it does not stay open
                        // while the caller handles the role change.
                        DropdownMenuItem(text = DemoteButtonText, onClick = { menuOpen = false; actions.onDemote(member.userId) })
                    } else {
                        DropdownMenuItem(text = PromoteButtonText, onClick = { menuOpen = false; actions.onPromote(member.userId) })
                    }
                    // Unlike promote and demote, remove passes the whole member rather than only
                    // userId, which gives the caller the member's name as well.
                    DropdownMenuItem(text = DeleteMemberText, onClick = { menuOpen = false; actions.onRemove(member) })
                }
            }
        }
    }
}

/** The owner's way to delete the group from the edit screen. */
@Composable
fun GroupDeleteCard(onDelete: () -> Unit) {
    // The whole card is clickable, and a tap calls onDelete directly with no confirmation step
    // inside this card.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onDelete),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFFEF2F2)),
        border = BorderStroke(1.dp, Color(0xFFFECACA)),
    ) { DeleteCardContent() }
}

@Composable
fun RemoveMemberConfirmationDialog(memberName: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // Tapping outside the dialog and pressing its cancel button both call onDismiss. Only the red
    // button calls onConfirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = DeleteMemberBoldText,
        text = {
            Column {
                Text(memberName, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                ConfirmRemoveMemberText()
            }
        },
        confirmButton = {
            Button(onClick = onConfirm, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626)), content = RemoveConfirmButtonLabel)
        },
        dismissButton = { TextButton(onClick = onDismiss, content = CancelButtonPlainLabel) },
    )
}

/** The edit screen's bottom bar: cancel, and save (a spinner while saving). */
@Composable
fun EditGroupBottomBar(onCancel: () -> Unit, onSave: () -> Unit, isSaving: Boolean) {
    Surface(color = LocalShetabColors.current.cardBg, shadowElevation = 6.dp) {
        // navigationBarsPadding keeps the notice and buttons clear of the system navigation bar.
        Column(modifier = Modifier.fillMaxWidth().navigationBarsPadding()) {
            ComposableSingletonsEditGroupComponentsKt.draftNotice()
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Cancel and save both use weight 1f, so they split the row width equally.
                OutlinedButton(onClick = onCancel, modifier = Modifier.weight(1f), border = BorderStroke(1.dp, groupPrimaryPurple), content = CancelButtonLabel)
                Button(
                    onClick = onSave,
                    enabled = !isSaving,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = groupPrimaryPurple),
                ) {
                    // While saving, a small white spinner replaces the label. The button keeps its
                    // size because its width comes from the row weight.
                    if (isSaving) CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
                    else Text(stringResource(R.string.group_manage_btn_save), fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                }
            }
        }
    }
}
