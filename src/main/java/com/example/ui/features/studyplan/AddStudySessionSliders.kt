/*
 * Renders a duration picker card made of three parts: a title header, a minutes badge that turns
 * into a digit-only text field when tapped, and a right-to-left discrete slider with a row of tick
 * labels. The card holds only the editing flag. The minutes value comes from the config, and every
 * change goes out through onMinutesChange, so the caller has to feed the new value back for the
 * badge and thumb to move. The slider turns the current value into a 0..1 fraction and animates
 * it. It passes its thumb radius to the label row so each label sits under its tick, with fraction
 * 0 at the right edge.
 */
package com.example.ui.features.studyplan

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.IranSansFontFamily
import com.example.ui.theme.LocalShetabColors
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/**
 * Reports the press position at once, then each drag position, to the caller's mapping function.
 * requireUnconsumed = false lets the gesture start even when another handler has already consumed
 * the down event.
 */
suspend fun AwaitPointerEventScope.handleSliderPointerInput(updateValueFromX: (Float) -> Unit) {
    val down = awaitFirstDown(requireUnconsumed = false)
    updateValueFromX(down.position.x)
    // Each drag change is consumed before the value is updated, so parent scrollers do not also
    // react to the same horizontal movement.
    drag(down.id) { change ->
        change.consume()
        updateValueFromX(change.position.x)
    }
}

private val ModernPurplePrimary = Color(0xFF6C4CE8)

private val ModernInactiveLavender = Color(0xFFEDE9FE)

private val ModernLabelGray = Color(0xFF94A3B8)

/**
 * Half of this size (9.dp) is kept free at each end of the track, so the thumb's center can reach
 * the first and last tick without being clipped.
 */
private val ModernThumbSize = 18.dp

@Composable
internal fun DurationSliderCard(
    config: DurationSliderConfig,
    onMinutesChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    icon: @Composable () -> Unit
) {
    // The editing flag lives only in this card's composition, so the badge goes back to read-only
    // whenever the card leaves and re-enters composition.
    var isEditing by remember { mutableStateOf(false) }

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        color = LocalShetabColors.current.cardBg,
        border = BorderStroke(1.dp, SessionBorderGray)
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DurationSliderHeader(title = config.title, icon = icon)
            Spacer(modifier = Modifier.height(6.dp))

            InlineDurationInputBadge(
                minutes = config.minutes,
                isEditing = isEditing,
                onStartEdit = { isEditing = true },
                onEditMinutes = { newVal ->
                    isEditing = false
                    if (newVal != null && newVal in 1..240) {
                        onMinutesChange(newVal)
                    }
                }
            )

            Spacer(modifier = Modifier.height(8.dp))

            // The badge can report any value from 1 to 240, but the slider only reports tick
            // values. A non-tick value coming from the badge is still shown on the slider at a
            // proportional position.
            ModernRtlDiscreteSlider(
                values = config.tickValues,
                value = config.minutes,
                onValueChange = onMinutesChange,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

@Composable
private fun DurationSliderHeader(
    title: String,
    icon: @Composable () -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        icon()
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = title,
            color = SessionSubtleGray,
            fontSize = 11.5.sp,
            fontFamily = IranSansFontFamily
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun InlineDurationInputBadge(
    minutes: Int,
    isEditing: Boolean,
    onStartEdit: () -> Unit,
    onEditMinutes: (Int?) -> Unit
) {
    if (isEditing) {
        // This state is remembered inside the editing branch, so it is dropped when editing ends
        // and each new edit starts from the current minutes.
        val inputState = remember { mutableStateOf(minutes.toString()) }
        val focusRequester = remember { FocusRequester() }
        val bringIntoViewRequester = remember { BringIntoViewRequester() }

        // Focus the field first, then scroll it into view once the keyboard has started to appear.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
            delay(150)
            bringIntoViewRequester.bringIntoView()
        }

        Surface(
            modifier = Modifier.bringIntoViewRequester(bringIntoViewRequester),
            shape = RoundedCornerShape(8.dp),
            color = LocalShetabColors.current.cardBg,
            border = BorderStroke(1.5.dp, ModernPurplePrimary)
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val textStyle = TextStyle(
                    color = ModernPurplePrimary,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranSansFontFamily,
                    textAlign = TextAlign.Center
                )

                BasicTextField(
                    value = inputState.value,
                    onValueChange = { newStr ->
                        val filtered = newStr.filter { it.isDigit() }.take(3)
                        inputState.value = filtered
                    },
                    modifier = Modifier
                        .width(36.dp)
                        .focusRequester(focusRequester),
                    textStyle = textStyle,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = {
                        onEditMinutes(inputState.value.toIntOrNull())
                    }),
                    singleLine = true
                )

                Spacer(modifier = Modifier.width(4.dp))

                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp).clickable {
                        // The check icon commits in the same way as the keyboard's Done action: it
                        // parses the text and hands the result, possibly null, to the card.
                        onEditMinutes(inputState.value.toIntOrNull())
                    },
                    tint = ModernPurplePrimary
                )
            }
        }
    } else {
        Surface(
            modifier = Modifier.clickable { onStartEdit() },
            shape = RoundedCornerShape(6.dp),
            color = SessionPurpleLightBg
        ) {
            // Shows the minutes inside a format string resource, converted to Persian digits.
            // Tapping anywhere on this badge switches the card into editing.
            Text(
                text = stringResource(R.string.add_session_minutes_format, toPersianNumber(minutes)),
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                color = ModernPurplePrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranSansFontFamily
            )
        }
    }
}

