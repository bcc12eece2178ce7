/*
 * Draws the focus timer screen's parts: the mm:ss clock, a three-bar equalizer, a numbered stepper
 * of study rounds with the break length, and the music bar at the bottom. Every composable here is
 * stateless. Values come in as parameters and taps go out through callbacks, so the caller owns
 * all timer and player state. The stepper's row and the music bar's track row force a
 * right-to-left direction, so round 1 and the track label start at the right edge. The music bar
 * reuses the equalizer to mirror isPlaying, and it draws progress only when a duration is known.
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
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.QueueMusic
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily
import java.util.Locale

// Colours of the focus timer screen that the daily plan does not use.
internal val planPurpleLight = Color(0xFFF3E8FF)
internal val planPurpleDark = Color(0xFF5B21B6)
internal val planTextMedium = Color(0xFF475569)
/**
 * Tint of the loop button while looping is off.
 */
internal val planTextLight = Color(0xFF94A3B8)

/**
 * Minutes and seconds of the running clock as mm:ss in Persian digits; minutes are not wrapped at 60.
 */
@Composable
fun TimeTicker(minutes: Int, seconds: Int, fontSize: TextUnit, textColor: Color, fontWeight: FontWeight) {
    // Formatting with Locale.US gives Latin digits and zero padding whatever the device locale is,
    // and toPersianNumber then receives that text. Padding only widens, so 75 minutes and 5
    // seconds shows as 75:05.
    Text(
        text = String.format(Locale.US, "%02d:%02d", minutes, seconds).toPersianNumber(),
        fontSize = fontSize,
        color = textColor,
        fontWeight = fontWeight,
        fontFamily = iranSansFontFamily
    )
}

/**
 * Three bars that rise and fall while [isPlaying]; still and short otherwise.
 */
@Composable
fun EqualizerBarAnimated(isPlaying: Boolean, color: Color) {
    // One infinite transition drives all three bars, and each bar adds its own float animation to
    // it.
    val transition = rememberInfiniteTransition(label = "equalizer")
    Row(horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Bottom, modifier = Modifier.height(16.dp)) {
        // Each bar gets its own period, so the bars move out of step. When not playing, the
        // initial and target values are both 0.25, so the repeating animation runs but the height
        // stays at 4 dp (16 dp × 0.25). When playing, the height swings between 4 and 16 dp and
        // reverses at the end of each period.
        listOf(450, 600, 350).forEach { periodMs ->
            val fraction by transition.animateFloat(
                initialValue = 0.25f,
                targetValue = if (isPlaying) 1f else 0.25f,
                animationSpec = infiniteRepeatable(tween(periodMs), RepeatMode.Reverse),
                label = "bar"
            )
            // The height is the row's 16 dp scaled by fraction. Alignment.Bottom on the row makes
            // the bars grow upward from a shared baseline.
            Box(Modifier.width(3.dp).height(16.dp * fraction).background(color, RoundedCornerShape(2.dp)))
        }
    }
}

/**
 * The rounds of the task as a row of numbered steps: done, current and still to come. During a
 * break the break length is shown under the row.
 */
@Composable
fun StudyCyclesStepper(totalRounds: Int, completedRounds: Int, breakMins: Int, isOnBreak: Boolean) {
    val palette = LocalShetabColors.current
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Right-to-left is forced so that round 1 sits at the right end and later rounds extend
        // leftwards, whatever the surrounding layout direction is.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // At least one circle is drawn, even when totalRounds is zero or negative.
                for (round in 1..totalRounds.coerceAtLeast(1)) {
                    if (round > 1) {
                        // A connector comes before every circle except the first. It is purple up
                        // to and including the connector into the first unfinished round. With
                        // completedRounds = 2, the connectors into rounds 2 and 3 are purple and
                        // the connector into round 4 is grey.
                        Box(Modifier.width(14.dp).height(2.dp).background(if (round <= completedRounds + 1) planPurple else palette.borderLight))
                    }
                    val done = round <= completedRounds
                    // The current round is the first one not yet done, but only outside a break,
                    // so during a break no circle gets the thick border. Example: 4 rounds, 2
                    // completed, not on break gives rounds 1–2 filled purple, round 3 outlined
                    // with a 2 dp purple border, and round 4 grey. Once completedRounds reaches
                    // totalRounds, no round is current.
                    val current = round == completedRounds + 1 && !isOnBreak
                    Surface(
                        shape = CircleShape,
                        color = if (done) planPurple else palette.cardBg,
                        border = BorderStroke(if (current) 2.dp else 1.dp, if (done || current) planPurple else palette.borderLight),
                        modifier = Modifier.size(24.dp)
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            Text(
                                text = round.toString().toPersianNumber(),
                                color = if (done) Color.White else if (current) planPurple else palette.secondaryText,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily
                            )
                        }
                    }
                }
            }
        }
        // The break label appears only while isOnBreak, and breakMins is shown as given.
        if (isOnBreak) {
            Text(
                text = "استراحت ${breakMins.toString().toPersianNumber()} دقیقه",
                color = palette.secondaryText,
                fontSize = 11.sp,
                fontFamily = iranSansFontFamily
            )
        }
    }
}

