/*
 * Shows a two-tab hub in a right-to-left layout, with a segmented top bar that switches between
 * the league and group screens under a crossfade. The hub owns the selected tab index. It passes
 * that index to HubTopBarWithTabs, which draws one HubSegmentTab per option and reports taps back
 * through a callback that updates the state. The bottom navigation bar and the system back button
 * send the user to other routes on the NavController. Both lean on the "dashboard" entry when it
 * is still on the back stack.
 */
package com.example.ui.features.competition

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.R
import com.example.ui.features.leaderboard.CompetitiveLeagueScreen
import com.example.ui.features.mygroup.MyGroupScreen
import com.example.ui.main.ShetabBottomNavigation
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.ShetabColorPalette
import com.example.ui.theme.iranSansFontFamily

private val HubBackground = Color(0xFFF8FAFC)
private val HubCardColor = Color(0xFFFFFFFF)
/**
 * Text color of the selected segment in both light and dark palettes.
 */
private val HubActiveColor = Color(0xFF7C3AED)
private val HubInactiveText = Color(0xFF64748B)

@Composable
fun CompetitionHubScreen(
    navController: NavController,
    initialTab: Int = 0
) {
    // The starting tab is clamped, so an initialTab of 5 opens tab 1 and -3 opens tab 0. Because
    // remember has no key, a later change to initialTab does not reset the current selection.
    var tab by remember { mutableIntStateOf(initialTab.coerceIn(0, 1)) }

    // popBackStack returns false when no "dashboard" entry exists. Only then does back fall
    // through to popping the hub's own entry.
    BackHandler {
        if (!navController.popBackStack("dashboard", false)) {
            navController.popBackStack()
        }
    }

    val palette = LocalShetabColors.current

    // Forces right-to-left direction for the whole subtree, so the first tab in each Row sits at
    // the right-hand edge.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Scaffold(
            topBar = {
                HubTopBarWithTabs(
                    tab = tab,
                    onTabSelected = { tab = it }
                )
            },
            bottomBar = {
                ShetabBottomNavigation(selectedIndex = -1, onTabSelected = { index ->
                    when (index) {
                        // The target tab is written into the entry directly beneath the hub before
                        // popping, so that entry can read it once it is on top again. With no
                        // dashboard on the stack, the code navigates to it with popUpTo(0)
                        // inclusive.
                        0 -> {
                            navController.previousBackStackEntry?.savedStateHandle?.set("target_tab", 0)
                            if (!navController.popBackStack("dashboard", false)) {
                                navController.navigate("dashboard") {
                                    popUpTo(0) { inclusive = true }
                                }
                            }
                        }
                        // Pops up to dashboard while saving its state. launchSingleTop prevents a
                        // second study_plan copy, and restoreState brings back any saved
                        // study_plan state.
                        1 -> {
                            navController.navigate("study_plan") {
                                popUpTo("dashboard") { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                        // Uses the same pattern as index 0, but the fallback pushes
                        // academic_report on top of the current stack without popping anything.
                        2 -> {
                            navController.previousBackStackEntry?.savedStateHandle?.set("target_tab", 2)
                            if (!navController.popBackStack("dashboard", false)) {
                                navController.navigate("academic_report")
                            }
                        }
                        // Pushes the exams screen on top of the hub, so back returns here.
                        3 -> navController.navigate("exams_screen")
                        // If dashboard is missing, the fallback navigates there plainly, unlike
                        // index 0, which passes popUpTo(0) inclusive.
                        4 -> {
                            navController.previousBackStackEntry?.savedStateHandle?.set("target_tab", 4)
                            if (!navController.popBackStack("dashboard", false)) {
                                navController.navigate("dashboard")
                            }
                        }
                    }
                })
            },
            containerColor = palette.bgMain
        ) { innerPadding ->
            Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                // Fades between tab contents over 220 ms. The else-less when always hits a branch,
                // because tab starts clamped to 0..1 and the top bar only ever reports 0 or 1.
                Crossfade(
                    targetState = tab,
                    animationSpec = tween(220),
                    label = "HubTabTransition"
                ) { selected ->
                    when (selected) {
                        0 -> CompetitiveLeagueScreen(navController = navController, showHeader = false)
                        1 -> MyGroupScreen(navController = navController, showTopBar = false, showBottomBar = false)
                    }
                }
            }
        }
    }
}

/**
 * Stateless: it draws the given tab as selected and hands taps to onTabSelected, leaving the state
 * with the caller.
 */
@Composable
private fun HubTopBarWithTabs(tab: Int, onTabSelected: (Int) -> Unit) {

    /* ---------- Segmented Tabs ---------- */

    val palette = LocalShetabColors.current
    val elevation = if (palette.isDark) 0.dp else 1.5.dp
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = palette.cardBg,
        shadowElevation = elevation // ارتفاع برای جدا کردن از محتوا در حالت روشن
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 7.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The track insets its children by 3 dp, so the segments' 9 dp corners equal its own
            // 12 dp radius minus that inset.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (palette.isDark) Color(0xFF262840) else Color(0xFFF1F5F9))
                    .padding(3.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each segment takes weight 1f, so the two split the track width evenly whatever
                // their label lengths.
                HubSegmentTab(
                    text = stringResource(R.string.competition_hub_tab_league),
                    selected = tab == 0,
                    onClick = { onTabSelected(0) },
                    modifier = Modifier.weight(1f)
                )
                HubSegmentTab(
                    text = stringResource(R.string.competition_hub_tab_group),
                    selected = tab == 1,
                    onClick = { onTabSelected(1) },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

@Composable
private fun HubSegmentTab(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val palette = LocalShetabColors.current
    // Paired with indication = null below, taps produce no ripple. Only the animated color and
    // background mark the selection.
    val interactionSource = remember { MutableInteractionSource() }

    // When selected flips, the text color animates toward the new target rather than jumping.
    val textColor by animateColorAsState(
        targetValue = when {
            selected -> HubActiveColor
            else -> palette.secondaryText
        },
        label = "tabTextColor"
    )

    val weight = if (selected) FontWeight.Bold else FontWeight.Medium

    // Modifier order matters here. The shadow and background come after the clip so they follow
    // the rounded shape, and the padding comes after clickable, so the 7 dp vertical margin is
    // still tappable.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(9.dp))
            .then(
                // سایه فقط در پس‌زمینه تب انتخاب‌شده، عمق خفیف ایجاد می‌کند.
                if (selected) Modifier
                    .shadow(
                        elevation = 1.5.dp,
                        shape = RoundedCornerShape(9.dp)
                    )
                else Modifier
            )
            .background(
                when {
                    // An unselected segment is transparent and lets the track color show through.
                    // Only the selected one gets a raised fill, darker in the dark palette.
                    !selected -> Color.Transparent
                    palette.isDark -> Color(0xFF333654)
                    else -> HubCardColor
                }
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .padding(vertical = 7.dp),
        contentAlignment = Alignment.Center
    ) {
        // A single-line label keeps both segments at the same height even if a translation runs
        // long.
        Text(
            text = text,
            color = textColor,
            fontSize = 13.sp,
            fontWeight = weight,
            fontFamily = iranSansFontFamily,
            maxLines = 1
        )
    }
}