@Composable
fun ModernRtlDiscreteSlider(
    values: List<Int>,
    value: Int,
    onValueChange: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Fewer than two ticks draws nothing, because tick fractions are computed by dividing by
    // values.size - 1.
    if (values.size < 2) return

    // Exact ticks map to their index; other values are placed proportionally between first and last.
    val normalizedTargetPos = remember(value, values) {
        // For example, with values [15, 30, 45, 60], value 45 is at index 2 and gives 2/3 ≈ 0.667.
        // Value 40 is not a tick, so it gives (40 - 15) / 45 ≈ 0.556.
        val idx = values.indexOf(value)
        if (idx >= 0) {
            idx.toFloat() / (values.size - 1
            
            ).toFloat()
        } else {
            val vMin = values.first().toFloat()
            val vMax = values.last().toFloat()
            // The span is kept at 1 or more so that equal first and last values cannot cause a
            // division by zero.
            val span = (vMax - vMin).coerceAtLeast(1f)
            ((value - vMin) / span).coerceIn(0f, 1f)
        }
    }

    // Only the thumb and the filled track follow the 150 ms animation. The labels highlight the
    // raw value straight away.
    val animatedThumbPos by animateFloatAsState(
        targetValue = normalizedTargetPos,
        animationSpec = tween(durationMillis = 150),
        label = "thumbFraction"
    )

    // Forcing left-to-right layout keeps x coordinates measured from the left even in an RTL
    // locale. The right-to-left direction is then applied by the slider's own maths.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        BoxWithConstraints(modifier = modifier) {
            val widthPx = constraints.maxWidth.toFloat()
            val density = LocalDensity.current
            val thumbRadiusPx = with(density) { (ModernThumbSize / 2f).toPx() }
            // For example, 300 px of width with an 18.dp thumb at density 3 (radius 27 px) leaves
            // 246 px between the two thumb centers at the ends.
            val usableTrackWidth = (widthPx - 2f * thumbRadiusPx).coerceAtLeast(1f)

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.Start
            ) {
                ModernRtlSliderTrackAndThumb(
                    widthPx = widthPx,
                    thumbRadiusPx = thumbRadiusPx,
                    usableTrackWidth = usableTrackWidth,
                    animatedFraction = animatedThumbPos,
                    values = values,
                    onValueChange = onValueChange
                )

                Spacer(modifier = Modifier.height(6.dp))

                ModernRtlSliderLabels(
                    values = values,
                    value = value,
                    thumbRadiusPx = thumbRadiusPx,
                    onValueChange = onValueChange
                )
            }
        }
    }
}

