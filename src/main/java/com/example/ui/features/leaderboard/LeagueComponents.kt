/*
 * Shared building blocks of the league screen: a theme-aware palette, filter chips, table rows,
 * text dialogs, medal and shape badges, confetti and offline notices. Colours come in two layers:
 * fixed light-theme constants, and @Composable getters that read LocalShetabColors.current.isDark
 * and swap in a dark variant, so the getters can only be read during composition. The composables
 * hold no data of their own; they draw what the caller passes and report taps through callbacks
 * such as onTabSelected, onDismiss, onSendFeedback and onShowPrizes, leaving every state change to
 * the caller. PeerFeedbackDialog is the one exception, keeping the picked feedback code in local
 * remembered state.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.domain.model.CohortMember
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.ShetabColorPalette
import com.example.ui.theme.iranSansFontFamily

// League palette (light theme); the lower-case getters follow the app's dark theme.
val LeaguePrimaryPurple = Color(0xFF6D4AFF)
val LeagueDarkNavy = Color(0xFF1E1B4B)
val LeagueSecondaryText = Color(0xFF64748B)
val LeagueScreenBg = Color(0xFFF7F6FC)
val LeagueCardBg = Color(0xFFFFFFFF)
val LeagueCardBorder = Color(0xFFECE9F8)
val LeagueAccentRed = Color(0xFFEF4444)

/**
 * Each getter reads the theme again on every access, so a colour copied into a plain val outside
 * composition would not follow a theme switch; read these where the colour is used.
 */
val leaguePrimaryPurple: Color @Composable get() = if (LocalShetabColors.current.isDark) Color(0xFFA78BFA) else LeaguePrimaryPurple
val leagueDarkNavy: Color @Composable get() = if (LocalShetabColors.current.isDark) Color(0xFFE2E8F0) else LeagueDarkNavy
val leagueSecondaryText: Color @Composable get() = if (LocalShetabColors.current.isDark) Color(0xFF94A3B8) else LeagueSecondaryText
val leagueCardBg: Color @Composable get() = if (LocalShetabColors.current.isDark) Color(0xFF1E2038) else LeagueCardBg
val leagueCardBorder: Color @Composable get() = if (LocalShetabColors.current.isDark) Color(0xFF334155) else LeagueCardBorder
/**
 * The red accent has no dark variant, so both themes get the same constant.
 */
val leagueAccentRed: Color @Composable get() = LeagueAccentRed

/** Filter chips above the league table; RULES opens the rules dialog instead of filtering. */
@Composable
fun LeagueFilters(selectedTab: LeagueTab, onTabSelected: (LeagueTab) -> Unit) {
    // The order of this list is the order of the chips in the row, and each pair maps a tab to its
    // label resource.
    val labels = listOf(
        LeagueTab.ALL to R.string.league_filter_all,
        LeagueTab.FRIENDS to R.string.league_filter_friends,
        LeagueTab.AROUND_ME to R.string.league_filter_around_me,
        LeagueTab.RULES to R.string.league_filter_rules
    )
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        labels.forEach { (tab, label) ->
            val selected = tab == selectedTab
            // Selection is derived only from selectedTab; a tap just calls onTabSelected, so the
            // highlight moves only when the caller passes the new tab back in.
            Surface(
                modifier = Modifier.clickable { onTabSelected(tab) },
                shape = RoundedCornerShape(10.dp),
                color = if (selected) leaguePrimaryPurple else leagueCardBg,
                border = BorderStroke(1.dp, if (selected) leaguePrimaryPurple else leagueCardBorder)
            ) {
                // White text on the purple fill of the selected chip, navy on the card background
                // for the others.
                Text(
                    text = stringResource(label),
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                    color = if (selected) Color.White else leagueDarkNavy,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
            }
        }
    }
}

/** One league table row; the current user's row is marked. */
@Composable
fun LeagueMemberRow(
    member: CohortMember,
    uiState: CompetitiveLeagueUiState,
    onMemberClick: (CohortMember) -> Unit
) {
    // Rows are matched by userId; when the state has no currentUserMember, the safe call yields
    // null, so no row with a non-null userId is marked. onMemberClick is passed on as
    // CohortMemberRow's onFeedbackClick.
    CohortMemberRow(
        member = member,
        isCurrentUser = member.userId == uiState.currentUserMember?.userId,
        onFeedbackClick = onMemberClick
    )
}

/**
 * Rules dialog: three fixed string resources shown as separate paragraphs under a title, closed
 * only through onDismiss.
 */
@Composable
fun LeagueRulesDialog(onDismiss: () -> Unit) {
    LeagueTextDialog(
        title = stringResource(R.string.league_rules_dialog_title),
        lines = listOf(
            stringResource(R.string.league_promotion_notice),
            stringResource(R.string.league_zone_promotion_banner),
            stringResource(R.string.league_zone_demotion_banner)
        ),
        closeLabel = stringResource(R.string.league_rules_dialog_close),
        onDismiss = onDismiss
    )
}

/**
 * Prizes dialog: the rewards prompt plus the promotion notice, which the rules dialog also shows.
 */
