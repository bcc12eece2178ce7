/*
 * Shows a fixed promotion notice. It is a rounded, bordered lavender card holding one row: a small
 * red tag followed by a localized message. It takes no data or state, so it always renders the
 * same content, and only its outer modifier can vary.
 */
package com.example.ui.features.leaderboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
 * Callers can only adjust placement and size through the modifier. Full width is always added
 * after whatever the caller passes.
 */
@Composable
fun LeaguePromotionBanner(
    modifier: Modifier = Modifier
) {
    // Surface clips its content to the 16 dp rounded shape and draws the 1 dp border along those
    // same corners.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFFF7F5FE), // Light lavender background
        border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFEBE7F8)) // Light purple border
    ) {
        // The 12 dp padding keeps the content inside the border. The tag and message are centred
        // vertically against each other with a 10 dp gap.
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Red "PROMOTE TO REVIEW" tag label
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .background(leagueAccentRed)
                    .padding(horizontal = 4.dp, vertical = 2.dp)
            ) {
                // The tag's size comes only from this 7 sp text plus the 4 by 2 dp padding around
                // it. It is placed first, so it is measured before the message.
                Text(
                    text = stringResource(R.string.league_promote_review),
                    color = Color.White,
                    fontSize = 7.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = iranSansFontFamily
                )
            }

            // Because the tag is measured first, the message gets the remaining width and can
            // wrap. The 15 sp line height keeps wrapped lines evenly spaced.
            Text(
                text = stringResource(R.string.league_promotion_promote_text),
                color = Color(0xFF4B5563), // Neutral gray text
                fontSize = 10.5.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = iranSansFontFamily,
                lineHeight = 15.sp
            )
        }
    }
}
