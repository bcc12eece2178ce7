/*
 * Shows the learning cycles screen, driven entirely by the view model's state flow, and sends
 * every user action back to the view model as a call. The screen loads cycles when the initial
 * cycle id changes. Feedback messages appear in a snackbar and are then cleared. The Scaffold
 * holds the top bar, the filter tabs and a body chosen by contentState. The detail sheet and
 * cancel dialogs are drawn after the Scaffold, so they float above it, each shown only while its
 * part of the state is non-null or not Idle. The private composables below hold no state of their
 * own and get only values and callbacks.
 */
package com.example.ui.features.studyplan.lifecycle

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AllInclusive
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.R
import com.example.ui.features.studyplan.ai.AiWeeklyPlanTheme
import com.example.ui.theme.iranSansFontFamily

/**
 * Top-level screen for the Learning Cycle Lifecycle Management surface.
 *
 * Observes [LearningCyclesViewModel]. The detail sheet, the cancel-confirmation
 * dialog, and the conflict dialog are rendered as floating children driven by
 * the VM's [LearningCyclesUiState].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LearningCyclesScreen(
    navController: NavController,
    initialCycleId: String? = null,
    modifier: Modifier = Modifier,
    viewModel: LearningCyclesViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so a
    // background screen does not recompose. Every read of ui below sees the latest emitted state.
    val ui by viewModel.state.collectAsStateWithLifecycle()
    // remember keeps one SnackbarHostState across recompositions; a fresh host on each
    // recomposition would drop a snackbar that is showing.
    val snackbar = remember { SnackbarHostState() }
    // (re)load whenever the initial cycle id changes
    LaunchedEffect(initialCycleId) { viewModel.loadCycles(initialCycleId) }

    // The effect is keyed on the message text, so it restarts whenever the text changes. If a new
    // message arrives mid-display, the running effect is cancelled and the new one is shown
    // instead.
    LaunchedEffect(ui.userFeedbackMessage) {
        ui.userFeedbackMessage?.let { msg ->
            snackbar.showSnackbar(msg)
            // This runs only after showSnackbar returns, because that call suspends until the
            // snackbar is dismissed or times out. Setting the message back to null changes the
            // key, so a later message with the same text can show again.
            viewModel.clearFeedbackMessage()
        }
    }

    // The status-bar and navigation-bar insets are applied to the Scaffold itself. The padding
    // lambda then only adds room for the top bar, which the content Column honours through
    // padding(padding).
    Scaffold(
        modifier = modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding(),
        topBar = {
            LearningCyclesTopBar(
                onBackClick = { navController.popBackStack() },
                onRefreshClick = { viewModel.refresh() },
                isRefreshing = ui.isRefreshing,
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
        containerColor = Color(0xFFF8FAFC),
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // Filter tab strip — active / all
            LearningCyclesFilterTabs(
                filter = ui.filter,
                onFilterSelected = { viewModel.setFilter(it) },
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            )

            // Main content body — switches on contentState
            when (val content = ui.contentState) {
                is LearningCyclesContentState.Idle -> { /* nothing to render */ }
                is LearningCyclesContentState.Loading -> LearningCyclesSkeletonList()
                is LearningCyclesContentState.Empty -> {
                    // The empty text depends on the active filter. As an expression, this when
                    // must cover every LearningCycleFilter value, so a new filter value will not
                    // compile until it is handled here.
                    val msg = when (ui.filter) {
                        LearningCycleFilter.ACTIVE -> stringResource(R.string.learning_cycles_empty_active)
                        LearningCycleFilter.ALL -> stringResource(R.string.learning_cycles_empty_all)
                    }
                    LearningCyclesEmptyState(message = msg)
                }
                is LearningCyclesContentState.Error -> LearningCyclesErrorState(
                    message = content.message
                        ?: stringResource(R.string.learning_cycles_error_title),
                    onRetry = { viewModel.loadCycles() },
                )
                is LearningCyclesContentState.Ready -> {
                    // The list is only built in the Ready state; Loading, Empty and Error each
                    // replace it with a full-size placeholder below the filter tabs.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .testTag("learning_cycles_list"),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Keying items by cycleId keeps each card's state with its cycle when the
                        // list reorders or refreshes. The ids must be unique, because LazyColumn
                        // throws on a duplicate key.
                        items(
                            items = content.cycles,
                            key = { it.cycleId },
                        ) { cycle ->
                            LearningCycleCard(
                                cycle = cycle,
                                onClick = { viewModel.selectCycle(cycle) },
                            )
                        }
                    }
                }
            }
        }
    }

    // ---- Detail sheet ----
    ui.selectedCycle?.let { cycle ->
        LearningCycleDetailSheet(
            cycle = cycle,
            onDismiss = { viewModel.dismissDetail() },
            onCancelCycleClick = { id -> viewModel.requestCancel(id) },
        )
    }

    // ---- Cancellation dialogs ----
    when (val cancel = ui.cancelState) {
        is CancelCycleState.Confirming -> CancelCycleConfirmDialog(
            cycleId = cancel.cycleId,
            isLoading = false,
            onConfirm = { viewModel.confirmCancel(cancel.cycleId) },
            onDismiss = { viewModel.dismissCancel() },
        )
        is CancelCycleState.Submitting -> CancelCycleConfirmDialog(
            cycleId = cancel.cycleId,
            isLoading = true,
            onConfirm = { /* disabled while submitting */ },
            onDismiss = { /* disabled while submitting */ },
        )
        is CancelCycleState.Conflict -> CancelCycleConflictDialog(
            cycleId = cancel.cycleId,
            onDismiss = { viewModel.dismissCancel() },
        )
        is CancelCycleState.Error -> AlertDialog(
            onDismissRequest = { viewModel.dismissCancel() },
            confirmButton = {
                Button(
                    onClick = { viewModel.dismissCancel() },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AiWeeklyPlanTheme.primaryPurple,
                    ),
                ) {
                    // Both this button and tapping outside the dialog call dismissCancel, so the
                    // error dialog has no path that retries the cancel.
                    Text(
                        text = stringResource(R.string.plan_confirm_dialog_dismiss),
                        fontFamily = iranSansFontFamily,
                    )
                }
            },
            title = {
                Text(
                    text = stringResource(R.string.learning_cycle_cancel_error_title),
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    fontFamily = iranSansFontFamily,
                )
            },
            text = {
                Text(
                    text = cancel.message
                        ?: stringResource(R.string.learning_cycle_cancel_error_message),
                    fontSize = 13.sp,
                    fontFamily = iranSansFontFamily,
                )
            },
        )
        is CancelCycleState.Idle -> { /* no dialog */ }
    }
}

