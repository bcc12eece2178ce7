/*
 * Builds the Compose pieces of the add-study-session screen: a header bar, selectable chips, a
 * chapter-and-topics picker card and a dashed add-chapter button, all styled from a shared set of
 * colour tokens. The picker card keeps only the menu's open flag itself. The chosen chapter and
 * the set of chosen topic ids come in from the caller, and selections go back out through
 * callbacks, so the caller owns and updates that state. Chapter labels go through
 * formatChapterItemDisplay, which builds a numbered prefix from the list position and strips any
 * chapter prefix already in the raw name. ChapterItemTextRow then draws that label right-to-left,
 * both in the closed selector and in each menu row.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.IranSansFontFamily
import com.example.ui.theme.LocalShetabColors

// -------------------------------------------------------------------------
// Shared Add Session Design Colors & Tokens
// -------------------------------------------------------------------------
val SessionPurplePrimary = Color(0xFF6366F1)
val SessionPurpleText = Color(0xFF7C3AED)
val SessionPurpleLightBg: Color
    @Composable get() = if (LocalShetabColors.current.isDark) Color(0xFF2E2452) else Color(0xFFF5F3FF)
val SessionPurpleBadgeBg: Color
    @Composable get() = if (LocalShetabColors.current.isDark) Color(0xFF382B65) else Color(0xFFEDE9FE)
val SessionGreenSuccess = Color(0xFF10B981)
val SessionGreenLightBg: Color
    @Composable get() = if (LocalShetabColors.current.isDark) Color(0xFF143828) else Color(0xFFECFDF5)
val SessionDarkNavy: Color
    @Composable get() = LocalShetabColors.current.mainText
val SessionSubtleGray: Color
    @Composable get() = LocalShetabColors.current.secondaryText
val SessionBorderGray: Color
    @Composable get() = LocalShetabColors.current.borderLight
val SessionNestedBg: Color
    @Composable get() = if (LocalShetabColors.current.isDark) Color(0xFF1E2038) else Color(0xFFFBFBFE)
val SessionAccordionRadius = 14.dp

@Composable
fun AddSessionTopHeaderBar(
    onBack: () -> Unit
) {
    // SpaceBetween pushes the back button and the badge to the two ends. Because both are 42.dp
    // wide, the title column sits in the middle of the bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back button
        Surface(
            modifier = Modifier.size(42.dp),
            shape = CircleShape,
            color = LocalShetabColors.current.cardBg,
            border = BorderStroke(1.dp, SessionBorderGray)
        ) {
            // Clicks go straight to the caller's onBack; the bar holds no navigation state of its
            // own.
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = null,
                    tint = SessionDarkNavy,
                    modifier = Modifier.size(22.dp)
                )
            }
        }

        // Titles
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.add_session_title),
                color = SessionDarkNavy,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranSansFontFamily
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = stringResource(R.string.add_session_subtitle),
                color = SessionSubtleGray,
                fontSize = 12.sp,
                fontFamily = IranSansFontFamily
            )
        }

        // Check Icon Badge
        Box(
            modifier = Modifier
                .size(42.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(SessionPurpleBadgeBg),
            contentAlignment = Alignment.Center
        ) {
            // The badge is decorative: it has no click handler and no content description.
            Icon(
                painter = painterResource(R.drawable.ic_clipboard_check),
                contentDescription = null,
                tint = SessionPurpleText,
                modifier = Modifier.size(22.dp)
            )
        }
    }
}

/**
 * Stateless chip that only draws the selected flag it is given and reports taps through onClick,
 * so the caller decides whether a tap selects, deselects or switches another chip off. Selection
 * changes the fill, the border width and colour, a leading check icon and the text weight
 * together.
 */
@Composable
fun SelectableChipBox(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier wraps clickable, so any padding passed in lies outside the tap area.
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(8.dp),
        color = if (selected) SessionPurpleLightBg else LocalShetabColors.current.cardBg,
        border = BorderStroke(
            width = if (selected) 1.5.dp else 1.dp,
            color = if (selected) SessionPurplePrimary else SessionBorderGray
        )
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon and its spacer appear only when selected, so a chip grows by 14.dp + 5.dp =
            // 19.dp in width when it becomes selected.
            if (selected) {
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = null,
                    tint = SessionPurplePrimary,
                    modifier = Modifier.size(14.dp)
                )
                Spacer(modifier = Modifier.width(5.dp))
            }
            Text(
                text = text,
                color = if (selected) SessionPurplePrimary else Color(0xFF334155),
                fontSize = 12.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                fontFamily = IranSansFontFamily
            )
        }
    }
}

