/*
 * Draws a collapsible card where a user picks chapters and topics, a planned test count, a period
 * count and study and break durations. Every value is read from a TopicsAndTimingState, and every
 * change goes out through a TopicsAndTimingActions callback. The caller must feed the new state
 * back in for anything to change on screen. The public card draws a header that toggles the card
 * and, while state.isOpen is true, an animated body. The body shows one nested picker per chapter
 * block, an add-chapter button, the test count field, the period counter and two duration sliders.
 * Of the composables written here, only the test count field keeps local state: its displayed
 * TextFieldValue.
 */
package com.example.ui.features.studyplan

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Public entry point. Clicking the header only calls actions.onToggle and flips nothing itself, so
 * the card opens or closes only when the caller passes back a changed state.isOpen.
 */
@Composable
fun TopicsAndTimingAccordionCard(
    state: TopicsAndTimingState,
    actions: TopicsAndTimingActions,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(SessionAccordionRadius)
    // The card background comes from the theme's composition local, while the border uses the
    // fixed SessionBorderGray.
    val cardBg = LocalShetabColors.current.cardBg

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = shape,
        color = cardBg,
        border = BorderStroke(1.dp, SessionBorderGray),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            TopicsAndTimingHeader(
                isOpen = state.isOpen,
                onToggle = actions.onToggle
            )

            // Opening expands and fades the body in, and closing shrinks and fades it out. Once
            // the exit animation ends, the body leaves composition, so the test count field's
            // remembered text is rebuilt from plannedTestCount when the card is opened again.
            AnimatedVisibility(
                visible = state.isOpen,
                enter = expandVertically() + fadeIn(),
                exit = shrinkVertically() + fadeOut()
            ) {
                TopicsAndTimingContent(
                    state = state,
                    actions = actions
                )
            }
        }
    }
}

/**
 * The whole row is one click target, so tapping the title, the icon or the empty space between
 * them all toggle the card.
 */
@Composable
private fun TopicsAndTimingHeader(
    isOpen: Boolean,
    onToggle: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onToggle() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Outlined.AccessTime,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = SessionPurplePrimary
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.add_session_accordion_topics_title),
                color = SessionDarkNavy,
                fontSize = 15.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
        }
        // The arrow points up while the card is open and down while it is closed.
        val arrow = if (isOpen) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown
        Icon(
            imageVector = arrow,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = SessionSubtleGray
        )
    }
}

/**
 * Lays out the body in a fixed order: chapter blocks, add button, test count, timing title with
 * period counter, then the duration sliders, separated by fixed spacers.
 */
@Composable
private fun TopicsAndTimingContent(
    state: TopicsAndTimingState,
    actions: TopicsAndTimingActions,
) {
    Column(
        modifier = Modifier.padding(top = 14.dp)
    ) {
        // Each block shows the chapter whose id equals block.chapterId. If no chapter matches, the
        // first available chapter is shown instead, and if availableChapters is empty, null is
        // passed. This fallback only affects what is drawn, because block.chapterId itself is left
        // unchanged.
        state.chapterBlocks.forEach { block ->
            val chapterForBlockSelf = state.availableChapters.find { it.id == block.chapterId }
                ?: state.availableChapters.firstOrNull()

            // Each lambda captures its own block.blockId, so selecting, toggling or removing acts
            // on that block alone. The remove control is offered only while there are at least two
            // blocks, so the last block cannot be removed here.
            ChapterAndTopicsNestedPicker(
                availableChapters = state.availableChapters,
                selectedChapter = chapterForBlockSelf,
                onSelectChapter = { actions.onSelectChapterForBlock(block.blockId, it) },
                selectedTopicIds = block.selectedTopicIds,
                onToggleTopic = { topic -> actions.onToggleTopicForBlock(block.blockId, topic) },
                showRemove = state.chapterBlocks.size > 1,
                onRemoveChapter = { actions.onRemoveChapterBlock(block.blockId) }
            )
            Spacer(modifier = Modifier.height(10.dp))
        }

        // The click goes straight to actions.onAddChapterBlock, and a new picker appears only once
        // the caller adds a block to state.chapterBlocks.
        AddAnotherChapterDashedButton(
            onClick = actions.onAddChapterBlock
        )

        Spacer(modifier = Modifier.height(14.dp))

        // The count travels as a String, so an empty field stays empty instead of turning into
        // zero.
        PlannedTestCountInputField(
            plannedTestCount = state.plannedTestCount,
            onCountChange = actions.onPlannedTestCountChange
        )

        Spacer(modifier = Modifier.height(16.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.add_session_section_timing),
                color = SessionDarkNavy,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )

            // The period counter shares a row with the timing title, which sits at the start,
            // while the counter is pushed to the far end by SpaceBetween.
            PeriodCountCounter(
                count = state.periodCount,
                onCountChange = actions.onPeriodCountChange
            )
        }

        Spacer(modifier = Modifier.height(14.dp))

        TimingSlidersRow(
            studyMinutes = state.studyMinutes,
            onStudyMinutesChange = actions.onStudyMinutesChange,
            breakMinutes = state.breakMinutes,
            onBreakMinutesChange = actions.onBreakMinutesChange
        )

    }
}

