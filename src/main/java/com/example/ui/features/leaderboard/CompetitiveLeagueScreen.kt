/*
 * Renders the competitive league screen from the view model's UI state, inside a forced
 * right-to-left layout. The top-level composable collects that state and chooses one full-screen
 * branch: disabled, loading, error or the active list. The active list shows, in order, an offline
 * banner when offline, a summary card, a podium, filters, a table header, the member rows for the
 * selected tab and a rewards card. The selected tab, dialog visibility and the selected member
 * live in local remembered state. The dossier bottom sheet and the snackbar messages come from the
 * view model's state, and messages are cleared through the model once shown.
 */
package com.example.ui.features.leaderboard

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.R
import com.example.domain.model.CohortMember
import com.example.domain.model.LeagueZone
import com.example.ui.theme.IranSansFontFamily
import com.example.ui.theme.LocalShetabColors
import kotlin.math.abs

/**
 * Each parameter has a default. Back pops the navigation stack, the view model is built through a
 * factory that receives the current context, and showHeader controls whether a top bar is drawn at
 * all.
 */
@Composable
fun CompetitiveLeagueScreen(
    navController: NavController,
    onBack: () -> Unit = { navController.popBackStack() },
    context: Context = LocalContext.current,
    model: CompetitiveLeagueViewModel = viewModel(
        factory = CompetitiveLeagueViewModel.provideFactory(context)
    ),
    showHeader: Boolean = true
) {
    // Collection follows the lifecycle, so state updates are not collected while the screen is
    // below the started state.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // Dialog states and selections
    val selectedTab = remember { mutableStateOf(LeagueTab.ALL) }
    // These flags use remember rather than rememberSaveable, so the tab, the open dialogs and the
    // selected member reset when the activity is recreated.
    val showRules = remember { mutableStateOf(false) }
    val showPrizes = remember { mutableStateOf(false) }
    val selectedMember = remember { mutableStateOf<CohortMember?>(null) }

    // Display snackbars for errors or messages
    HandleFeedbackAndErrorMessages(
        userErrorMessage = uiState.userErrorMessage,
        feedbackSuccessMessage = uiState.feedbackSuccessMessage,
        hasData = uiState.members.isNotEmpty(),
        snackbarHostState = snackbarHostState,
        onClearMessages = { model.clearMessages() }
    )

    val colors = LocalShetabColors.current
    // The dark theme gets a fixed dark background, while the light theme uses the shared league
    // background colour.
    val screenBg = if (colors.isDark) Color(0xFF0F172A) else LeagueScreenBg

    // The dialogs and the bottom sheet sit inside this provider too, so they also lay out right to
    // left.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // Window insets are zeroed, so the Scaffold adds no system padding; the header applies
        // status-bar padding itself.
        Scaffold(
            containerColor = screenBg,
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
            topBar = {
                if (showHeader) {
                    LeagueHeader(
                        onBackClick = onBack,
                        onGiftClick = { showPrizes.value = true },
                        modifier = Modifier.statusBarsPadding()
                    )
                }
            },
            snackbarHost = {
                SnackbarHost(snackbarHostState)
            }
        ) { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.TopStart
            ) {
                // Branch order matters. A disabled league wins over everything else. Loading and
                // error take the whole screen only while there are no members, so a refresh or a
                // failure after data has arrived keeps the list on screen and leaves the error to
                // the snackbar.
                when {
                    !uiState.isLeagueEnabled -> {
                        DisabledLeagueContent(uiState.disabledTitleFa)
                    }
                    uiState.isLoading && uiState.members.isEmpty() -> {
                        LeagueLoadingContent()
                    }
                    uiState.userErrorMessage != null && uiState.members.isEmpty() -> {
                        // The empty-string fallback only satisfies the type, because this branch
                        // is reached only when the message is non-null.
                        LeagueErrorContent(
                            message = uiState.userErrorMessage ?: "",
                            onRetry = { model.loadLeagueData() }
                        )
                    }
                    else -> {
                        LeagueActiveBody(
                            uiState = uiState,
                            selectedTab = selectedTab.value,
                            onTabSelected = { tab ->
                                if (tab == LeagueTab.RULES) {
                                    // Choosing the rules tab only opens the rules dialog and never
                                    // becomes the selected tab, so the list keeps its previous
                                    // filter.
                                    showRules.value = true
                                } else {
                                    selectedTab.value = tab
                                }
                            },
                            onMemberClick = { member ->
                                model.onMemberClicked(member)
                            },
                            onShowPrizes = { showPrizes.value = true }
                        )
                    }
                }
            }
        }

        // Dialogs handling
        LeagueDialogSection(
            showRules = showRules.value,
            showPrizes = showPrizes.value,
            member = selectedMember.value,
            onDismissRules = { showRules.value = false },
            onDismissPrizes = { showPrizes.value = false },
            onSendFeedback = { feedback ->
                selectedMember.value?.let { mem ->
                    model.sendFeedback(mem.userId, feedback)
                }
            },
            onDismissMember = { selectedMember.value = null }
        )

        // Show profile bottom sheet according to extracted dossier state
        val dossier = uiState.selectedMemberDossier
        // The sheet also opens while the dossier is still loading with no data yet, and any
        // dossier error is passed in as its subtitle.
        if (dossier != null || uiState.isLoadingDossier) {
            // Feedback from the sheet goes to whichever dossier is in the state when it is sent;
            // nothing is sent if the dossier has been cleared.
            MemberDossierBottomSheet(
                dossier = dossier,
                isLoading = uiState.isLoadingDossier,
                subtitle = uiState.dossierError,
                onDismiss = { model.dismissMemberDossier() },
                onSendFeedback = { feedback ->
                    uiState.selectedMemberDossier?.let { mem ->
                        model.sendFeedback(mem.userId, feedback)
                    }
                }
            )
        }
    }
}