/**
 * Card for choosing one chapter and any of its topics. When selectedChapter is null, the selector
 * shows a hint and the topic row is empty. selectedTopicIds is matched only against the current
 * chapter's topic ids, so ids left over from another chapter stay in the set but no chip shows
 * them.
 */
@Composable
fun ChapterAndTopicsNestedPicker(
    availableChapters: List<ChapterVisualItem>,
    selectedChapter: ChapterVisualItem?,
    onSelectChapter: (ChapterVisualItem) -> Unit,
    selectedTopicIds: Set<String>,
    onToggleTopic: (String) -> Unit,
    showRemove: Boolean = false,
    onRemoveChapter: () -> Unit = {}
) {
    // Only the menu's open flag lives here. It is passed down with a setter so the dropdown can
    // open itself on a tap and close on dismiss or on a pick. Because it is remembered in this
    // composable, it starts closed again whenever the card leaves and re-enters composition.
    var expanded by remember { mutableStateOf(false) }

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = SessionNestedBg,
        border = BorderStroke(1.dp, Color(0xFFEDF2F7))
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header Label
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.add_session_section_topics),
                    color = SessionDarkNavy,
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = IranSansFontFamily
                )

                // Show remove icon if requested
                if (showRemove) {
                    // This close icon is the only tap target for onRemoveChapter, and it is drawn
                    // only when showRemove is true. With the default callback, a tap does nothing.
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = stringResource(R.string.add_session_remove_chapter_block),
                        tint = Color(0xFF94A3B8),
                        modifier = Modifier
                            .size(18.dp)
                            .clickable(onClick = onRemoveChapter)
                    )
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Chapter Selector Dropdown
            ChapterSelectorDropdown(
                availableChapters = availableChapters,
                selectedChapter = selectedChapter,
                expanded = expanded,
                onExpandedChange = { expanded = it },
                onSelectChapter = onSelectChapter
            )

            // A null chapter gives an empty list, so the topic row below renders no chips.
            Spacer(modifier = Modifier.height(12.dp))

            // Topics Scrollable Row
            TopicChipsHorizontalScroll(
                topics = selectedChapter?.topics ?: emptyList(),
                selectedIds = selectedTopicIds,
                onToggleTopic = onToggleTopic
            )
        }
    }
}

/**
 * Builds the label parts for a chapter row. The number comes from order when it is above zero,
 * otherwise from index + 1, so with index 2 an order of null, 0 or -2 all give 3. The raw name is
 * then stripped of any leading chapter prefix so the number is not shown twice.
 */
fun formatChapterItemDisplay(index: Int, rawName: String, order: Int? = null): FormattedChapterDisplay {
    val orderVal = if (order != null && order > 0) order else index + 1
    val persianOrder = orderVal.toPersianNumber()
    // Each pattern is anchored at the start and applied in turn. This first one removes the
    // chapter word, anything up to the first colon, the colon and any spaces after it. A name made
    // of the chapter word, a space, 3, a colon, a space and then a title is left with just the
    // title.
    var cleanName = rawName.replace(Regex("^فصل\\s*[^:]+:\\s*"), "")
    // In this regex \d matches only ASCII digits, so the Persian digits U+06F0 to U+06F9 need the
    // separate pattern on the next line. Both digit patterns accept a missing colon.
    cleanName = cleanName.replace(Regex("^فصل\\s*\\d+\\s*:?\\s*"), "")
    cleanName = cleanName.replace(Regex("^فصل\\s*[\\u06F0-\\u06F9]+\\s*:?\\s*"), "")
    // The remaining patterns strip the chapter word followed by one of ten spelled-out ordinals,
    // again with an optional colon. Any prefix ending in a colon is already gone after the first
    // pattern, so these mainly change names whose prefix has no colon.
    cleanName = cleanName.replace(Regex("^فصل\\s*اول\\s*:?\\s*"), "")
    cleanName = cleanName.replace(Regex("^فصل\\s*دوم\\s*:?\\s*"), "")
    cleanName = cleanName.replace(Regex("^فصل\\s*سوم\\s*:?\\s*"), "")
    cleanName = cleanName.replace(Regex("^فصل\\s*چهارم\\s*:?\\s*"), "")
    cleanName = cleanName.replace(Regex("^فصل\\s*پنجم\\s*:?\\s*"), "")
    cleanName = cleanName.replace(Regex("^فصل\\s*ششم\\s*:?\\s*"), "")
    cleanName = cleanName.replace(Regex("^فصل\\s*هفتم\\s*:?\\s*"), "")
    cleanName = cleanName.replace(Regex("^فصل\\s*هشتم\\s*:?\\s*"), "")
    cleanName = cleanName.replace(Regex("^فصل\\s*نهم\\s*:?\\s*"), "")
    cleanName = cleanName.replace(Regex("^فصل\\s*دهم\\s*:?\\s*"), "")
    // Trimming removes whitespace left at either end. A name that was only a prefix becomes blank,
    // and ChapterItemTextRow shows a blank title as the number alone.
    cleanName = cleanName.trim()

    // The prefix is always rebuilt from orderVal and never taken from the raw name, so the number
    // shown follows list position even when the stored name carries a different number.
    return FormattedChapterDisplay(
        chapterNumberPrefix = "فصل $persianOrder",
        title = cleanName
    )
}