// ---------------------------------------------------------------------------
// Top bar
// ---------------------------------------------------------------------------

@Composable
private fun LearningCyclesTopBar(
    onBackClick: () -> Unit,
    onRefreshClick: () -> Unit,
    isRefreshing: Boolean,
    modifier: Modifier = Modifier,
) {
    // The top bar is a plain white Surface with a 1dp shadow, not a Material top app bar. Height
    // comes from the 12dp vertical padding plus the 36dp back button.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = Color.White,
        shadowElevation = 1.dp,
    ) {
        // SpaceBetween puts the back-and-title group at the start edge and the refresh button at
        // the end edge; under a right-to-left layout the Row mirrors the two.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Back button + title
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Passing onClick makes this Surface a clickable 36dp square with rounded corners
                // and a light border, standing in for an icon button.
                Surface(
                    onClick = onBackClick,
                    modifier = Modifier.size(36.dp),
                    shape = RoundedCornerShape(8.dp),
                    color = Color.White,
                    border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        // The AutoMirrored arrow flips its direction under a right-to-left layout
                        // direction, so it always points toward the start edge.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = Color(0xFF1E293B),
                        )
                    }
                }
                // The title sits beside the back button with an 8dp gap set by the inner Row.
                Text(
                    text = stringResource(R.string.learning_cycles_title),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF1E293B),
                    fontFamily = iranSansFontFamily,
                )
            }

            // Refresh button; shows a spinner while refreshing
            IconButton(
                onClick = onRefreshClick,
                enabled = !isRefreshing,
                modifier = Modifier.testTag("learning_cycles_refresh_btn"),
            ) {
                // While isRefreshing is true, the button is disabled and the spinner replaces the
                // icon, so repeated taps cannot queue more refresh calls.
                if (isRefreshing) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        strokeWidth = 2.dp,
                        color = AiWeeklyPlanTheme.primaryPurple,
                    )
                } else {
                    // Only this branch sets a contentDescription; the spinner branch has none.
                    Icon(
                        imageVector = Icons.Default.Refresh,
                        contentDescription = stringResource(R.string.learning_cycles_refresh_desc),
                        modifier = Modifier.size(20.dp),
                        tint = Color(0xFF64748B),
                    )
                }
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Filter tab strip
// ---------------------------------------------------------------------------

@Composable
private fun LearningCyclesFilterTabs(
    filter: LearningCycleFilter,
    onFilterSelected: (LearningCycleFilter) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller adds 16dp of horizontal padding around this Row. Its two tabs share whatever
    // width is left.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each tab has weight(1f), so the two split the width left after the 8dp gap equally. A
        // 328dp row gives (328 - 8) / 2 = 160dp per tab.
        FilterTabButton(
            label = stringResource(R.string.learning_cycles_filter_active),
            selected = filter == LearningCycleFilter.ACTIVE,
            onClick = { onFilterSelected(LearningCycleFilter.ACTIVE) },
            modifier = Modifier
                .weight(1f)
                .testTag("filter_tab_active"),
        )
        // Selection is an equality test against the current filter, so with two enum values
        // exactly one tab is highlighted at a time.
        FilterTabButton(
            label = stringResource(R.string.learning_cycles_filter_all),
            selected = filter == LearningCycleFilter.ALL,
            onClick = { onFilterSelected(LearningCycleFilter.ALL) },
            modifier = Modifier
                .weight(1f)
                .testTag("filter_tab_all"),
        )
    }
}

