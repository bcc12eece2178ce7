/*
 * Shows the user's group screen, driven by MyGroupViewModel.uiState. It shows a loader while
 * loading, the group with its stats, battle and members or medals tabs when details exist, and
 * otherwise the search and create items. Dialog visibility, the management sheet and the chosen
 * tab are local UI state held in remember. Every data change goes through a model method. Opening
 * management loads the join requests before the sheet appears. The whole screen is laid out right
 * to left.
 */
package com.example.ui.features.mygroup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.R
import com.example.ui.main.ShetabBottomNavigation
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * The user's study group (the competition hub's second tab): the group with
 * its battle, members and medals, or, with no group, the search for one and the way to create one
 * (route `create_group`). Managers open the management sheet or the edit screen (`edit_group`).
 */
@Composable
fun MyGroupScreen(
    navController: NavController,
    showTopBar: Boolean = true,
    showBottomBar: Boolean = true,
    model: MyGroupViewModel = viewModel(),
) {
    // The state is collected only while the lifecycle is at least started, and each new value
    // recomposes the screen.
    val state by model.uiState.collectAsStateWithLifecycle()
    // Shown again (back from create_group or edit_group, or the hub's tab reopened): load the group anew.
    LaunchedEffect(model) { if (!model.uiState.value.isLoading) model.refresh() }
    // These flags survive recomposition but reset when the screen leaves composition or the
    // configuration changes.
    var showLeaveDialog by remember { mutableStateOf(false) }
    var showManagement by remember { mutableStateOf(false) }
    // The members tab is the one selected first.
    var tab by remember { mutableStateOf(GroupTab.MEMBERS) }

    // The right-to-left direction is forced here whatever the device locale, so rows and the tab
    // order are mirrored.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Scaffold(
            containerColor = LocalShetabColors.current.bgMain,
            topBar = {
                if (showTopBar) {
                    Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Back only pops the back stack; the model is not touched.
                        IconButton(onClick = { navController.popBackStack() }) { myGroupBackIcon() }
                        Text(stringResource(R.string.my_groups_title), color = getGroupTextNavy(), fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                    }
                }
            },
            bottomBar = { if (showBottomBar) MyGroupBottomBar(navController) },
        ) { padding ->
            val details = state.groupDetails
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Branch order matters: while loading, the whole list is replaced by the loader
                // even if details from an earlier load exist, and the no-group items appear only
                // when loading is done and details are null.
                when {
                    state.isLoading -> item(content = loadingItem)
                    details != null -> {
                        item {
                            GroupHeaderCard(
                                details = details,
                                canManage = state.canManage,
                                onManage = {
                                    model.loadJoinRequests(details.id)
                                    showManagement = true
                                },
                                onEdit = { navController.navigate("edit_group") },
                                onLeave = { showLeaveDialog = true },
                            )
                        }
                        item { PersonalStatsRow(state.myStats) }
                        // The battle card is added only when a battle exists.
                        state.groupBattle?.let { battle -> item { GroupBattleCard(battle) } }
                        item {
                            // The selected index is the enum ordinal, so the order of GroupTab's
                            // entries must match the order the tabs are drawn in.
                            TabRow(selectedTabIndex = tab.ordinal, containerColor = Color.Transparent, contentColor = groupPrimaryPurple) {
                                // Each entry gets a tab: MEMBERS shows the members label, and
                                // every other entry shows the medals label.
                                GroupTab.entries.forEach { t ->
                                    Tab(selected = tab == t, onClick = { tab = t }, text = {
                                        Text(stringResource(if (t == GroupTab.MEMBERS) R.string.group_tab_members else R.string.group_tab_medals), fontFamily = iranSansFontFamily)
                                    })
                                }
                            }
                        }
                        if (tab == GroupTab.MEMBERS) {
                            state.members.forEachIndexed { index, member ->
                                if (index > 0) item(content = { memberDivider() })
                                // Lazy-list keys must be unique, so a userId must not appear twice
                                // in members.
                                item(key = member.userId) { GroupMemberRow(member) }
                            }
                        } else {
                            // With no badges, a fixed message is shown in place of the list.
                            if (state.badges.isEmpty()) item { Text("هنوز مدالی کسب نشده است", color = groupTextMuted, fontSize = 12.sp, fontFamily = iranSansFontFamily) }
                            state.badges.forEach { badge -> item(key = badge.id) { GroupBadgeRow(badge) } }
                        }
                    }
                    else -> noGroupItems(state, model, onCreate = { navController.navigate("create_group") })
                }
            }
        }

        // Confirming hides the dialog first and then calls leaveGroup; dismissing or cancelling
        // only hides it.
        if (showLeaveDialog) {
            AlertDialog(
                onDismissRequest = { showLeaveDialog = false },
                icon = leaveGroupDialogIcon,
                title = leaveGroupDialogTitle,
                text = leaveGroupDialogMessage,
                confirmButton = {
                    Button(
                        onClick = {
                            showLeaveDialog = false
                            model.leaveGroup()
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626)),
                        content = leaveGroupButtonLabel,
                    )
                },
                dismissButton = { OutlinedButton(onClick = { showLeaveDialog = false }, content = cancelLeaveGroupButtonLabel) },
            )
        }

        // The sheet receives the whole screen state. Deleting closes the sheet before deleteGroup
        // runs, while the other actions leave it open.
        if (showManagement) {
            GroupManagementModal(
                state = state,
                callbacks = GroupManagementCallbacks(
                    onDismiss = { showManagement = false },
                    onSaveSettings = { name, description, isPublic -> model.updateGroupSettings(name, description, isPublic) },
                    onApproveRequest = model::approveJoinRequest,
                    onRejectRequest = model::rejectJoinRequest,
                    onUpdateMemberRole = model::updateMemberRole,
                    onDeleteGroup = {
                        showManagement = false
                        model.deleteGroup()
                    },
                ),
            )
        }
    }
}