/**
 * Draws the prefix in bold with the title after it, and colours both in the primary purple when
 * isSelected is true.
 */
@Composable
fun ChapterItemTextRow(
    chapterNumberPrefix: String,
    title: String,
    isSelected: Boolean,
    modifier: Modifier = Modifier
) {
    // Forcing right-to-left keeps the prefix on the right of the title, and Arrangement.Start then
    // aligns the row to the right, whatever layout direction the surrounding screen uses.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // With a blank title the prefix stands alone without a trailing colon, and the second
            // Text is skipped.
            Text(
                text = if (title.isBlank()) chapterNumberPrefix else "$chapterNumberPrefix: ",
                color = if (isSelected) SessionPurplePrimary else SessionDarkNavy,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = IranSansFontFamily
            )
            if (title.isNotBlank()) {
                Text(
                    text = title,
                    color = if (isSelected) SessionPurplePrimary else SessionDarkNavy,
                    fontSize = 13.sp,
                    fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                    fontFamily = IranSansFontFamily
                )
            }
        }
    }
}

/**
 * Closed field with a menu anchored to it. It does not hold the open flag itself. It asks the
 * caller to change it through onExpandedChange: opening when the field is tapped, and closing on
 * dismiss or after a pick.
 */
@Composable
private fun ChapterSelectorDropdown(
    availableChapters: List<ChapterVisualItem>,
    selectedChapter: ChapterVisualItem?,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onSelectChapter: (ChapterVisualItem) -> Unit
) {
    // Measured width of the field in dp, used to make the menu as wide as the field. It stays 0.dp
    // until the first layout pass.
    var menuWidth by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current

    // onGloballyPositioned reports the Box size in pixels after each layout, and the density
    // conversion turns it into dp; for example, 900 px at density 3 gives 300.dp.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned { coordinates ->
                menuWidth = with(density) { coordinates.size.width.toDp() }
            },
        contentAlignment = Alignment.TopStart
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onExpandedChange(true) },
            shape = RoundedCornerShape(10.dp),
            color = LocalShetabColors.current.surfaceInput,
            border = BorderStroke(1.dp, SessionBorderGray)
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 11.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (selectedChapter != null) {
                    // The selected chapter is looked up by id so the field shows the same number
                    // as its menu row. If the chapter is not in the list, indexOfFirst returns -1
                    // and the fallback uses index 0, so the label shows number one.
                    val idx = availableChapters.indexOfFirst { it.id == selectedChapter.id }
                    val formatted = formatChapterItemDisplay(idx.takeIf { it >= 0 } ?: 0, selectedChapter.name)
                    // isSelected is false here, so the closed field keeps the normal text colour
                    // and only menu rows get the highlight. A weight without fill lets a long
                    // title shrink instead of pushing the arrow icon out of the row.
                    ChapterItemTextRow(
                        chapterNumberPrefix = formatted.chapterNumberPrefix,
                        title = formatted.title,
                        isSelected = false,
                        modifier = Modifier.weight(1f, fill = false)
                    )
                } else {
                    Text(
                        text = stringResource(R.string.add_session_select_chapter_hint),
                        color = SessionDarkNavy,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = IranSansFontFamily
                    )
                }

                Icon(
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                    tint = SessionPurplePrimary,
                    modifier = Modifier.size(18.dp)
                )
            }
        }

        // Until the field has been measured, menuWidth is 0.dp and the menu falls back to 300.dp.
        // heightIn keeps the menu no taller than 240.dp however many chapters there are.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { onExpandedChange(false) },
            modifier = Modifier
                .width(if (menuWidth > 0.dp) menuWidth else 300.dp)
                .heightIn(max = 240.dp)
                .background(LocalShetabColors.current.cardBg)
        ) {
            // Each row is numbered by its position in availableChapters, the same rule the closed
            // field uses. Each row's id is compared with the selected chapter's id, so the current
            // choice gets a tinted background and purple text.
            availableChapters.forEachIndexed { index, chapter ->
                val formatted = formatChapterItemDisplay(index, chapter.name)
                val isItemSelected = (selectedChapter?.id == chapter.id)
                // On click, the choice is reported before the menu is asked to close. Picking the
                // chapter that is already selected still calls onSelectChapter.
                DropdownMenuItem(
                    text = {
                        ChapterItemTextRow(
                            chapterNumberPrefix = formatted.chapterNumberPrefix,
                            title = formatted.title,
                            isSelected = isItemSelected,
                            modifier = Modifier.fillMaxWidth()
                        )
                    },
                onClick = {
                    onSelectChapter(chapter)
                    onExpandedChange(false)
                },
                modifier = Modifier.background(if (isItemSelected) SessionPurpleLightBg else Color.Transparent)
            )
            }
        }
    }
}