/**
 * The focus music bar at the bottom of the timer: the chosen track (tap to pick another), its
 * progress, and previous, play or pause, next, stop and loop buttons.
 */
@Composable
fun FocusBottomAudioPlayer(
    selectedSound: String,
    isPlaying: Boolean,
    onPlayPause: () -> Unit,
    onStop: () -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit,
    onOpenSoundPicker: () -> Unit,
    modifier: Modifier = Modifier,
    isLoopActive: Boolean,
    onToggleLoop: () -> Unit,
    positionMs: Long,
    durationMs: Long
) {
    val palette = LocalShetabColors.current
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = palette.cardBg,
        border = BorderStroke(1.dp, palette.borderLight),
        shadowElevation = 2.dp
    ) {
        Column(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Only the track row is right-to-left; the control row below keeps the inherited
            // direction.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                // The whole track row, not just the icon, is the tap target that opens the sound
                // picker.
                Row(
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenSoundPicker),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Icon(Icons.Default.QueueMusic, contentDescription = "انتخاب موسیقی", tint = planPurple, modifier = Modifier.size(20.dp))
                    // One entry name gets special treatment: when selectedSound equals that exact
                    // string, a longer label noting that no music plays is shown. Any other name
                    // is shown as is, on one line cut with an ellipsis.
                    Text(
                        text = if (selectedSound == "سکوت ملو") "سکوت ملو (بدون موسیقی)" else selectedSound,
                        color = palette.mainText,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f)
                    )
                    // The equalizer follows only the isPlaying flag passed in; it does not read
                    // the audio.
                    EqualizerBarAnimated(isPlaying, planPurple)
                }
            }
            // The bar is hidden while the duration is zero or unknown, which also keeps the
            // division below from using a zero denominator.
            if (durationMs > 0L) {
                // Progress is position over duration, clamped to 0..1. For example, 90000 of
                // 180000 ms gives 0.5, and a position past the end stays at 1.
                LinearProgressIndicator(
                    progress = { (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) },
                    modifier = Modifier.fillMaxWidth().height(3.dp),
                    color = planPurple,
                    trackColor = palette.borderLight
                )
            }
            // The buttons run loop, previous, play/pause, next, stop, and each one only forwards
            // to its callback.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onToggleLoop) {
                    // Loop state shows only through the tint: purple while active, light grey
                    // otherwise.
                    Icon(Icons.Default.Repeat, contentDescription = "تکرار", tint = if (isLoopActive) planPurple else planTextLight)
                }
                IconButton(onClick = onPrevious) {
                    Icon(Icons.Default.SkipPrevious, contentDescription = "قبلی", tint = palette.mainText)
                }
                // The icon and its description switch on isPlaying, while the same onPlayPause
                // callback handles both directions.
                IconButton(onClick = onPlayPause) {
                    Icon(
                        if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                        contentDescription = if (isPlaying) "توقف موسیقی" else "پخش موسیقی",
                        tint = planPurple
                    )
                }
                IconButton(onClick = onNext) {
                    Icon(Icons.Default.SkipNext, contentDescription = "بعدی", tint = palette.mainText)
                }
                IconButton(onClick = onStop) {
                    Icon(Icons.Default.Stop, contentDescription = "قطع موسیقی", tint = palette.mainText)
                }
            }
        }
    }
}
