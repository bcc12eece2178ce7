/*
 * Shows the focus timer from FocusTimerManager as a small pill with a status dot, an icon and the
 * elapsed time in Persian digits. The badge reads the manager's shared activeTimerState flow and
 * asks the manager to refresh it once on entry and then every second while the timer runs. Each
 * refresh can change the collected state, which recomposes the badge with the new time. Tapping
 * the badge opens the timer screen for the task id held in that state.
 */
package com.example.ui.features.studyplan

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.service.FocusTimerManager
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.iranSansFontFamily
import kotlinx.coroutines.delay

/**
 * Compact header badge for the active focus timer.
 *
 * Registers the tag `active_timer_header_badge`. Tapping the badge navigates
 * to `focus_timer/{taskId}`.
 *
 * Renders nothing when [FocusTimerManager] reports no timer, or a stopped timer with no elapsed time.
 */
@Composable
fun ActiveTimerHeaderBadge(navController: NavController, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // A null value means there is no timer, and the function returns before drawing anything.
    val timerState by FocusTimerManager.activeTimerState.collectAsStateWithLifecycle()

    // Refresh the live state once when this header first appears.
    LaunchedEffect(Unit) { FocusTimerManager.refreshActiveTimerState(context) }

    // Local 1-second tick that refreshes the timer state while it is running.
    var localTick by remember { mutableIntStateOf(0) }
    // Keying on isRunning restarts this effect whenever the running flag flips, so the endless
    // loop below is cancelled as soon as the timer stops and starts again only when it resumes.
    LaunchedEffect(timerState?.isRunning) {
        if (timerState?.isRunning == true) {
            while (true) {
                delay(1_000)
                FocusTimerManager.refreshActiveTimerState(context)
                localTick += 1
            }
        }
    }

    // The early returns sit above the animation and Surface, so none of them are composed while
    // the badge is hidden.
    val info = timerState ?: return
    // Hide when the timer is stopped and has no elapsed time.
    if (!info.isRunning && info.elapsedSeconds == 0) return

    // Minutes are not wrapped at an hour: 125 seconds gives 02:05 and 3725 seconds gives 62:05,
    // and the digits are then converted with toPersianNumber.
    val minutes = info.elapsedSeconds / 60
    val seconds = info.elapsedSeconds % 60
    val timeText = String.format("%02d:%02d", minutes, seconds).toPersianNumber()

    val infiniteTransition = rememberInfiniteTransition(label = "timer_pulse")
    // While running, alpha swings between 0.35 and 1 every 800 ms and reverses each time; when
    // stopped, both ends are 1, so the dot stays fully opaque.
    val alpha by infiniteTransition.animateFloat(
        initialValue = if (info.isRunning) 0.35f else 1f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(800),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulse_alpha"
    )

    Surface(
        modifier = modifier
            .clip(CircleShape)
            .testTag("active_timer_header_badge")
            .clickable {
                // info is captured from the current composition, so the route uses the task id
                // shown at that moment, and launchSingleTop avoids stacking a second copy when
                // that route is already on top.
                navController.navigate("focus_timer/${info.taskId}") {
                    launchSingleTop = true
                }
            },
        shape = CircleShape,
        color = Color(0xFFF5F3FF),
        shadowElevation = 1.dp,
        border = BorderStroke(width = 1.dp, color = Color(0xFFDDD6FE))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The pulsing dot uses one color while running and another when stopped with elapsed
            // time left.
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .alpha(alpha)
                    .background(if (info.isRunning) Color(0xFF10B981) else Color(0xFFF59E0B))
            )
            // The icon has no content description, so accessibility services read only the time
            // text beside it.
            Icon(
                imageVector = Icons.Outlined.Timer,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color(0xFF7C3AED)
            )
            Text(
                text = timeText,
                color = Color(0xFF5B21B6),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
        }
    }
}