@Composable
fun SeasonPrizesDialog(onDismiss: () -> Unit) {
    LeagueTextDialog(
        title = stringResource(R.string.league_prizes_dialog_title),
        lines = listOf(stringResource(R.string.league_rewards_prompt), stringResource(R.string.league_promotion_notice)),
        closeLabel = stringResource(R.string.league_prizes_dialog_close),
        onDismiss = onDismiss
    )
}

/**
 * Body shared by both text dialogs: a bold title, each entry of lines as its own Text spaced 8dp
 * apart, and one close button. The close button and a tap outside or back press all call
 * onDismiss, so there is no separate cancel path.
 */
@Composable
private fun LeagueTextDialog(title: String, lines: List<String>, closeLabel: String, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title, fontFamily = iranSansFontFamily, fontWeight = FontWeight.Bold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // An empty lines list leaves the body column empty; the dialog still shows its
                // title and close button.
                lines.forEach { Text(it, fontFamily = iranSansFontFamily, fontSize = 13.sp) }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(closeLabel, fontFamily = iranSansFontFamily) } }
    )
}

@Composable
fun LeagueRewardsCard(onShowPrizes: () -> Unit) {
    // The prompt takes weight(1f) in the row, so a long text wraps instead of pushing the button
    // out of the card.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = leagueCardBg,
        border = BorderStroke(1.dp, leagueCardBorder)
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = stringResource(R.string.league_rewards_prompt),
                modifier = Modifier.weight(1f),
                color = leagueDarkNavy,
                fontSize = 13.sp,
                fontFamily = iranSansFontFamily
            )
            Button(
                onClick = onShowPrizes,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = leaguePrimaryPurple)
            ) {
                Text(stringResource(R.string.league_rewards_action), fontFamily = iranSansFontFamily)
            }
        }
    }
}

// Feedback codes the peer feedback dialog offers, with their labels.
private val peerFeedbackOptions = listOf(
    "CLAP" to R.string.league_feedback_clap,
    "FIRE" to R.string.league_feedback_fire,
    "CHAMPION" to R.string.league_feedback_champion,
    "KEEP_GOING" to R.string.league_feedback_keep_going,
    "STAY_STRONG" to R.string.league_feedback_stay_strong
)

/** Picks one feedback code for targetName and sends it; the dialog closes after sending. */
@Composable
fun PeerFeedbackDialog(
    targetName: String,
    onSendFeedback: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Holds the picked feedback code; remember keeps it across recompositions, but it starts again
    // at null whenever the dialog enters composition, so reopening shows nothing selected.
    val selected = remember { mutableStateOf<String?>(null) }
    // Send is enabled only after a code is picked; its click hands the code to onSendFeedback and
    // then calls onDismiss, in that order, so the caller gets the code before being asked to
    // close. A tap outside or back press dismisses without sending anything.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.league_feedback_modal_title), fontFamily = iranSansFontFamily, fontWeight = FontWeight.Bold)
                    Text(targetName, fontFamily = iranSansFontFamily, fontSize = 12.sp, color = leagueSecondaryText)
                }
                // The close icon calls onDismiss and sends nothing.
                IconButton(onClick = onDismiss, content = `ComposableSingletons$PeerFeedbackModalKt`.closeIcon)
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(stringResource(R.string.league_feedback_modal_subtitle), fontFamily = iranSansFontFamily, fontSize = 12.sp)
                // Single choice: a tap overwrites selected, and only the matching row gets the
                // translucent purple fill and purple border. Example: tap FIRE, then CLAP, and
                // only CLAP is highlighted and sent.
                peerFeedbackOptions.forEach { (code, label) ->
                    val isSelected = selected.value == code
                    Surface(
                        modifier = Modifier.fillMaxWidth().clickable { selected.value = code },
                        shape = RoundedCornerShape(10.dp),
                        color = if (isSelected) leaguePrimaryPurple.copy(alpha = 0.15f) else leagueCardBg,
                        border = BorderStroke(1.dp, if (isSelected) leaguePrimaryPurple else leagueCardBorder)
                    ) {
                        Text(stringResource(label), Modifier.padding(10.dp), fontFamily = iranSansFontFamily, color = leagueDarkNavy)
                    }
                }
            }
        },
        confirmButton = {
            Button(
                enabled = selected.value != null,
                onClick = { selected.value?.let(onSendFeedback); onDismiss() },
                colors = ButtonDefaults.buttonColors(containerColor = leaguePrimaryPurple),
                content = `ComposableSingletons$PeerFeedbackModalKt`.sendFeedbackButtonContent
            )
        }
    )
}

