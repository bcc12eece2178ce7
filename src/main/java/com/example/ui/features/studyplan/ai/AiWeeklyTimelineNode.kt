/*
 * Draws one node of a vertical timeline: a 42dp-wide column whose Canvas paints connector lines
 * meeting at a shared center point and, in dot mode, a filled circle there. Otherwise a rounded
 * time box is placed so its middle falls on that same point. Leaving out the upper segment for the
 * first node and the lower one for the last lets stacked nodes form one continuous line. isActive
 * switches colors, border width and dot radius.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

@Composable
fun AiWeeklyTimelineNode(
    time: String,
    isFirst: Boolean,
    isLast: Boolean,
    isActive: Boolean = false,
    isHighlighted: Boolean = false,
    isDot: Boolean = false,
    topOffset: Dp = 0.dp,
    bottomExtension: Dp = 4.dp,
    label: String = "",
    index: Int = 0,
    modifier: Modifier = Modifier
) {
    val lineColor = Color(0xFFDDD6FE)
    val primaryPurple = AiWeeklyPlanTheme.primaryPurple
    val borderColorInactive = Color(0xFFC4B5FD)
    val boxWidth = 40.dp
    val boxHeight = 20.dp
    val boxHeightPx = with(LocalDensity.current) { boxHeight.toPx() }
    // The center is derived from the same paddingTop the box uses, so lines, dot and box stay
    // aligned. For example, topOffset 0 gives paddingTop 4dp and a center at 4 + 20/2 = 14dp,
    // which is 28px at density 2.
    val paddingTop = 4.dp + topOffset
    val paddingTopPx = with(LocalDensity.current) { paddingTop.toPx() }
    // vertical center of the time box in px
    val centerYPx = paddingTopPx + boxHeightPx / 2

    // The test tag includes the label only when it is non-empty; an empty label with index 3 gives
    // "weekly_timeline_node_3".
    Box(
        modifier = modifier
            .width(boxWidth + 2.dp) // 42dp
            .testTag(if (label.isNotEmpty()) "weekly_timeline_node_${label}_${index}" else "weekly_timeline_node_${index}"),
        contentAlignment = Alignment.TopCenter
    ) {
        // The draw lambda is rebuilt only when one of these keys changes; centerYPx is a key, so a
        // change in density or topOffset redraws the lines at the new center.
        val onDraw: DrawScope.() -> Unit = remember(isActive, bottomExtension, isFirst, centerYPx, isLast, isDot) {
            {
                val midX = size.width / 2f
                val strokeWidth = 1.5.dp.toPx()

                // line above from top to center of circle
                if (!isFirst) {
                    drawLine(
                        color = lineColor,
                        start = Offset(midX, 0f),
                        end = Offset(midX, centerYPx),
                        strokeWidth = strokeWidth
                    )
                }
                // line below from center of circle to bottom
                if (!isLast) {
                    // The lower segment runs bottomExtension past this node's height so it reaches
                    // into the space below, toward the next node's upper segment.
                    drawLine(
                        color = lineColor,
                        start = Offset(midX, centerYPx),
                        end = Offset(midX, size.height + bottomExtension.toPx()),
                        strokeWidth = strokeWidth
                    )
                }

                // draw dot if isDot
                if (isDot) {
                    // An active dot is drawn 1dp larger in radius and in the primary color, so the
                    // current entry stands out among plain dots.
                    val dotRadius = if (isActive) 4.5.dp.toPx() else 3.5.dp.toPx()
                    val dotColor = if (isActive) primaryPurple else Color(0xFF8B5CF6)
                    drawCircle(
                        color = dotColor,
                        radius = dotRadius,
                        center = Offset(midX, centerYPx)
                    )
                }
            }
        }
        Canvas(modifier = Modifier.fillMaxSize(), onDraw = onDraw)

        // In dot mode no box is composed, so the time text is not shown at all.
        if (!isDot) {
            // The rectangle box
            val boxBorderColor = if (isActive) primaryPurple else borderColorInactive
            val boxColor = if (isActive) Color(0xFFEDE9FE) else Color.White
            val boxTextColor = if (isActive) primaryPurple else AiWeeklyPlanTheme.primaryPurple
            val borderWidth = if (isActive) 1.5.dp else 1.0.dp

            // The Surface is composed after the Canvas and has an opaque fill, so it covers the
            // part of the connector line passing behind it; its top padding places its middle at
            // centerYPx.
            Surface(
                modifier = Modifier
                    .padding(top = paddingTop)
                    .width(boxWidth)
                    .height(boxHeight),
                shape = RoundedCornerShape(7.dp),
                color = boxColor,
                border = BorderStroke(borderWidth, boxBorderColor)
            ) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // A single line of 9sp text is shown inside the 40dp by 20dp box.
                    Text(
                        text = time,
                        color = boxTextColor,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily,
                        textAlign = TextAlign.Center,
                        lineHeight = 11.sp,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
