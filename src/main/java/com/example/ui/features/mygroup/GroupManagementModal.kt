/*
 * Shows a right-to-left bottom sheet for managing a study group, with a header, a tab row and one
 * content area picked by tab index. GroupManagementModal keeps the selected tab and the
 * delete-confirmation flag as local Compose state, reads all data from StudyGroupScreenUiState and
 * passes every user action on to GroupManagementCallbacks. GroupManagementTabs shows settings and
 * requests tabs to everyone and adds members and danger tabs only when isOwner is true, and the
 * modal maps indices 0 to 3 to contents in that same order. Deleting goes through a confirmation
 * dialog before callbacks.onDeleteGroup is called.
 */
package com.example.ui.features.mygroup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Holds only UI state of its own; group data comes in through state and every change goes out
 * through callbacks, so the caller decides when the sheet is shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun GroupManagementModal(
    state: StudyGroupScreenUiState,
    callbacks: GroupManagementCallbacks,
    modifier: Modifier = Modifier
) {
    // skipPartiallyExpanded = true makes the sheet open straight to full expansion with no
    // half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The index is keyed on isOwner, so it resets to the first tab when ownership changes.
    var selectedTabIndex by remember(state.isOwner) { mutableIntStateOf(0) }
    // Not keyed on anything, so it survives ownership changes; only the danger tab sets it and
    // both dialog actions clear it.
    var showDeleteConfirmation by remember { mutableStateOf(false) }

    // Everything inside, including the sheet and the dialog below, is laid out right-to-left, so
    // Start and TopStart mean the right edge.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Swipe-down or scrim taps and the header close button all go to callbacks.onDismiss; the
        // sheet stays in composition until the caller stops calling this composable.
        ModalBottomSheet(
            onDismissRequest = callbacks.onDismiss,
            modifier = modifier,
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
            containerColor = LocalShetabColors.current.cardBg
        ) {
            // fillMaxHeight(0.85f) makes the column take 85% of the height the sheet gives it, so
            // the weighted Box below has a bounded space to fill.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.85f)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                GroupManagementHeader(onDismiss = callbacks.onDismiss)

                Spacer(Modifier.height(8.dp))

                // Clicks come back through onTabSelected, which writes selectedTabIndex and
                // recomposes both the row and the content below.
                GroupManagementTabs(
                    selectedTabIndex = selectedTabIndex,
                    isOwner = state.isOwner,
                    onTabSelected = { selectedTabIndex = it }
                )

                Spacer(Modifier.height(14.dp))

                // Main tab contents
                Box(
                    modifier = Modifier
                        .weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    // These indices must follow the order GroupManagementTabs builds; a non-owner
                    // can only reach 0 and 1 from the row, and any index outside 0 to 3 shows an
                    // empty area.
                    when (selectedTabIndex) {
                        // Missing group details fall back to an empty name and motto, and a
                        // missing isPublic counts as public.
                        0 -> GroupSettingsTabContent(
                            initialName = state.groupDetails?.name ?: "",
                            initialMotto = state.groupDetails?.motto ?: "",
                            initialIsPublic = state.rawGroupBody?.group?.isPublic ?: true,
                            isUpdating = state.isUpdatingSettings,
                            onSave = callbacks.onSaveSettings
                        )
                        1 -> GroupRequestsTabContent(
                            requests = state.joinRequests,
                            isLoading = state.isLoadingRequests,
                            onApprove = callbacks.onApproveRequest,
                            onReject = callbacks.onRejectRequest
                        )
                        // The list drops the current user and the owner, so neither can have a
                        // role changed here; for members [owner, me, A, B] the tab gets [A, B].
                        2 -> GroupMembersTabContent(
                            members = state.members.filter { !it.isCurrentUser && !it.isOwner },
                            onUpdateRole = callbacks.onUpdateMemberRole
                        )
                        // The button only raises the confirmation flag; nothing is deleted until
                        // the dialog is confirmed.
                        3 -> GroupDeleteTabContent(
                            onDeleteGroupClick = { showDeleteConfirmation = true }
                        )
                    }
                }
            }
        }

        // Delete Confirmation Dialog
        if (showDeleteConfirmation) {
            // onConfirm clears the flag before calling onDeleteGroup, so the dialog closes
            // whatever the callback does next.
            DeleteGroupConfirmationDialog(
                onDismiss = { showDeleteConfirmation = false },
                onConfirm = {
                    showDeleteConfirmation = false
                    callbacks.onDeleteGroup()
                }
            )
        }
    }
}

/**
 * Under the RTL provider, SpaceBetween puts the title at the right and the close button at the
 * left.
 */
@Composable
private fun GroupManagementHeader(onDismiss: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.group_manage_title),
            color = groupTextNavy,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
        IconButton(
            onClick = onDismiss,
            modifier = Modifier.size(32.dp)
        ) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null
            )
        }
    }
}

/**
 * Builds the tab list on each composition from isOwner, giving 2 tabs for a non-owner and 4 for an
 * owner.
 */
@Composable
private fun GroupManagementTabs(
    selectedTabIndex: Int,
    isOwner: Boolean,
    onTabSelected: (Int) -> Unit
) {
    // Each entry pairs a title with its icon, and the pair is destructured in the loop below.
    val tabs = buildList {
        add(Pair(stringResource(R.string.group_manage_settings_tab), Icons.Default.Settings))
        add(Pair(stringResource(R.string.group_manage_requests_tab), Icons.Default.PersonAdd))
        // Owner-only tabs are added last, so indices 0 and 1 mean the same tabs for both roles and
        // only 2 and 3 depend on ownership.
        if (isOwner) {
            add(Pair(stringResource(R.string.group_manage_members_tab), Icons.Default.Group))
            add(Pair(stringResource(R.string.group_manage_danger_tab), Icons.Default.Delete))
        }
    }

    // edgePadding of 0.dp lines the first tab up with the sheet padding, and the empty divider
    // removes the line under the row.
    ScrollableTabRow(
        selectedTabIndex = selectedTabIndex,
        containerColor = LocalShetabColors.current.cardBg,
        contentColor = groupPrimaryPurple,
        edgePadding = 0.dp,
        indicator = { tabPositions ->
            if (selectedTabIndex < tabPositions.size) {
                // The guard above skips the indicator when selectedTabIndex is past the last tab,
                // for example index 3 with only 2 tabs, where tabPositions[3] would throw.
                TabRowDefaults.SecondaryIndicator(
                    modifier = with(TabRowDefaults) { Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex]) },
                    height = 2.5.dp,
                    color = groupPrimaryPurple
                )
            }
        },
        divider = {}
    ) {
        // The index from forEachIndexed is both what onTabSelected reports and what decides the
        // style: the selected tab gets a purple, bold label, the others a muted, normal one.
        tabs.forEachIndexed { index, (title, icon) ->
            Tab(
                selected = selectedTabIndex == index,
                onClick = { onTabSelected(index) },
                text = {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = icon,
                            contentDescription = null,
                            modifier = Modifier.size(15.dp),
                            tint = if (selectedTabIndex == index) groupPrimaryPurple else groupTextMuted
                        )
                        // Keeps a 4dp gap between the 15dp icon and the label.
                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = title,
                            color = if (selectedTabIndex == index) groupPrimaryPurple else groupTextMuted,
                            fontSize = 12.5.sp,
                            fontWeight = if (selectedTabIndex == index) FontWeight.Bold else FontWeight.Normal,
                            fontFamily = iranSansFontFamily
                        )
                    }
                }
            )
        }
    }
}