/**
 * Lays out one toggle chip per topic in a single row that scrolls sideways when the chips are
 * wider than the card. A tap only reports the topic id. The caller decides whether to add or
 * remove it and passes the updated set back in as selectedIds.
 */
@Composable
private fun TopicChipsHorizontalScroll(
    topics: List<TopicVisualItem>,
    selectedIds: Set<String>,
    onToggleTopic: (String) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalAlignment = Alignment.Top
    ) {
        topics.forEach { topic ->
            val isSelected = selectedIds.contains(topic.id)
            // Selected topics use the green palette rather than SelectableChipBox's purple, with a
            // thicker 1.5.dp border.
            Surface(
                modifier = Modifier.clickable { onToggleTopic(topic.id) },
                shape = RoundedCornerShape(8.dp),
                color = if (isSelected) SessionGreenLightBg else LocalShetabColors.current.cardBg,
                border = BorderStroke(
                    width = if (isSelected) 1.5.dp else 1.dp,
                    color = if (isSelected) SessionGreenSuccess else SessionBorderGray
                )
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 9.dp, vertical = 5.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (isSelected) {
                        Icon(
                            imageVector = Icons.Default.CheckCircle,
                            contentDescription = null,
                            tint = SessionGreenSuccess,
                            modifier = Modifier.size(12.dp)
                        )
                    } else {
                        // When a topic is unselected, an empty 12.dp ring takes the place of the
                        // 12.dp check icon. The text therefore does not shift sideways when the
                        // chip is toggled.
                        Box(
                            modifier = Modifier
                                .size(12.dp)
                                .border(1.dp, Color(0xFFCBD5E1), CircleShape)
                        )
                    }
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = topic.name,
                        color = if (isSelected) Color(0xFF047857) else Color(0xFF475569),
                        fontSize = 11.5.sp,
                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                        fontFamily = IranSansFontFamily
                    )
                }
            }
        }
    }
}

/**
 * Full-width 40.dp tap target with a dashed rounded outline. It only reports taps; the caller adds
 * the new chapter block.
 */
@Composable
fun AddAnotherChapterDashedButton(
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .drawBehind {
                // Inside the draw scope, dp sizes are converted to pixels so the stroke and the
                // corner radius keep their physical size on any screen.
                val strokeWidth = 1.5.dp.toPx()
                // SessionPurplePrimary is a plain val, so it can be read in this non-composable
                // draw lambda. Copying it at 60% alpha softens the outline.
                val borderColor = SessionPurplePrimary.copy(alpha = 0.60f)
                // The stroke is centred on the box's edge, so about half of its width falls
                // outside the box. The dash intervals 12f and 8f are in pixels, not dp, so the
                // dashes look shorter on denser screens.
                drawRoundRect(
                    color = borderColor,
                    cornerRadius = androidx.compose.ui.geometry.CornerRadius(10.dp.toPx()),
                    style = Stroke(
                        width = strokeWidth,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(12f, 8f))
                    )
                )
            }
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
                tint = SessionPurplePrimary,
                modifier = Modifier.size(18.dp)
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = stringResource(R.string.add_session_add_another_chapter),
                color = SessionPurplePrimary,
                fontSize = 12.5.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = IranSansFontFamily
            )
        }
    }
}