/**
 * Each step is guarded so the counter itself moves only between 1 and 10. At 10, tapping plus does
 * nothing, and at 1, tapping minus does nothing. A count given from outside that range is still
 * shown as it is: with 12, plus is ignored and minus sends 11.
 */
@Composable
private fun PeriodCountCounter(
    count: Int,
    onCountChange: (Int) -> Unit,
) {
    val shape = RoundedCornerShape(10.dp)
    val surfaceInput = LocalShetabColors.current.surfaceInput

    Surface(
        shape = shape,
        color = surfaceInput,
        border = BorderStroke(1.dp, SessionBorderGray)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Increase count
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clickable { if (count < 10) onCountChange(count + 1) },
                contentAlignment = Alignment.Center
            ) {
                // This box is the increase button, guarded by count < 10.
                Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(16.dp), tint = SessionPurplePrimary)
            }

            // The number is drawn through toPersianNumber, while the callbacks still send plain
            // Int values.
            Text(
                text = count.toPersianNumber(),
                modifier = Modifier.padding(horizontal = 8.dp),
                color = SessionDarkNavy,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )

            // Decrease count
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clickable { if (count > 1) onCountChange(count - 1) },
                contentAlignment = Alignment.Center
            ) {
                // This box is the decrease button, guarded by count > 1.
                Icon(Icons.Default.Remove, contentDescription = null, modifier = Modifier.size(16.dp), tint = SessionPurplePrimary)
            }
        }
    }
}

/**
 * Builds the two slider configs again on each recomposition from the current minutes, then places
 * the two cards side by side with equal weight and a 10.dp gap.
 */
@Composable
private fun TimingSlidersRow(
    studyMinutes: Int,
    onStudyMinutesChange: (Int) -> Unit,
    breakMinutes: Int,
    onBreakMinutesChange: (Int) -> Unit,
) {
    // Study time runs from 10 to 120 minutes, and its tick list starts and ends at exactly those
    // bounds.
    val studyConfig = DurationSliderConfig(
        title = stringResource(R.string.add_session_study_duration_label),
        minutes = studyMinutes,
        minVal = 10f,
        maxVal = 120f,
        tickValues = listOf(10, 15, 30, 45, 60, 90, 120)
    )

    // Break time runs from 5 to 45 minutes, and here too the first and last ticks match minVal and
    // maxVal.
    val breakConfig = DurationSliderConfig(
        title = stringResource(R.string.add_session_break_duration_label),
        minutes = breakMinutes,
        minVal = 5f,
        maxVal = 45f,
        tickValues = listOf(5, 10, 15, 20, 30, 45)
    )

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each card reports changes only through its own callback, so study and break minutes are
        // updated separately.
        DurationSliderCard(
            config = studyConfig,
            onMinutesChange = onStudyMinutesChange,
            modifier = Modifier.weight(1f),
            icon = {
                Icon(
                    painter = painterResource(R.drawable.ic_nav_more_original),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = SessionPurplePrimary
                )
            }
        )
        DurationSliderCard(
            config = breakConfig,
            onMinutesChange = onBreakMinutesChange,
            modifier = Modifier.weight(1f),
            icon = {
                Icon(
                    painter = painterResource(R.drawable.ic_nav_schedule_original),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = SessionPurplePrimary
                )
            }
        )
    }
}

