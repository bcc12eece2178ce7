/*
 * Draws a labelled horizontal progress bar for a score measured against a target. The score is
 * turned into a fraction of the target and clamped. Changes to it are animated, and the animated
 * value sets the width of a purple fill inside a rounded track. Above the bar, a header row puts
 * an icon and a localized label at the start and the raw "current / total" numbers at the end.
 * Those numbers are not clamped, so they can disagree with the bar.
 */
package com.example.ui.features.leaderboard

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.iranSansFontFamily

/**
 * Takes raw counts. A total of zero or less gives an empty bar instead of a division by zero. A
 * current above the total fills the bar completely, while the header text still shows the real
 * numbers.
 */
@Composable
fun LeagueProgress(
    current: Int,
    total: Int,
    modifier: Modifier = Modifier
) {
    // Calculate the progress fraction between 0f and 1f
    val rawFraction = if (total > 0) current.toFloat() / total else 0f
    // Example: current 45 and total 30 give 1.5, which clamps to 1.0. A current of -5 gives -0.17,
    // which clamps to 0. This keeps the fill width within the track.
    val targetFraction = rawFraction.coerceIn(0f, 1.0f)

    // On first composition the value starts at the target with no animation. After that, each
    // change to current or total makes the bar glide from its previous width to the new one over
    // 600 ms. The label only names the animation for tooling.
    val animatedFraction by animateFloatAsState(
        targetValue = targetFraction,
        animationSpec = tween(durationMillis = 600),
        label = "league_progress_anim"
    )

    // The caller's modifier gets full width applied after it. The 8 dp spacing separates the
    // header row from the track below it.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Row containing Diamond Icon, "Path to Diamond" text, and score display
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Start side: Diamond icon + text
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // The fixed 16 dp icon is tinted with the same purple as the bar fill, which ties
                // the label visually to the progress.
                DiamondVectorIcon(
                    size = 16.dp,
                    color = leaguePrimaryPurple
                )
                // The label comes from a string resource and does not depend on current or total.
                Text(
                    text = stringResource(R.string.league_path_to_diamond),
                    color = leagueDarkNavy,
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
            }

            // End side: current score vs target
            Text(
                text = current.toPersianString() + " / " + total.toPersianString(),
                color = leaguePrimaryPurple,
                fontSize = 10.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
        }

        // Progress Track
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
                .clip(CircleShape)
                .background(Color(0xFFE8E5F6)) // Light purple track
        ) {
            // Progress bar fill
            Box(
                modifier = Modifier
                    .fillMaxWidth(animatedFraction)
                    .fillMaxHeight()
                    .clip(CircleShape)
                    .background(leaguePrimaryPurple) // Solid purple fill
            )
        }
    }
}
