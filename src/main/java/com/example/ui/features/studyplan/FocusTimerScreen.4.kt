package com.example.ui.features.studyplan

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.ShetabColorPalette
import com.example.ui.theme.iranSansFontFamily
import kotlin.math.cos
import kotlin.math.sin

// Task title row (right-to-left) followed by the study cycles stepper
@Composable
private fun focusTimerCyclesColumn(palette: ShetabColorPalette, state: State<FocusTimerUiState>) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // RTL puts the title at the right and the icon to its left.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                // A blank title falls back to a default label. A long title is cut to one line
                // with an ellipsis.
                Text(
                    focusTimerUiState(state).taskTitle.ifBlank { "مطالعه مبحث" }, color = palette.mainText, fontSize = 14.sp,
                    fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily, overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Spacer(Modifier.width(6.dp))
                Icon(Icons.Outlined.MenuBook, null, Modifier.size(18.dp), tint = planPurple)
            }
        }
        // The last flag is true in any mode other than FOCUS.
        StudyCyclesStepper(
            focusTimerUiState(state).totalRounds, focusTimerUiState(state).completedRounds,
            focusTimerUiState(state).shortBreakMins,
            focusTimerUiState(state).currentMode != TimerMode.FOCUS,
        )
    }
}

private fun DrawScope.drawFocusTimerDial(palette: ShetabColorPalette, amberDim: Color, amber: Color, progress: State<Float>) {
    val strokeWidth = 7.dp.toPx()
    // Inset by 20dp so the tick marks, which reach up to 14dp past the ring, stay inside the
    // canvas. For a 200dp canvas the ring radius is 80dp and the ticks end at 94dp.
    val radius = size.minDimension / 2f - 20.dp.toPx()
    val center = Offset(size.width / 2f, size.height / 2f)
    // Minute tick marks (60 lines around the rim, longer every 5)
    for (i in 0 until 60) {
        // Each step is 6°, so 60 steps make a full circle. Angle 0 points to the right, and every
        // fifth tick (30°) is longer and brighter.
        val angle = Math.toRadians((i * 6f).toDouble())
        val inner = radius + 8.dp.toPx()
        val outer = radius + if (i % 5 == 0) 14.dp.toPx() else 11.dp.toPx()
        val sx = center.x + (cos(angle) * inner).toFloat()
        val sy = center.y + (sin(angle) * inner).toFloat()
        val ex = center.x + (cos(angle) * outer).toFloat()
        val ey = center.y + (sin(angle) * outer).toFloat()
        drawLine(
            color = if (i % 5 == 0) { if (palette.isDark()) Color(0xFF475569) else Color(0xFFCBD5E1) } else { if (palette.isDark()) Color(0xFF334155) else Color(0xFFE2E8F0) },
            start = Offset(sx, sy), end = Offset(ex, ey), strokeWidth = if (i % 5 == 0) 1.5.dp.toPx() else 1.dp.toPx(), cap = StrokeCap.Round,
        )
    }
    // Track ring
    drawCircle(amberDim, radius, center, style = Stroke(strokeWidth, cap = StrokeCap.Round))
    // Progress arc (starts from top = -90°)
    val sweep = (progress.value * 360f).coerceIn(0.1f, 360f)
    // The sweep is clamped to at least 0.1°, so a rounded dot still shows at zero progress.
    // Progress above 1 draws a full ring.
    drawArc(amber, startAngle = -90f, sweepAngle = sweep, useCenter = false,
        topLeft = Offset(center.x - radius, center.y - radius), size = Size(radius * 2, radius * 2),
        style = Stroke(strokeWidth, cap = StrokeCap.Round))
    // Knob at end of arc
    val endRad = Math.toRadians((-90f + sweep).toDouble())
    // This uses the same angle frame as drawArc: -90° is the top, and positive sweep runs
    // clockwise because y grows downward.
    val kx = center.x + (cos(endRad) * radius).toFloat()
    val ky = center.y + (sin(endRad) * radius).toFloat()
    drawCircle(amber.copy(alpha = 0.25f), 10.dp.toPx(), Offset(kx, ky))
    drawCircle(amber, 6.5f.dp.toPx(), Offset(kx, ky))
    // The centre dot takes the card colour in dark theme, so the knob reads as a ring.
    drawCircle(if (palette.isDark()) palette.cardBg else Color.White, 2.5f.dp.toPx(), Offset(kx, ky))
}