@Composable
private fun HandleFeedbackAndErrorMessages(
    userErrorMessage: String?,
    feedbackSuccessMessage: String?,
    hasData: Boolean,
    snackbarHostState: SnackbarHostState,
    onClearMessages: () -> Unit
) {
    // The effect restarts when either message changes. hasData is not a key, so a change in data
    // alone does not show a message again.
    LaunchedEffect(userErrorMessage, feedbackSuccessMessage) {
        // A success message takes priority over an error. An error is shown here only when data
        // exists, because with no data the full-screen error view shows it instead.
        val messageToShow = feedbackSuccessMessage ?: if (hasData) userErrorMessage else null
        if (messageToShow != null) {
            snackbarHostState.showSnackbar(messageToShow)
            // showSnackbar suspends until the snackbar is dismissed or times out, so messages are
            // cleared only after they have been displayed. If the keys change first, the coroutine
            // is cancelled and this clear is skipped.
            onClearMessages()
        }
    }
}

@Composable
private fun LeagueActiveBody(
    uiState: CompetitiveLeagueUiState,
    selectedTab: LeagueTab,
    onTabSelected: (LeagueTab) -> Unit,
    onMemberClick: (CohortMember) -> Unit,
    onShowPrizes: () -> Unit
) {
    // Members calculation based on selected tab filter.
    val filteredMembers = remember(selectedTab, uiState.members, uiState.currentUserMember) {
        // The all, friends and rules tabs all return the full list unchanged.
        when (selectedTab) {
            LeagueTab.ALL -> uiState.members
            LeagueTab.FRIENDS -> uiState.members
            LeagueTab.AROUND_ME -> {
                val user = uiState.currentUserMember
                if (user != null) {
                    uiState.members.filter {
                        // For example, a user at rank 7 keeps ranks 5 through 9, which is at most
                        // five rows when ranks are unique.
                        abs(it.rank - user.rank) <= 2
                    }
                } else {
                    // Without a current user, this falls back to the first five members in list
                    // order.
                    uiState.members.take(5)
                }
            }
            LeagueTab.RULES -> uiState.members
        }
    }

    // The remember key is the whole UI state, so the summary is rebuilt whenever any field
    // changes. A blank league name falls back to a fixed title.
    val summaryData = remember(uiState) {
        val currentUser = uiState.currentUserMember
        val nameFa = if (uiState.leagueNameFa.isBlank()) "لیگ من" else uiState.leagueNameFa
        
        // With no current user, the card shows rank 1, 0 points, the safe zone and a fixed
        // placeholder name. The profile image URL is preferred over the avatar.
        PeriodicLeagueSummaryData(
            leagueNameFa = nameFa,
            leagueColorHex = uiState.leagueColorHex,
            cycleNumber = uiState.cycleNumber,
            cohortNumber = uiState.cohortNumber,
            remainingSeconds = uiState.remainingSeconds,
            rank = currentUser?.rank ?: 1,
            points = currentUser?.points ?: 0,
            zone = currentUser?.zone ?: LeagueZone.SAFE,
            userName = currentUser?.fullName ?: "دانش\u200cآموز",
            userAvatar = currentUser?.profileImageUrl ?: currentUser?.avatar
        )
    }

    // Each item has a stable key so it keeps its identity across recompositions. Member rows are
    // keyed by userId, and a lazy list rejects duplicate keys, so userIds must be unique in the
    // list.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp),
        contentPadding = PaddingValues(top = 8.dp, bottom = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        if (uiState.isOffline) {
            item(key = "league_offline_banner") {
                OfflineLeagueBanner()
            }
        }
        item(key = "league_summary_card") {
            PeriodicLeagueSummaryCard(data = summaryData)
        }

        item(key = "top_three_podium") {
            // The podium always receives the full member list, whatever tab is selected.
            TopThreePodium(
                cohortMembers = uiState.members,
                currentUserId = uiState.currentUserMember?.userId,
                onMemberClick = onMemberClick
            )
        }

        item(key = "league_filters") {
            LeagueFilters(selectedTab = selectedTab, onTabSelected = onTabSelected)
        }

        item(key = "league_table_header") {
            LeagueTableHeader()
        }

        // An empty filter result shows a message in place of the rows, while the filters and the
        // table header stay visible.
        if (filteredMembers.isEmpty()) {
            item(key = "league_empty_members") {
                EmptyLeagueMembersContent()
            }
        } else {
            // Rows receive the whole UI state as well as their own member.
            items(
                count = filteredMembers.size,
                key = { index -> filteredMembers[index].userId }
            ) { index ->
                LeagueMemberRow(
                    member = filteredMembers[index],
                    uiState = uiState,
                    onMemberClick = onMemberClick
                )
            }
        }

        // The rewards card comes last and opens the same prizes dialog as the header's gift
        // button.
        item(key = "league_rewards_card") {
            LeagueRewardsCard(onShowPrizes = onShowPrizes)
        }
    }
}