@Composable
private fun ModernRtlSliderTrackAndThumb(
    widthPx: Float,
    thumbRadiusPx: Float,
    usableTrackWidth: Float,
    animatedFraction: Float,
    values: List<Int>,
    onValueChange: (Int) -> Unit
) {
    // The track runs right to left: fraction 0 sits at the right edge.
    val trackRightEdgePosition = widthPx - thumbRadiusPx

    // Maps a touch x to the nearest tick. It measures the distance from the right edge, turns it
    // into a fraction of the usable width, and rounds to an index. With a right edge of 273 px,
    // 246 px usable and four ticks, x = 150 gives 0.5, then 1.5, which rounds to index 2. The same
    // value may be reported again on every move.
    val updateValueFromX = remember(trackRightEdgePosition, usableTrackWidth, values.size, onValueChange, values) {
        { x: Float ->
            val rawFraction = ((trackRightEdgePosition - x) / usableTrackWidth).coerceIn(0f, 1f)
            val exactIndexFloat = rawFraction * (values.size - 1)
            val nearestIndex = exactIndexFloat.roundToInt().coerceIn(0, values.size - 1)
            onValueChange(values[nearestIndex])
        }
    }

    val trackModifier = Modifier
        .fillMaxWidth()
        .height(22.dp)
        .pointerInput(values, widthPx) {
            awaitEachGesture {
                val down = awaitFirstDown()
                updateValueFromX(down.position.x)
                drag(down.id) { change ->
                    updateValueFromX(change.position.x)
                    change.consume()
                }
            }
        }

    // The thumb center is clamped between the left inset and the right edge, so an animation
    // overshoot cannot push it off the track.
    val thumbPixelPos = (trackRightEdgePosition - animatedFraction * usableTrackWidth)
        .coerceIn(thumbRadiusPx, trackRightEdgePosition)

    Box(
        modifier = trackModifier,
        contentAlignment = Alignment.CenterStart
    ) {
        Canvas(modifier = Modifier.fillMaxWidth().height(22.dp)) {
            val centerY = this.size.height / 2f
            val strokeWidthPx = 4.dp.toPx()

            // The inactive line spans the full usable track, from the left inset to the right
            // edge.
            drawLine(
                color = ModernInactiveLavender,
                start = Offset(thumbRadiusPx, centerY),
                end = Offset(trackRightEdgePosition, centerY),
                strokeWidth = strokeWidthPx,
                cap = StrokeCap.Round
            )

            // The filled segment runs from the right edge to the thumb. It is skipped when the
            // thumb sits at fraction 0, so no zero-length round-capped dot is drawn.
            if (thumbPixelPos < trackRightEdgePosition) {
                drawLine(
                    color = ModernPurplePrimary,
                    start = Offset(trackRightEdgePosition, centerY),
                    end = Offset(thumbPixelPos, centerY),
                    strokeWidth = strokeWidthPx,
                    cap = StrokeCap.Round
                )
            }
        }

        // The offset subtracts the radius so the circle's center lands on thumbPixelPos.
        // CenterStart alignment centers the 18.dp thumb vertically in the 22.dp track.
        Box(
            modifier = Modifier
                .offset { IntOffset((thumbPixelPos - thumbRadiusPx).roundToInt(), 0) }
                .size(ModernThumbSize)
                .shadow(2.5.dp, CircleShape)
                .background(Color.White, CircleShape)
                .border(1.5.dp, ModernPurplePrimary, CircleShape)
        )
    }
}

@Composable
private fun ModernRtlSliderLabels(
    values: List<Int>,
    value: Int,
    thumbRadiusPx: Float,
    onValueChange: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Centers each label under its tick position on the right-to-left track.
    val layoutMeasurePolicy = remember(thumbRadiusPx, values.size) {
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                // Labels are measured with zero minimums, so each one takes its natural width and
                // can be centered under its tick.
                val placeables = measurables.map { measure ->
                    measure.measure(constraints.copy(minWidth = 0, minHeight = 0))
                }

                // The label row fills the same column width as the track, so using maxWidth here
                // repeats the slider's widthPx and usable-width calculation.
                val totalWidth = constraints.maxWidth
                val usableTrackWidth = (totalWidth - 2f * thumbRadiusPx).coerceAtLeast(1f)
                val totalHeight = 18.dp.roundToPx()

                return layout(totalWidth, totalHeight) {
                    placeables.forEachIndexed { index, placeable ->
                        val fraction = if (values.size > 1) {
                            index.toFloat() / (values.size - 1).toFloat()
                        } else {
                            0f
                        }
                        // Same right-to-left mapping as the thumb. With 273 px as the right edge,
                        // 246 px usable and four ticks, index 1 gives a pivot of 273 - 82 = 191
                        // px.
                        val xPivot = totalWidth - thumbRadiusPx - (fraction * usableTrackWidth)
                        // A 30 px label is centered by moving it left by half its width (191 →
                        // 176). The clamp keeps the first and last labels inside the row.
                        val placeX = (xPivot - (placeable.width / 2f)).roundToInt().coerceIn(0, totalWidth - placeable.width)
                        placeable.place(x = placeX, y = 0)
                    }
                }
            }
        }
    }

    Layout(
        modifier = modifier.fillMaxWidth().height(18.dp),
        content = {
            values.forEach { tickVal ->
                val isSelected = tickVal == value
                // Tapping a label selects its tick directly, with no ripple, because indication is
                // null.
                Box(
                    modifier = Modifier.clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { onValueChange(tickVal) }
                    ),
                    contentAlignment = Alignment.Center
                ) {
                    // The selected label is found by equality with value, so when a non-tick value
                    // comes from the badge, no label is highlighted.
                    Text(
                        text = toPersianNumber(tickVal),
                        color = if (isSelected) ModernPurplePrimary else ModernLabelGray,
                        fontSize = 10.sp,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                        fontFamily = IranSansFontFamily
                    )
                }
            }
        },
        measurePolicy = layoutMeasurePolicy
    )
}