/**
 * Adds the items for the no-group state in order: the create prompt, the search field, the filter
 * chips, and then a loader, a no-results item or the results.
 */
private fun androidx.compose.foundation.lazy.LazyListScope.noGroupItems(
    state: StudyGroupScreenUiState,
    model: MyGroupViewModel,
    onCreate: () -> Unit,
) {
    item {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(stringResource(R.string.group_empty_title), color = getGroupTextNavy(), fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            Text(stringResource(R.string.group_empty_subtitle), color = getGroupTextMuted(), fontSize = 12.sp, fontFamily = iranSansFontFamily)
            Button(
                onClick = onCreate,
                modifier = Modifier.padding(top = 10.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = groupPrimaryPurple),
                content = createGroupButtonContent,
            )
        }
    }
    item {
        // Each keystroke goes through onSearchQueryChange. In this code, search is called
        // explicitly from the leading icon, the clear icon and the keyboard's Search action.
        OutlinedTextField(
            value = state.searchQuery,
            onValueChange = model::onSearchQueryChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = groupSearchPlaceholder,
            leadingIcon = { IconButton(onClick = model::search) { searchIcon() } },
            trailingIcon = if (state.searchQuery.isEmpty()) null else {
                {
                    // Clearing sets the query to empty and then calls search again.
                    IconButton(onClick = {
                        model.onSearchQueryChange("")
                        model.search()
                    }) { clearSearchIcon() }
                }
            },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { model.search() }),
        )
    }
    item {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip is drawn per filter entry, and the one matching state.searchFilter is shown
            // selected.
            GroupSearchFilter.entries.forEach { filter ->
                FilterChip(
                    selected = state.searchFilter == filter,
                    onClick = { model.onSearchFilterChange(filter) },
                    label = { Text(stringResource(filter.labelResId), fontFamily = iranSansFontFamily) },
                )
            }
        }
    }
    when {
        // An active search shows the loader; otherwise an empty result list shows the no-results
        // item, which is also what appears before any search.
        state.isSearching -> item(content = loadingItem)
        state.searchResults.isEmpty() -> item(content = noSearchResultsItem)
        else -> {
            val results = state.searchResults
            // The row content is built once for the whole list and called for each index, and
            // every row is keyed by its group's id.
            val content = GroupItemContent(results, model::joinGroup)
            items(results.size, key = { results[it].id }) { index -> content(this, index) }
        }
    }
}

@Composable
private fun MyGroupBottomBar(navController: NavController) {
    // The selected index is -1, which none of the branches below handles.
    ShetabBottomNavigation(
        selectedIndex = -1,
        onTabSelected = { index ->
            when (index) {
                // Indexes 1 to 3 open their own routes.
                1 -> navController.navigate("study_plan")
                2 -> navController.navigate("academic_report")
                3 -> navController.navigate("exams_screen")
                else -> {
                    // Any other index, such as 0, is stored as "target_tab" on the previous
                    // back-stack entry's saved state. The stack is then popped back to
                    // "dashboard", and if dashboard is not on the stack the pop returns false, so
                    // dashboard is opened as a new destination.
                    navController.previousBackStackEntry?.savedStateHandle?.set("target_tab", index)
                    if (!navController.popBackStack("dashboard", false)) navController.navigate("dashboard")
                }
            }
        },
    )
}