/** A round medal with the place number: gold, silver, bronze. */
@Composable
fun PodiumMedalBadge(rank: Int, size: Dp, modifier: Modifier = Modifier) {
    // Rank 1 and rank 2 have their own colours; every other rank, including 0, negatives or 4 and
    // above, gets the third colour.
    val color = when (rank) {
        1 -> Color(0xFFF59E0B)
        2 -> Color(0xFF94A3B8)
        else -> Color(0xFFD97706)
    }
    Box(
        modifier = modifier.size(size).background(color, CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The text size is fixed at 12sp and does not follow the size parameter.
        Text(rank.toPersianString(), color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
    }
}

@Composable
fun ShieldBadgeIcon(color: Color, size: Dp) {
    Canvas(Modifier.size(size)) {
        // Inside Canvas, this.size is the drawing area in pixels, which is why the size parameter
        // in dp is not used here.
        val w = this.size.width
        val h = this.size.height
        // Six points as fractions of the canvas: top centre, both top corners at 20% height, 85%
        // and 15% width at 75% height, and the bottom centre. Example: at 40×40 px the points are
        // (20,0), (40,8), (34,30), (20,40), (6,30), (0,8).
        val path = Path().apply {
            moveTo(w / 2, 0f)
            lineTo(w, h * 0.2f)
            lineTo(w * 0.85f, h * 0.75f)
            lineTo(w / 2, h)
            lineTo(w * 0.15f, h * 0.75f)
            lineTo(0f, h * 0.2f)
            close()
        }
        drawPath(path, color)
    }
}

@Composable
fun DiamondVectorIcon(size: Dp, color: Color) {
    Canvas(Modifier.size(size)) {
        val w = this.size.width
        val h = this.size.height
        // Four points: top centre, right and left edges at 40% height, bottom centre. Example: at
        // 30×30 px they are (15,0), (30,12), (15,30), (0,12).
        val path = Path().apply {
            moveTo(w / 2, 0f)
            lineTo(w, h * 0.4f)
            lineTo(w / 2, h)
            lineTo(0f, h * 0.4f)
            close()
        }
        drawPath(path, color)
    }
}

// Fixed confetti dots as fractions of the canvas, with their colours.
private val confettiDots = listOf(
    Triple(0.08f, 0.15f, Color(0xFFF59E0B)), Triple(0.22f, 0.05f, Color(0xFF6D4AFF)),
    Triple(0.4f, 0.2f, Color(0xFF10B981)), Triple(0.6f, 0.08f, Color(0xFFEF4444)),
    Triple(0.78f, 0.18f, Color(0xFF3B82F6)), Triple(0.92f, 0.06f, Color(0xFFF59E0B))
)

@Composable
fun ConfettiCanvas(modifier: Modifier = Modifier) {
    Canvas(modifier) {
        // Each dot sits at its fractional x and y of the current canvas size, so positions scale
        // with the modifier; the radius stays 3dp converted to pixels, and every colour is drawn
        // at half alpha. On a zero-size canvas all dots land at the origin.
        confettiDots.forEach { (x, y, c) ->
            drawCircle(c.copy(alpha = 0.5f), radius = 3.dp.toPx(), center = Offset(size.width * x, size.height * y))
        }
    }
}

@Composable
fun EmptyLeagueMembersMessage() {
    // Delegates to the shared empty-members content of the league screen.
    ComposableSingletonsCompetitiveLeagueScreenKt.emptyMembersContent()
}

@Composable
fun OfflineLeagueBanner() {
    // The offline banner is the generic notice badge filled with the cached-data string.
    OfflineNoticeBadge(stringResource(R.string.league_offline_cached_data_notice))
}

@Composable
fun OfflineNoticeBadge(text: String) {
    // The badge uses fixed colours rather than the theme getters, so it looks the same in light
    // and dark mode.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = Color(0xFFFFF7ED),
        border = BorderStroke(1.dp, Color(0xFFFED7AA))
    ) {
        Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // contentDescription is null, so accessibility services skip the icon and read only
            // the text.
            Icon(Icons.Outlined.CloudOff, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color(0xFFC2410C))
            Text(text, color = Color(0xFF9A3412), fontSize = 12.sp, fontFamily = iranSansFontFamily)
        }
    }
}

@Composable
fun RetryButtonLabel() {
    Text(text = stringResource(R.string.league_retry), fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
}

/** Rank, name and points of one leaderboard user; tapping opens the user's details. */
@Composable
fun LeaderboardUserCardContent(user: LeaderboardUser, selectedUserForDetails: MutableState<LeaderboardUser?>) {
    // This row takes its colours from the app palette in LocalShetabColors, not from the league
    // getters.
    val colors = LocalShetabColors.current
    // clickable comes before padding, so the padded area is part of the tap target; a tap stores
    // user in the caller-owned selectedUserForDetails, which the caller watches to show the
    // details.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { selectedUserForDetails.value = user }.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(user.rank.toPersianString(), color = colors.accentMain, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
        Text(user.name, Modifier.weight(1f), color = colors.primaryText, fontFamily = iranSansFontFamily)
        Text(user.points.toPersianString(), color = colors.primaryText, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
    }
}

@Composable
fun MilestoneRewardContent(reward: MilestoneReward, colors: ShetabColorPalette) {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(reward.title, color = colors.primaryText, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
        // The points value and the score suffix resource are joined with a single space.
        Text(
            "${reward.requiredPoints.toPersianString()} ${stringResource(R.string.league_stat_score_suffix)}",
            color = colors.secondaryText,
            fontSize = 12.sp,
            fontFamily = iranSansFontFamily
        )
    }
}