/**
 * Draws one tab as a clickable rounded Surface. The selected flag switches the fill, border, text
 * colour and weight together: purple fill with white bold text when selected, white fill with grey
 * medium text otherwise.
 */
@Composable
private fun FilterTabButton(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The accessibility text is a formatted string resource, chosen by the selected state, with
    // the visible label as its format argument. This lets a screen reader announce whether the tab
    // is selected.
    val a11yLabel = stringResource(
        if (selected) R.string.learning_cycle_tab_selected
        else R.string.learning_cycle_tab_unselected,
        label,
    )
    // Setting contentDescription on the Surface gives the whole tab one spoken description.
    Surface(
        modifier = modifier.semantics { contentDescription = a11yLabel },
        shape = RoundedCornerShape(8.dp),
        color = if (selected) AiWeeklyPlanTheme.primaryPurple else Color.White,
        border = androidx.compose.foundation.BorderStroke(
            1.dp,
            if (selected) AiWeeklyPlanTheme.primaryPurple else Color(0xFFE2E8F0),
        ),
        onClick = onClick,
    ) {
        // Only vertical padding is set here; the tab's width comes from the weight the caller
        // passes in the modifier.
        Box(
            modifier = Modifier.padding(vertical = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = label,
                fontSize = 13.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                color = if (selected) Color.White else Color(0xFF64748B),
                fontFamily = iranSansFontFamily,
            )
        }
    }
}

// ---------------------------------------------------------------------------
// State placeholders — empty / error / skeleton
// ---------------------------------------------------------------------------

@Composable
private fun LearningCyclesEmptyState(
    message: String,
    modifier: Modifier = Modifier,
) {
    // The Column fills the space below the tabs and centres its children on both axes, with 32dp
    // padding on every side.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // An 80dp light purple circle behind a 40dp icon. The icon has no contentDescription, so
        // only the message text below is announced.
        Box(
            modifier = Modifier
                .size(80.dp)
                .background(Color(0xFFF3E8FF), shape = CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Default.AllInclusive,
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = Color(0xFF7E22CE),
            )
        }
        // The 16dp spacer separates the icon circle from the message.
        Spacer(Modifier.height(16.dp))
        // The test tag lets UI tests find the message and check which filter's text is shown.
        Text(
            text = message,
            fontSize = 13.5.sp,
            color = Color(0xFF64748B),
            fontFamily = iranSansFontFamily,
            textAlign = TextAlign.Center,
            lineHeight = 22.sp,
            modifier = Modifier.testTag("learning_cycles_empty_message"),
        )
    }
}

/**
 * Shows the error message with a retry button. The screen passes the view model's message, or a
 * fallback title string when that message is null. The screen wires onRetry to loadCycles() with
 * no argument, not to the initial cycle id.
 */
@Composable
private fun LearningCyclesErrorState(
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The message is bold red and centred, so it is set apart from the grey empty-state text.
        Text(
            text = message,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFFDC2626),
            fontFamily = iranSansFontFamily,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(16.dp))
        // The retry button uses the same purple container colour as the selected tab, and a test
        // tag so UI tests can click it.
        Button(
            onClick = onRetry,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = AiWeeklyPlanTheme.primaryPurple,
            ),
            modifier = Modifier.testTag("learning_cycles_retry_btn"),
        ) {
            // The retry label is a literal string, not a string resource like the rest of the
            // screen's text.
            Text(
                "تلاش مجدد",
                fontFamily = iranSansFontFamily,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Draws the loading placeholder as a fixed number of blank cards, not tied to how many cycles will
 * arrive.
 */
@Composable
private fun LearningCyclesSkeletonList() {
    // The 16dp padding and 12dp spacing match the Ready list's content padding and spacing in the
    // vertical direction and the spacing between cards.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // repeat(3) draws exactly three cards. Each carries the same test tag, so a test can count
        // three nodes with that tag.
        repeat(3) {
            // Each card is an empty white Surface, 110dp tall, with a 12dp corner radius and a 1dp
            // light border, standing in for a cycle card outline.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(110.dp)
                    .testTag("learning_cycles_skeleton_card"),
                shape = RoundedCornerShape(12.dp),
                color = Color.White,
                border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFE2E8F0)),
            ) {}
        }
    }
}
