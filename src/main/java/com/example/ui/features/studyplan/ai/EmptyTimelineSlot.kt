/*
 * Draws one free-time slot of the weekly plan grid in one of two layouts, chosen by isMerged. A
 * merged slot is a taller card whose title and hint depend on isStartOfDay and isEndOfDay, and it
 * sends taps to onMergedClick. A plain slot is a shorter card with a fixed label and an add chip,
 * and it sends taps to onClick. In both layouts, isSelected sets the colors, the border width and
 * a spring-animated height, so when the caller flips it the change animates. Nothing is remembered
 * here: the caller owns selection and reacts to the callbacks.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Coffee
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.iranSansFontFamily

/**
 * Tappable empty slot shown in the weekly calendar grid.
 *
 * Selected slots get a primary purple outline, a tinted background and a taller animated height.
 * Merged slots render a single block of free time (start of day, end of day or a break)
 * that reacts to taps through [onMergedClick].
 */
@Composable
fun EmptyTimelineSlot(
    slotIndex: Int,
    timeRangeLabel: String,
    span: Int = 1,
    offset: Int = 0,
    lane: Int = 1,
    isSelected: Boolean = false,
    subtitle: String? = null,
    isMerged: Boolean = false,
    isStartOfDay: Boolean = false,
    isEndOfDay: Boolean = false,
    isLocked: Boolean = false,
    onMergedClick: () -> Unit = {},
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // Only one branch runs per composition, so only one of the two callbacks is wired up. A merged
    // slot never calls onClick, and a plain slot never calls onMergedClick.
    if (isMerged) {
        // --- MERGED EMPTY SLOT RENDERING ---
        val accentColor = if (isSelected) AiWeeklyPlanTheme.primaryPurple else Color(0xFFE2E8F0)
        val bgColor = if (isSelected) Color(0xFFF5F3FF) else Color.White

        // The height target is 90 dp when selected and 62 dp otherwise. Toggling isSelected
        // springs between them instead of jumping, and a toggle mid-animation retargets from the
        // current height. The label includes slotIndex so that each slot's animation can be told
        // apart in tooling.
        val animatedHeight by animateDpAsState(
            targetValue = if (isSelected) 90.dp else 62.dp,
            animationSpec = spring(
                stiffness = Spring.StiffnessMediumLow
            ),
            label = "emptyMergedSlotHeight_$slotIndex"
        )

        // The caller's modifier comes first, so its constraints apply before the full width and
        // animated height set here. Clipping comes before clickable so the press ripple stays
        // inside the rounded corners. The test tag differs from the plain branch's, which lets
        // tests tell which layout rendered.
        val slotModifier = modifier
            .fillMaxWidth()
            .height(animatedHeight)
            .clip(RoundedCornerShape(AiWeeklyPlanTheme.taskCardRadius))
            .clickable { onMergedClick() }
            .testTag("empty_merged_slot_$slotIndex")

        // This Surface has no onClick; taps reach onMergedClick only through the clickable in
        // slotModifier. When selected, the border grows from 1 dp to 1.5 dp and takes the accent
        // color, the same rule the plain branch uses.
        Surface(
            modifier = slotModifier,
            shape = RoundedCornerShape(AiWeeklyPlanTheme.taskCardRadius),
            color = bgColor,
            border = BorderStroke(if (isSelected) 1.5.dp else 1.dp, accentColor)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Leading coffee icon
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFFFEF3C7)),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon is decorative: a null contentDescription keeps accessibility
                    // services from announcing it, while the trailing expand icon carries the
                    // spoken description.
                    Icon(
                        imageVector = Icons.Outlined.Coffee,
                        contentDescription = null,
                        modifier = Modifier.size(17.dp),
                        tint = Color(0xFFD97706)
                    )
                }

                // The spacer adds a fixed 10 dp gap between the icon badge and the text, which
                // does not change with selection.
                Spacer(modifier = Modifier.width(10.dp))

                // Text Content
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // isStartOfDay is checked before isEndOfDay, so a slot with both flags set
                    // gets the start-of-day title. With neither flag set, the third title is used.
                    // The time range label always comes first, followed by a bullet separator.
                    val mainTitle = when {
                        isStartOfDay -> "$timeRangeLabel • زمان آزاد ابتدای روز"
                        isEndOfDay -> "$timeRangeLabel • زمان آزاد انتهای روز"
                        else -> "$timeRangeLabel • استراحت و زمان آزاد"
                    }
                    Text(
                        text = mainTitle,
                        color = if (isSelected) AiWeeklyPlanTheme.primaryPurple else Color(0xFF334155),
                        fontSize = 11.5.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = iranSansFontFamily
                    )
                    
                    // The hint uses the same flag order as the title, so the two lines always
                    // describe the same kind of free block.
                    val instructionText = when {
                        isStartOfDay -> "باز کردن بازه‌های آزاد صبح ▼"
                        isEndOfDay -> "باز کردن بازه‌های آزاد شب ▼"
                        else -> "لمس برای باز کردن بازه‌های آزاد ▼"
                    }
                    
                    // Unlike the title, the hint stays indigo when not selected and turns primary
                    // purple only when selected.
                    Text(
                        text = instructionText,
                        color = if (isSelected) AiWeeklyPlanTheme.primaryPurple else Color(0xFF6366F1),
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = iranSansFontFamily
                    )
                }

                // Trailing ExpandMore Icon
                Icon(
                    imageVector = Icons.Outlined.ExpandMore,
                    contentDescription = "باز کردن",
                    modifier = Modifier.size(20.dp),
                    tint = Color(0xFF6366F1)
                )
            }
        }

    } else {
        // --- DEFAULT EMPTY SLOT RENDERING ---
        val accentColor = if (isSelected) AiWeeklyPlanTheme.primaryPurple else Color(0xFFE2E8F0)
        val bgColor = if (isSelected) Color(0xFFF5F3FF) else Color(0xFFFFFFFF)

        // This uses the same spring as the merged branch, but with smaller targets (42 dp idle, 50
        // dp selected) and its own label prefix. Plain and merged slots with the same index
        // therefore never share an animation label.
        val animatedHeight by androidx.compose.animation.core.animateDpAsState(
            targetValue = if (isSelected) 50.dp else 42.dp,
            animationSpec = androidx.compose.animation.core.spring(
                stiffness = androidx.compose.animation.core.Spring.StiffnessMediumLow
            ),
            label = "emptySlotHeight_$slotIndex"
        )

        // There is no clip or clickable here. The Surface below takes onClick itself, so the whole
        // card reacts to taps with the Material ripple.
        val slotModifier = modifier
            .fillMaxWidth()
            .height(animatedHeight)
            .testTag("empty_slot_$slotIndex")

        // Passing onClick makes the Surface itself the clickable element. Every tap on its
        // children reaches onClick unless a child handles the pointer first, and none of the
        // children below do.
        Surface(
            onClick = onClick,
            modifier = slotModifier,
            shape = RoundedCornerShape(AiWeeklyPlanTheme.taskCardRadius),
            color = bgColor,
            border = BorderStroke(if (isSelected) 1.5.dp else 1.dp, accentColor)
        ) {
            // fillMaxSize gives this row the whole card, so SpaceBetween can push the label
            // cluster and the action element to opposite ends. The 10 dp horizontal padding keeps
            // both ends clear of the border.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Left cluster: Icon + Text labels
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Rounded badge background with coffee/break icon
                    Box(
                        modifier = Modifier
                            .size(22.dp)
                            .clip(RoundedCornerShape(6.dp))
                            .background(if (isSelected) Color(0xFFEDE9FE) else Color(0xFFF8FAFC)),
                        contentAlignment = Alignment.Center
                    ) {
                        // The icon tint and its badge background switch together on isSelected, so
                        // the badge and label read as a single unit in either state.
                        Icon(
                            imageVector = Icons.Outlined.Coffee,
                            contentDescription = null,
                            modifier = Modifier.size(13.dp),
                            tint = if (isSelected) AiWeeklyPlanTheme.primaryPurple else Color(0xFF94A3B8)
                        )
                    }

                    // Text label
                    Text(
                        text = "تایم آزاد",
                        color = if (isSelected) AiWeeklyPlanTheme.primaryPurple else Color(0xFF64748B),
                        fontSize = 11.sp,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                        fontFamily = iranSansFontFamily
                    )
                }

                // Right side action element
                if (isSelected) {
                    // When selected, the add chip is swapped for this bold purple text. The
                    // trailing element therefore changes with selection, while the card's height
                    // and border animate alongside it.
                    Text(
                        text = "رها کردن تسک",
                        color = AiWeeklyPlanTheme.primaryPurple,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily
                    )
                } else {
                    // The chip is purely visual and has no click handler of its own, so a tap on
                    // it falls through to the Surface's onClick like any other tap on the card.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(Color(0xFFF3E8FF))
                            .padding(horizontal = 6.dp, vertical = 2.5.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(3.dp)
                    ) {
                        // The plus icon has a null description, so accessibility reads only the
                        // text next to it.
                        Icon(
                            imageVector = Icons.Filled.Add,
                            contentDescription = null,
                            modifier = Modifier.size(12.dp),
                            tint = AiWeeklyPlanTheme.primaryPurple
                        )
                        // At 9.5 sp this text is slightly larger than the 9 sp selected prompt
                        // that replaces it, and it uses the same purple so the swap keeps one
                        // accent color.
                        Text(
                            text = "افزودن درس",
                            color = AiWeeklyPlanTheme.primaryPurple,
                            fontSize = 9.5.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = iranSansFontFamily
                        )
                    }
                }
            }
        }
    }
}
