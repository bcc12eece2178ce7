/*
 * Draws the weekly planner's top bar as one stateless composable: the caller owns all state and
 * passes it in as flags and click callbacks. showActions decides whether the third slot shows
 * anything, and only when it is true does isEditMode choose between the finish-edit pill and the
 * smart-plan pill. Colors and the pill radius come from AiWeeklyPlanTheme. Test tags on the row
 * and on each button let UI tests find them.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.iranSansFontFamily

/**
 * Header row: back button, centered title with sparkle icon,
 * and an action slot holding either the finish-edit pill or the purple smart-plan pill.
 */
@Composable
fun AiWeeklyPlanHeader(
    onBackClick: () -> Unit,
    onSmartPlanClick: () -> Unit = {},
    isEditMode: Boolean = false,
    onFinishEditClick: () -> Unit = {},
    showActions: Boolean = false,
    modifier: Modifier = Modifier
) {
    // With SpaceBetween, the title sits midway between the two outer children. It is centered on
    // the row only when the back button and the action slot have the same width, which is why the
    // empty case reserves a 40dp spacer.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .testTag("weekly_planner_header"),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // back
        Surface(
            onClick = onBackClick,
            shape = RoundedCornerShape(8.dp),
            color = Color.White,
            border = BorderStroke(1.dp, AiWeeklyPlanTheme.cardBorderSubtle),
            shadowElevation = 1.dp,
            modifier = Modifier
                .size(40.dp)
                .testTag("weekly_planner_back_btn")
        ) {
            // The AutoMirrored icon is drawn mirrored when the layout direction is right-to-left,
            // so the chevron's direction follows the locale instead of being fixed.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowForwardIos, // acts like RTL flip arrow
                contentDescription = "بازگشت",
                modifier = Modifier.padding(10.dp).size(14.dp),
                tint = AiWeeklyPlanTheme.textDarkNavy
            )
        }

        // title
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The title comes from a string resource, so its length and wrapping depend on the
            // active locale.
            Text(
                text = stringResource(R.string.weekly_planner_title),
                color = AiWeeklyPlanTheme.textDarkNavy,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily,
                textAlign = TextAlign.Center
            )
            // contentDescription is null because the sparkle is decorative, which keeps it out of
            // accessibility announcements. Its 17dp size matches the 17sp title.
            Icon(
                imageVector = Icons.Filled.AutoAwesome,
                contentDescription = null,
                modifier = Modifier.size(17.dp),
                tint = AiWeeklyPlanTheme.primaryPurple
            )
        }

        // action slot: finish-edit pill in edit mode, smart-plan pill otherwise
        if (showActions) {
            // isEditMode is read only inside this branch. The callbacks default to no-ops, so a
            // caller that never shows actions can omit them.
            if (isEditMode) {
                // This pill uses the theme pill radius, a border and no shadow, so it looks
                // different from the filled purple smart-plan button in the other branch.
                Surface(
                    onClick = onFinishEditClick,
                    shape = RoundedCornerShape(AiWeeklyPlanTheme.pillRadius),
                    color = AiWeeklyPlanTheme.editPillBg,
                    border = BorderStroke(1.dp, AiWeeklyPlanTheme.editPillBorder),
                    shadowElevation = 0.dp,
                    modifier = Modifier.testTag("weekly_finish_edit_mode_btn")
                ) {
                    // Both pills use the same 10dp by 7dp text padding and 12sp bold text, so
                    // switching modes keeps the slot's height steady while its width follows the
                    // label.
                    Text(
                        text = stringResource(R.string.weekly_planner_finish_edit_mode_pill),
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 7.dp),
                        color = AiWeeklyPlanTheme.primaryPurple,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily
                    )
                }
            } else {
                // Filled primaryPurple with 8dp corners, the same corner radius as the back
                // button.
                Surface(
                    onClick = onSmartPlanClick,
                    shape = RoundedCornerShape(8.dp),
                    color = AiWeeklyPlanTheme.primaryPurple,
                    shadowElevation = 1.5.dp,
                    modifier = Modifier.testTag("weekly_planner_smart_plan_btn")

                ) {
                    // White text on the purple fill. The label comes from a resource, so the
                    // pill's width, and with it the title's offset, varies with the locale.
                    Text(
                        text = stringResource(R.string.weekly_planner_smart_plan_btn),
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 7.dp),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily
                    )
                }
            }
        } else {
            // Keep the third slot empty, sized like the back button
            Spacer(Modifier.size(40.dp))
        }
    }
}
