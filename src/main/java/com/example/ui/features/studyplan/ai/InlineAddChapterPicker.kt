/*
 * Renders an inline card, laid out right to left, where the user picks one chapter of a given book
 * and sets minutes per activity before adding it. InlineAddChapterPicker narrows availableChapters
 * to entries whose book name loosely matches bookName. It keeps the chosen chapter, the expanded
 * flag and four minute counters in its own remembered state. It passes the filtered list,
 * selection and expanded flag down to ChapterDropdownSelector, which owns only its measured width
 * and reports picks back through callbacks. The add button is the only caller of onAdd, and both
 * the close icon and the cancel button call onDismiss.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.core.toPersianNumber
import com.example.ui.features.studyplan.ChapterItemTextRow
import com.example.ui.features.studyplan.formatChapterItemDisplay
import com.example.ui.theme.iranSansFontFamily

/**
 * All editing state is remembered without keys, so it survives recomposition but starts over from
 * the defaults whenever this picker leaves composition and is shown again. Nothing here removes
 * the card itself; the caller is expected to react to onDismiss or onAdd.
 */
@Composable
fun InlineAddChapterPicker(
    bookName: String,
    availableChapters: List<AvailableChapterUiModel>,
    onDismiss: () -> Unit,
    onAdd: (
        chapterId: String,
        chapterName: String,
        activityTimes: ActivityTimeBreakdown
    ) -> Unit,
    modifier: Modifier = Modifier
) {
    // Recomputed only when availableChapters or bookName changes. A chapter is kept when its
    // trimmed book name equals bookName ignoring case, or either name contains the other. For
    // example, with bookName "Physics", the entries "physics", "Physics 1" and "Phys" all match.
    val relevantChapters = remember(availableChapters, bookName) {
        availableChapters.filter {
            it.bookName.trim().equals(bookName.trim(), ignoreCase = true) ||
            it.bookName.trim().contains(bookName.trim(), ignoreCase = true) ||
            bookName.trim().contains(it.bookName.trim(), ignoreCase = true)
        }
    }

    // Stays null until the user picks from the dropdown, and nothing here clears it afterwards.
    // While it is null the add button stays disabled.
    var selectedChapterId by remember { mutableStateOf<String?>(null) }
    // Kept at this level rather than inside the selector, so the selection callback can close the
    // menu in the same step that stores the pick.
    var isDropdownExpanded by remember { mutableStateOf(false) }
    // Filled with the picked chapter's name on selection. It is trimmed before being sent and must
    // be non-blank for add to be enabled.
    var customChapterName by remember { mutableStateOf("") }

    // Time duration defaults (in minutes)
    var learnMins by remember { mutableStateOf(30) }
    // Every counter is changed only by its stepper, in steps of 5 and clamped to 0..180. Because
    // all defaults are multiples of 5, the values stay multiples of 5.
    var prtMins by remember { mutableStateOf(30) }
    var revMins by remember { mutableStateOf(10) }
    var exMins by remember { mutableStateOf(5) }

    // Read on every recomposition, so it follows the steppers right away. The defaults give 30 +
    // 30 + 10 + 5 = 75, and the largest possible total is 4 × 180 = 720. A total of 0 disables
    // add.
    val totalMins = learnMins + prtMins + revMins + exMins

    // Forces right-to-left layout for everything inside, whatever the device locale. Start and end
    // swap and SpaceBetween rows mirror, so the title sits on the right and the close icon on the
    // left.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Surface(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 6.dp),
            shape = RoundedCornerShape(14.dp),
            color = Color(0xFFF8FAFC),
            border = BorderStroke(1.dp, Color(0xFFE2E8F0))
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Header row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The book name is passed as a format argument to the title string resource.
                    Text(
                        text = stringResource(R.string.smart_planning_add_chapter_inline_title, bookName),
                        color = Color(0xFF1E1B4B),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily
                    )
                    // Closing does the same as the cancel button: it calls onDismiss and discards
                    // the selection and minutes.
                    IconButton(
                        onClick = onDismiss,
                        modifier = Modifier.size(24.dp)
                    ) {
                        Icon(
                            Icons.Filled.Close,
                            contentDescription = "Close",
                            tint = Color(0xFF64748B),
                            modifier = Modifier.size(16.dp)
                        )
                    }
                }

                // When no chapter matches, the warning replaces the selector. No chapter can be
                // picked then, so selectedChapterId stays null and add stays disabled.
                if (relevantChapters.isNotEmpty()) {
                    // A pick writes three state values at once: the id that gates saving, the name
                    // that will be sent, and the closed menu state.
                    ChapterDropdownSelector(
                        relevantChapters = relevantChapters,
                        selectedChapterId = selectedChapterId,
                        expanded = isDropdownExpanded,
                        onExpandedChange = { isDropdownExpanded = it },
                        onChapterSelect = { chapter ->
                            selectedChapterId = chapter.chapterId
                            customChapterName = chapter.chapterName
                            isDropdownExpanded = false
                        }
                    )
                } else {
                    // Inline empty notice if no chapters found
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        color = Color(0xFFFEF2F2),
                        border = BorderStroke(1.dp, Color(0xFFFCA5A5))
                    ) {
                        Text(
                            text = stringResource(R.string.smart_planning_no_chapters_found),
                            color = Color(0xFFB45309),
                            fontSize = 11.sp,
                            lineHeight = 16.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = iranSansFontFamily,
                            modifier = Modifier.padding(8.dp)
                        )
                    }
                }

                // Per-activity minute steppers in 5-minute steps
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color.White)
                        .padding(10.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        text = stringResource(R.string.smart_planning_activity_breakdown_label),
                        color = Color(0xFF475569),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = iranSansFontFamily
                    )

                    // Stepper arithmetic example: 30 becomes 25 on decrease, 0 stays 0 on
                    // decrease, and 180 stays 180 on increase. The clamps keep each field of
                    // ActivityTimeBreakdown between 0 and 180.
                    ActivityMinuteStepperRow(
                        label = stringResource(R.string.smart_planning_activity_learning),
                        value = learnMins,
                        color = Color(0xFF6366F1),
                        onDecrease = { learnMins = (learnMins - 5).coerceAtLeast(0) },
                        onIncrease = { learnMins = (learnMins + 5).coerceAtMost(180) }
                    )
                    ActivityMinuteStepperRow(
                        label = stringResource(R.string.smart_planning_activity_practice),
                        value = prtMins,
                        color = Color(0xFF0D9488),
                        onDecrease = { prtMins = (prtMins - 5).coerceAtLeast(0) },
                        onIncrease = { prtMins = (prtMins + 5).coerceAtMost(180) }
                    )
                    // This row edits exMins, which is sent as examMinutes. It sits above review
                    // even though review comes before it in ActivityTimeBreakdown.
                    ActivityMinuteStepperRow(
                        label = stringResource(R.string.smart_planning_activity_exam),
                        value = exMins,
                        color = Color(0xFFE11D48),
                        onDecrease = { exMins = (exMins - 5).coerceAtLeast(0) },
                        onIncrease = { exMins = (exMins + 5).coerceAtMost(180) }
                    )
                    // Shown last on screen, but this counter is sent as reviewMinutes, the third
                    // field of the breakdown.
                    ActivityMinuteStepperRow(
                        label = stringResource(R.string.smart_planning_activity_review),
                        value = revMins,
                        color = Color(0xFFD97706),
                        onDecrease = { revMins = (revMins - 5).coerceAtLeast(0) },
                        onIncrease = { revMins = (revMins + 5).coerceAtMost(180) }
                    )

                    HorizontalDivider(thickness = 1.dp, color = Color(0xFFE2E8F0))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.smart_planning_total_time),
                            color = Color(0xFF1E1B4B),
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = iranSansFontFamily
                        )
                        // The total is formatted with toPersianNumber and followed by a fixed
                        // literal suffix, so the digits shown follow that helper rather than the
                        // default number format.
                        Text(
                            text = "${totalMins.toPersianNumber()} \u062f\u0642\u06cc\u0642\u0647",
                            color = Color(0xFF6366F1),
                            fontSize = 12.5.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = iranSansFontFamily
                        )
                    }
                }

                // Row with action buttons
                val isSaveEnabled = selectedChapterId != null && relevantChapters.any { it.chapterId == selectedChapterId } && customChapterName.isNotBlank() && totalMins > 0
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Weights 1 and 1.3 make the add button wider than cancel within the row.
                    OutlinedButton(
                        onClick = onDismiss,
                        modifier = Modifier
                            .weight(1f)
                            .height(40.dp),
                        shape = RoundedCornerShape(10.dp),
                        border = BorderStroke(1.dp, Color(0xFFCBD5E1))
                    ) {
                        Text(
                            text = stringResource(R.string.smart_planning_manual_cancel_button),
                            color = Color(0xFF475569),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = iranSansFontFamily
                        )
                    }

                    // Enabled only when four conditions hold: a chapter id is chosen, that id is
                    // still in the current filtered list, the name is non-blank, and the total is
                    // above zero. The membership check matters when availableChapters or bookName
                    // change after a pick. selectedChapterId keeps the old id, but if the new
                    // filter drops it, the button disables instead of sending a chapter that is no
                    // longer listed.
                    Button(
                        onClick = {
                            if (selectedChapterId != null) {
                                // The null test repeats part of the enable rule, so the non-null
                                // assertion that follows is covered. The breakdown is built with
                                // named arguments, so the on-screen order of the rows does not
                                // affect which counter goes into which field.
                                onAdd(
                                    selectedChapterId!!,
                                    customChapterName.trim(),
                                    ActivityTimeBreakdown(
                                        learningMinutes = learnMins,
                                        practiceMinutes = prtMins,
                                        reviewMinutes = revMins,
                                        examMinutes = exMins
                                    )
                                )
                            }
                        },
                        modifier = Modifier
                            .weight(1.3f)
                            .height(40.dp),
                        enabled = isSaveEnabled,
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF6366F1)
                        )
                    ) {
                        Text(
                            text = stringResource(R.string.smart_planning_add_chapter_inline_add_button),
                            color = Color.White,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = iranSansFontFamily
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the current pick, or a hint when there is none, in a tappable box that opens a menu of
 * every chapter in relevantChapters. Selection and expansion are owned by the caller; only the
 * menu width is measured and kept here.
 */
@Composable
private fun ChapterDropdownSelector(
    relevantChapters: List<AvailableChapterUiModel>,
    selectedChapterId: String?,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onChapterSelect: (AvailableChapterUiModel) -> Unit
) {
    // Starts at 0.dp until the first layout pass reports a size. Until then the menu falls back to
    // 280.dp, and afterwards it uses the box's measured width, so the menu lines up with the box.
    var parentWidthDp by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current

    // Null when nothing is picked or when the picked id is not in this list; in both cases the
    // hint text is shown instead.
    val selectedChapter = relevantChapters.find { it.chapterId == selectedChapterId }

    // onGloballyPositioned runs after layout and again when the position or size changes.
    // Converting pixels to dp with the current density and storing the result in state causes a
    // recomposition that resizes the menu.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned { coordinates ->
                // This represents the parent box width in pixels, convert to dp
                parentWidthDp = with(density) { coordinates.size.width.toDp() }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Clickable outlined box
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onExpandedChange(true) },
            shape = RoundedCornerShape(10.dp),
            color = Color.White,
            border = BorderStroke(1.dp, Color(0xFFCBD5E1))
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (selectedChapter != null) {
                    // Uses the same position in relevantChapters as the menu rows, so the closed
                    // box and the list format this chapter with the same prefix. The coercion
                    // turns a -1 result into 0.
                    val index = relevantChapters.indexOfFirst { it.chapterId == selectedChapter.chapterId }.coerceAtLeast(0)
                    val formatted = formatChapterItemDisplay(
                        index = index,
                        rawName = selectedChapter.chapterName,
                        order = selectedChapter.order
                    )
                    // isSelected is false here, so the closed box never uses the highlighted style
                    // that the menu rows use.
                    ChapterItemTextRow(
                        chapterNumberPrefix = formatted.chapterNumberPrefix,
                        title = formatted.title,
                        isSelected = false,
                        modifier = Modifier.weight(1f, fill = false)
                    )
                } else {
                    Text(
                        text = stringResource(R.string.smart_planning_select_chapter_hint),
                        color = Color(0xFF64748B),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = iranSansFontFamily
                    )
                }

                Icon(
                    imageVector = Icons.Filled.KeyboardArrowDown,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color(0xFF6366F1)
                )
            }
        }

        // Only the dropdown menu, anchored and constrained
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { onExpandedChange(false) },
            modifier = Modifier
                .width(if (parentWidthDp > 0.dp) parentWidthDp else 280.dp)
                .heightIn(max = 220.dp)
                .background(Color.White)
        ) {
            // index is the position within the filtered list, not chapter.order. Both values are
            // passed to formatChapterItemDisplay, which decides how they combine into the prefix
            // and title.
            relevantChapters.forEachIndexed { index, chapter ->
                val formatted = formatChapterItemDisplay(
                    index = index,
                    rawName = chapter.chapterName,
                    order = chapter.order
                )
                
                // The highlight compares ids, so at most one row is highlighted, or none while
                // selectedChapterId is null.
                val isHighlighted = selectedChapterId == chapter.chapterId
                
                // Clicking only reports the chapter; the parent stores it and closes the menu.
                // Tapping outside goes through onDismissRequest, which closes the menu without
                // changing the selection.
                DropdownMenuItem(
                    text = {
                        ChapterItemTextRow(
                            chapterNumberPrefix = formatted.chapterNumberPrefix,
                            title = formatted.title,
                            isSelected = isHighlighted
                        )
                    },
                    onClick = {
                        onChapterSelect(chapter)
                    }
                )
            }
        }
    }
}
