/*
 * Draws a rounded, bordered card that promotes the AI study planner. The left column holds a chip,
 * a one-line title, and a row with an action button and a description; a circular robot image sits
 * on the right. AiStudyPlanBanner composes the private helpers and passes one navigation callback
 * down, so tapping the card or the button reaches onNavigateToAiPlanner. No state is held, only
 * string resources and the fixed colors below.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.iranSansFontFamily

/**
 * Colors are 0xAARRGGBB values with alpha FF, so every tint is fully opaque. Only BannerPurpleText
 * is visible outside this file.
 */
private val BannerBgColor = Color(0xFFF7F4FD)
private val BannerBorderColor = Color(0xFFE9E0FA)
val BannerPurpleText = Color(0xFF6D28D9)
private val BannerTitleColor = Color(0xFF1E293B)
private val BannerSubtitleColor = Color(0xFF64748B)
private val BannerButtonColor = Color(0xFF6A4CE0)
private val BannerChipBg = Color(0xFFECE4FD)
private val RobotCircleGlow = Color(0xFFEDE5FB)

@Composable
fun AiStudyPlanBanner(
    onNavigateToAiPlanner: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Padding comes before clickable, and Surface draws its shape inside the whole chain, so the
    // 20dp horizontal inset is an outer margin that is neither painted nor tappable.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .testTag("ai_study_plan_banner")
            .clickable { onNavigateToAiPlanner() },
        shape = RoundedCornerShape(22.dp),
        color = BannerBgColor,
        border = BorderStroke(1.dp, BannerBorderColor),
        shadowElevation = 0.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {

            // Weight 1f gives this column the width left after the 8dp spacer and the 68dp avatar.
            // For that reason the title is capped at one line rather than crowding the avatar.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp),
                horizontalAlignment = Alignment.Start
            ) {

                AiSmartPlanningChip()

                Text(
                    text = stringResource(R.string.ai_study_plan_banner_title),
                    color = BannerTitleColor,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily,
                    maxLines = 1
                )


                // Forwarding the same callback makes the button lead to the same navigation as the
                // card.
                AiBannerBottomRow(onNavigateToAiPlanner)
            }

            Spacer(modifier = Modifier.width(8.dp))
            AiRobotAvatar()
        }
    }
}

@Composable
private fun AiSmartPlanningChip() {
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = BannerChipBg
    ) {

    }
}

@Composable
private fun AiBannerBottomRow(onNavigateToAiPlanner: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {


        // The button has its own onClick, so a tap on it is consumed there and does not also fire
        // the card's clickable.
        AiActionButton(onNavigateToAiPlanner)

        Spacer(modifier = Modifier.width(6.dp))

        // Weight 1f lets the description take the width left after the button and the 6dp spacer.
        // With no maxLines, it wraps onto extra lines at 14.5sp spacing.
        Text(
            text = stringResource(R.string.ai_study_plan_banner_desc),
            modifier = Modifier.weight(1f),
            color = BannerSubtitleColor,
            fontSize = 10.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = iranSansFontFamily,
            lineHeight = 14.5.sp
        )
    }
}

@Composable
private fun AiActionButton(onNavigateToAiPlanner: () -> Unit) {
    Surface(
        onClick = onNavigateToAiPlanner,
        modifier = Modifier
            .testTag("ai_study_plan_banner_action_btn"),
        shape = RoundedCornerShape(16.dp),
        color = BannerButtonColor
    ) {


    }
}

@Composable
private fun AiRobotAvatar() {
    // Clipping to CircleShape before background paints the glow as a circle. The 58dp image inside
    // the 68dp box leaves a 5dp ring on each side.
    Box(
        modifier = Modifier
            .size(68.dp)
            .clip(CircleShape)
            .background(RobotCircleGlow),
        contentAlignment = Alignment.Center
    ) {
        // A null content description marks the image as decorative for accessibility services.
        // ContentScale.Fit keeps the drawable's aspect ratio inside the 58dp square.
        Image(
                painter = painterResource(R.drawable.ai_vector),
                contentDescription = null,
                modifier = Modifier.size(58.dp),
                contentScale = ContentScale.Fit
            )
            
    }
}