/**
 * The caller keeps the value as a string of Latin digits, while the field shows the same digits in
 * Persian. Each edit is filtered, capped at four digits, turned into Latin digits for
 * onCountChange, and then shown again in Persian with the cursor at the end.
 */
@Composable
private fun PlannedTestCountInputField(
    plannedTestCount: String,
    onCountChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(12.dp)
    
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = shape,
        color = SessionNestedBg,
        border = BorderStroke(1.dp, SessionBorderGray)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_subject_test_review),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = SessionPurplePrimary
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.add_session_planned_test_count),
                    color = SessionDarkNavy,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
            }

            // The inner field takes its fill from the theme, while the outer row uses
            // SessionNestedBg.
            val surfaceInput = LocalShetabColors.current.surfaceInput
            val fieldShape = RoundedCornerShape(8.dp)

            Surface(
                modifier = Modifier
                    .width(85.dp)
                    .height(36.dp),
                shape = fieldShape,
                color = surfaceInput,
                border = BorderStroke(1.dp, SessionBorderGray)
            ) {
                // Shown text uses Persian digits, with the cursor kept at the end
                val displayText = if (plannedTestCount.isNotEmpty()) plannedTestCount.toPersianNumber() else ""
                // Keyed on plannedTestCount, so whenever the caller's value changes, the state is
                // rebuilt from it with the cursor at the end. This also means an outside reset
                // clears the field. When the caller stores an edit, the rebuilt text matches what
                // was just set below, so the result looks the same.
                var textFieldValue by remember(plannedTestCount) {
                    mutableStateOf(
                        TextFieldValue(
                            text = displayText,
                            selection = TextRange(displayText.length)
                        )
                    )
                }
                // Any character that is not a digit is removed, so pasting "12a3" leaves "123". If
                // more than four digits remain, the whole edit is dropped and the field keeps its
                // last value, so a fifth digit typed after "1234" is ignored.
                BasicTextField(
                    value = textFieldValue,
                    onValueChange = { newValue ->
                        val filtered = newValue.text.filter { it.isDigit() || it in '۰'..'۹' }
                        if (filtered.length <= 4) {
                            // Every digit (Persian, Arabic-Indic or Latin) maps to Latin by its
                            // value. For example, '۷' gives 7 + '0'.code (48) = 55, which is '7'.
                            val latin = filtered.map { c ->
                                (c.digitToInt() + '0'.code).toChar()
                            }.joinToString("")
                            // The caller gets Latin digits, so typing "۱۲" sends "12", and
                            // deleting everything sends "".
                            onCountChange(latin)
                            
                            // The text is written back in Persian digits and the cursor is moved
                            // to the end, so a digit typed in the middle of the number also sends
                            // the cursor to the end.
                            val persian = latin.toPersianNumber()
                            textFieldValue = newValue.copy(
                                text = persian,
                                selection = TextRange(persian.length)
                            )
                        }
                    },
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 4.dp),
                    textStyle = TextStyle(
                        color = SessionDarkNavy,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily,
                        textAlign = TextAlign.Center
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                    singleLine = true,
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center
                        ) {
                            // The placeholder depends on the caller's value, not on the local
                            // text, and it is drawn in the same centered box as the input.
                            if (plannedTestCount.isEmpty()) {
                                Text(
                                    text = stringResource(R.string.add_session_planned_test_count_placeholder),
                                    color = SessionSubtleGray,
                                    fontSize = 12.sp,
                                    fontFamily = iranSansFontFamily,
                                    textAlign = TextAlign.Center
                                )
                            }
                            // The editable text is drawn only where innerTextField is called, so
                            // leaving this call out would make the field show no input.
                            innerTextField()
                        }
                    }
                )
            }
        }
    }
}