@Composable
internal fun EmptyLeagueMembersContent() {
    // The transparent surface only adds rounding and vertical spacing around the empty-list
    // message.
    Surface(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        shape = RoundedCornerShape(12.dp),
        color = Color.Transparent
    ) {
        EmptyLeagueMembersMessage()
    }
}

@Composable
internal fun LeagueTableHeader() {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The icon is decorative, so it has no content description.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.TrendingUp,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = LeaguePrimaryPurple
        )
        Text(
            text = stringResource(R.string.league_table_title),
            color = LeagueDarkNavy,
            fontSize = 15.sp,
            fontWeight = FontWeight.ExtraBold,
            fontFamily = IranSansFontFamily
        )
    }
}

@Composable
private fun LeagueLoadingContent() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // This is shown only on the first load, before any members exist.
            CircularProgressIndicator(
                modifier = Modifier.size(36.dp),
                color = LeaguePrimaryPurple
            )
            Text(
                text = stringResource(R.string.league_loading),
                color = LeagueSecondaryText,
                fontSize = 13.sp,
                fontFamily = IranSansFontFamily
            )
        }
    }
}

@Composable
private fun LeagueErrorContent(message: String, onRetry: () -> Unit) {
    Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Icon(
                imageVector = Icons.Outlined.ErrorOutline,
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = Color(0xFFEF4444)
            )
            Text(
                text = message,
                color = LeagueDarkNavy,
                fontSize = 13.5.sp,
                fontFamily = IranSansFontFamily,
                textAlign = TextAlign.Center
            )
            // Retry asks the model to load the league data again; the view leaves this screen once
            // members arrive or the error is cleared.
            Button(
                onClick = onRetry,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = LeaguePrimaryPurple)
            ) {
                RetryButtonLabel()
            }
        }
    }
}

@Composable
private fun DisabledLeagueContent(title: String?) {
    Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = LeagueCardBg,
            border = BorderStroke(1.dp, LeagueCardBorder)
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    tint = LeaguePrimaryPurple
                )
                Text(
                    text = title ?: stringResource(R.string.league_screen_title),
                    color = LeagueDarkNavy,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranSansFontFamily
                )
                Text(
                    text = stringResource(R.string.league_feature_disabled_msg),
                    color = Color(0xFF64748B),
                    fontSize = 13.sp,
                    fontFamily = IranSansFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp
                )
            }
        }
    }
}

@Composable
private fun LeagueDialogSection(
    showRules: Boolean,
    showPrizes: Boolean,
    member: CohortMember?,
    onDismissRules: () -> Unit,
    onDismissPrizes: () -> Unit,
    onSendFeedback: (String) -> Unit,
    onDismissMember: () -> Unit
) {
    // Each dialog is independent, so more than one can be shown at once. Each dismiss callback
    // resets its own flag in the caller.
    if (showRules) {
        LeagueRulesDialog(onDismiss = onDismissRules)
    }
    if (showPrizes) {
        SeasonPrizesDialog(onDismiss = onDismissPrizes)
    }
    // The feedback dialog appears whenever a member is selected. Its callback resolves the target
    // from the selection at send time, so it does nothing once the selection is cleared.
    if (member != null) {
        PeerFeedbackDialog(
            targetName = member.fullName,
            onSendFeedback = onSendFeedback,
            onDismiss = onDismissMember
        )
    }
}
