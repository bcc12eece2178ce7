/*
 * Renders one collapsible card per book for a study-plan screen: a header with the book name, the
 * number of selected topics and their summed minutes, and, when expanded, a row per topic, an
 * add-chapter button or inline picker, and a footer with the total and a collapse link. Expansion
 * and all topic data come from the caller, and every change (toggle, edit, add, deferral) is sent
 * back through callbacks. The card only shows new values once the caller passes in updated topics.
 * BookAccordionCard keeps just two pieces of local UI state: whether the add picker is open and
 * which topic is being edited in EditChapterBreakdownDialog. ChapterItemRow draws one topic with
 * its selection box, titles, badges and total time, and adds ActivityChip pills and an edit button
 * only for selected topics.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.iranSansFontFamily

// ══════════════════════════════════════════════════════════════════════════════
//  BookAccordionCard  (آکاردئون چند-سطحی)
// ══════════════════════════════════════════════════════════════════════════════

@Composable
fun BookAccordionCard(
    bookName                       : String,
    topics                         : List<ProposedTopicUiModel>,
    availableChapters              : List<AvailableChapterUiModel> = emptyList(),
    isExpanded                     : Boolean,
    onToggleExpand                 : () -> Unit,
    onToggleTopic                  : (String) -> Unit,
    onUpdateMinutes                : (String, Int) -> Unit,
    onEditTopic                    : (topicId: String, newTitle: String, breakdown: ActivityTimeBreakdown) -> Unit,
    onAddChapterToBook             : (sourceId: String, title: String, breakdown: ActivityTimeBreakdown) -> Unit,
    onSetDeferred                  : ((topicId: String, deferred: Boolean) -> Unit)? = null,
) {
    // Kept with remember, not rememberSaveable, so it resets to false if the card leaves
    // composition or the activity is recreated. Because it lives at card level, it survives
    // collapsing: if the card is collapsed while the picker is open, the picker is still open when
    // the card is expanded again.
    var isAddingChapter  by remember { mutableStateOf(false) }
    // Holds the topic object captured when its edit button was tapped; while non-null, the dialog
    // below is shown. The dialog keeps that captured object, so updates the caller makes to the
    // same topic while the dialog is open are not reflected in it.
    var editingTopic     by remember { mutableStateOf<ProposedTopicUiModel?>(null) }

    // Counts and minutes cover only selected topics. For example, topics of 30, 45 and 60 minutes
    // with the first two selected give selectedCount 2 and totalMinutes 75. An empty list gives 0
    // and 0, and the header, badge and footer all reuse these values.
    val selectedTopics   = topics.filter { it.isSelected }
    val selectedCount    = selectedTopics.size
    val totalMinutes     = selectedTopics.sumOf { it.breakdown.totalMinutes }

    // ── دیالوگ ویرایش فصل ────────────────────────────────────────────────────
    editingTopic?.let { topic ->
        EditChapterBreakdownDialog(
            topic = topic,
            onDismiss = { editingTopic = null },
            onSave = { newTitle, newBreakdown, newDeferred ->
                onEditTopic(topic.topicId, newTitle, newBreakdown)
                if (newDeferred != (topic.deferredToWeek != null) && onSetDeferred != null) {
                    // Reached only when the dialog's deferred flag differs from the topic's
                    // current state, which is read as deferredToWeek being non-null. A topic with
                    // deferredToWeek = 3 saved with the flag off calls this with false, while an
                    // unchanged flag calls nothing. onEditTopic has already run by this point. If
                    // onSetDeferred is null, the deferral change is dropped and the title and
                    // breakdown are still saved.
                    onSetDeferred(topic.topicId, newDeferred)
                }
                editingTopic = null
            }
        )
    }

    // The border colour and shadow change with isExpanded. The test tag embeds bookName, so two
    // books with the same name would share a tag.
    Surface(
        modifier = Modifier.fillMaxWidth().testTag("book_accordion_$bookName"),
        shape    = RoundedCornerShape(16.dp),
        color    = Color.White,
        border   = BorderStroke(1.dp, Color(if (isExpanded) 0xFFC7D2FE else 0xFFF1F5F9)),
        shadowElevation = if (isExpanded) 1.5.dp else 0.5.dp
    ) {
        // The header is always shown, and the content below it lives inside AnimatedVisibility.
        Column(modifier = Modifier.fillMaxWidth()) {

            // ── هدر آکاردئون کتاب ─────────────────────────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onToggleExpand)
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment     = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The whole outer header row is clickable and calls onToggleExpand. The arrow only
                // reflects the isExpanded value passed in, because the caller owns expansion.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment     = Alignment.CenterVertically
                ) {
                    // Points up while expanded (tap to close) and down while collapsed. Its
                    // content description changes to match.
                    Icon(
                        imageVector        = if (isExpanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                        contentDescription = if (isExpanded) "بستن" else "باز کردن",
                        modifier           = Modifier.size(20.dp),
                        tint               = Color(0xFF4338CA)
                    )

                    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                        Text(
                            text       = bookName,
                            color      = Color(0xFF1E1B4B),
                            fontSize   = 15.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = iranSansFontFamily
                        )
                        // The subtitle uses the same selected-only figures as the footer, each
                        // passed through toPersianNumber.
                        Text(
                            text       = "${selectedCount.toPersianNumber()} مبحث انتخاب شده  •  ${totalMinutes.toPersianNumber()} دقیقه",
                            color      = Color(0xFF94A3B8),
                            fontSize   = 10.5.sp,
                            fontFamily = iranSansFontFamily
                        )
                    }
                }

                // Badge تعداد مباحث انتخاب‌شده از کل
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = Color(0xFFEDE9FE)
                ) {
                    // When expanded, the badge uses the formatted string resource with selected
                    // and total counts. When collapsed, it shows a compact "selected/total" pair,
                    // for example 2/5 when two of five topics are selected.
                    Text(
                        text       = if (isExpanded) {
                            stringResource(
                                R.string.smart_planning_selected_topics_badge,
                                selectedCount.toPersianNumber(),
                                topics.size.toPersianNumber()
                            )
                        } else {
                            "${selectedCount.toPersianNumber()}/${topics.size.toPersianNumber()}"
                        },
                        modifier   = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                        color      = Color(0xFF6366F1),
                        fontSize   = 11.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily
                    )
                }
            }

            // ── محتوای بازشونده (فصل‌های داخلی) ─────────────────────────────
            AnimatedVisibility(visible = isExpanded) {
                // AnimatedVisibility takes this content out of composition once its exit animation
                // ends, so collapsed cards do not compose their topic rows.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                ) {
                    // Each row's callbacks capture that row's own topicId. onEdit stores the whole
                    // topic in editingTopic, which opens the dialog at the top of the card.
                    topics.forEachIndexed { index, chapter ->
                        ChapterItemRow(
                            topic    = chapter,
                            onToggle = { onToggleTopic(chapter.topicId) },
                            onMinus  = { onUpdateMinutes(chapter.topicId, -5) },
                            onPlus   = { onUpdateMinutes(chapter.topicId,  5) },
                            onEdit   = { editingTopic = chapter }
                        )
                        // Dividers go only between rows, so n topics get n − 1 dividers and an
                        // empty list gets none.
                        if (index < topics.size - 1) {
                            HorizontalDivider(
                                modifier  = Modifier.padding(horizontal = 4.dp),
                                thickness = 1.dp,
                                color     = Color(0xFFF8FAFC)
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(6.dp))

                    // ── افزودن مبحث جدید ─────────────────────────────────────────
                    if (isAddingChapter) {
                        // The picker replaces the add button while open. Adding forwards the
                        // chosen id as sourceId to onAddChapterToBook and then closes the picker;
                        // dismissing closes it without any callback.
                        InlineAddChapterPicker(
                            bookName        = bookName,
                            availableChapters = availableChapters,
                            onDismiss       = { isAddingChapter = false },
                            onAdd           = { chapterId, title, breakdown ->
                                onAddChapterToBook(chapterId, title, breakdown)
                                isAddingChapter = false
                            }
                        )
                    } else {
                        // Tapping this button only opens the inline picker. Nothing is sent to the
                        // caller until the picker reports an add.
                        Surface(
                            onClick        = { isAddingChapter = true },
                            modifier       = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                            shape          = RoundedCornerShape(10.dp),
                            color          = Color(0xFFF5F3FF),
                            border         = BorderStroke(1.dp, Color(0xFFDDD6FE))
                        ) {
                            Row(
                                modifier              = Modifier.fillMaxWidth().padding(vertical = 10.dp),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment     = Alignment.CenterVertically
                            ) {
                                Icon(
                                    imageVector        = Icons.Default.Add,
                                    contentDescription = null,
                                    modifier           = Modifier.size(16.dp),
                                    tint               = Color(0xFF6366F1)
                                )
                                Spacer(modifier = Modifier.width(6.dp))
                                // The label is a string resource with the book name inserted.
                                Text(
                                    text       = stringResource(R.string.smart_planning_add_chapter_to_book, bookName),
                                    color      = Color(0xFF6366F1),
                                    fontSize   = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = iranSansFontFamily
                                )
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(4.dp))

                    // ── فوتر: خلاصه و توضیح — کلیک روی «بستن» فقط اکاردئون را جمع می‌کند ─────
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 6.dp, bottom = 8.dp),
                        shape = RoundedCornerShape(12.dp),
                        color = Color(0xFFF5F3FF)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp, vertical = 9.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    imageVector = Icons.Outlined.AccessTime,
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp),
                                    tint = Color(0xFF6366F1)
                                )
                                // The footer repeats the selected-only totalMinutes from the
                                // header, so unselected topics never count toward it.
                                Text(
                                    text = stringResource(
                                        R.string.smart_planning_selected_time_total,
                                        totalMinutes.toPersianNumber()
                                    ),
                                    color = Color(0xFF6366F1),
                                    fontSize = 11.5.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = iranSansFontFamily
                                )
                            }
                            // Calls the same onToggleExpand as the header. Because the footer is
                            // shown only while expanded, in practice it collapses the card.
                            Row(
                                modifier = Modifier.clickable(onClick = onToggleExpand),
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(R.string.smart_planning_close_accordion),
                                    color = Color(0xFF6366F1),
                                    fontSize = 11.5.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = iranSansFontFamily
                                )
                                Icon(
                                    imageVector = Icons.Default.KeyboardArrowUp,
                                    contentDescription = "بستن",
                                    modifier = Modifier.size(17.dp),
                                    tint = Color(0xFF6366F1)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

// ══════════════════════════════════════════════════════════════════════════════
//  ChapterItemRow — ردیف یک فصل داخل آکاردئون کتاب
// ══════════════════════════════════════════════════════════════════════════════

@Composable
fun ChapterItemRow(
    topic    : ProposedTopicUiModel,
    onToggle : () -> Unit,
    onMinus  : () -> Unit,
    onPlus   : () -> Unit,
    onEdit   : () -> Unit
) {
    // Each topic row has a main line that is always shown and, for selected topics only, a second
    // line with per-activity minutes.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 2.dp, vertical = 6.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {

        // ── ردیف اصلی ─────────────────────────────────────────────────────────
        Row(
            modifier              = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment     = Alignment.CenterVertically
        ) {
            // چپ: چک‌باکس + عنوان فصل + Badge
            Row(
                modifier          = Modifier.weight(1f).clickable(onClick = onToggle),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // A hand-drawn checkbox: filled with a check mark when selected, and white with a
                // grey border otherwise. The clickable parent row toggles it through onToggle.
                Box(
                    modifier = Modifier.size(20.dp).clip(RoundedCornerShape(6.dp)).background(if (topic.isSelected) Color(0xFF6366F1) else Color.White).border(1.5.dp, if (topic.isSelected) Color(0xFF6366F1) else Color(0xFFCBD5E1), RoundedCornerShape(6.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    if (topic.isSelected) Icon(Icons.Default.Check, "انتخاب شده", Modifier.size(14.dp), Color.White)
                }

                // A chapter title counts as meaningful only if it is non-blank and differs from
                // the topic title, ignoring case. For example, chapterTitle "Optics" with
                // topicTitle "optics" is not meaningful, so only one title line is drawn.
                val chapterTitleRaw = topic.chapterTitle
                val hasMeaningfulChapterTitle = !chapterTitleRaw.isBlank() && !chapterTitleRaw.equals(topic.topicTitle, ignoreCase = true)
                // With fill = false, the titles take only the width they need, up to the remaining
                // space. This leaves room for the badges after them.
                Column(
                    modifier              = Modifier.weight(1f, fill = false),
                    verticalArrangement   = Arrangement.spacedBy(2.dp)
                ) {
                    if (hasMeaningfulChapterTitle) {
                        // The chapter line gets a chapter-number prefix only when chapterOrder is
                        // non-null; otherwise it shows the raw chapter title alone.
                        Text(
                            text       = (topic.chapterOrder?.let { "فصل ${it.toPersianNumber()}: " } ?: "") + chapterTitleRaw,
                            color      = Color(0xFF6366F1),
                            fontSize   = 11.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = iranSansFontFamily,
                            maxLines   = 1
                        )
                    }
                    // The prefix depends on which lines are shown. With a separate chapter line,
                    // the topic gets its own number, but only if topicOrder is greater than 0.
                    // Without one, the chapter number moves onto the topic line. For example,
                    // chapterOrder 2 with a chapter title equal to the topic title gives the topic
                    // line the chapter prefix for 2. All other cases get no prefix.
                    Text(
                        text       = when {
                            hasMeaningfulChapterTitle && topic.topicOrder != null && topic.topicOrder > 0 -> "مبحث ${topic.topicOrder.toPersianNumber()}: "
                            !hasMeaningfulChapterTitle && topic.chapterOrder != null -> "فصل ${topic.chapterOrder.toPersianNumber()}: "
                            else -> ""
                        } + topic.topicTitle,
                        color      = if (topic.isSelected) Color(0xFF1E1B4B) else Color(0xFF64748B),
                        fontSize   = 13.sp,
                        fontWeight = if (topic.isSelected) FontWeight.SemiBold else FontWeight.Normal,
                        fontFamily = iranSansFontFamily,
                        maxLines   = 1
                    )
                }

                // Badge سختی مبحث
                if (!topic.difficultyTier.isNullOrBlank()) {
                    // The match is exact and case-sensitive: only "HARD" and "MEDIUM" get their
                    // own styles. Any other non-blank value, such as "EASY" or "hard", falls
                    // through to the light label, and a null or blank tier shows no badge at all.
                    val (label, bg, fg) = when (topic.difficultyTier) {
                        "HARD"   -> Triple("سخت", Color(0xFFFEE2E2), Color(0xFFDC2626))
                        "MEDIUM" -> Triple("متوسط", Color(0xFFFEF3C7), Color(0xFFD97706))
                        else     -> Triple("سبک", Color(0xFFD1FAE5), Color(0xFF059669))
                    }
                    Surface(shape = RoundedCornerShape(4.dp), color = bg) {
                        Text(label, modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp), color = fg, fontSize = 9.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                    }
                }

                // Badge تنفس
                if (topic.deferredToWeek != null) {
                    // Shown whenever deferredToWeek is non-null, whatever the week value. This is
                    // the same test the card's save handler uses to decide whether the deferral
                    // changed.
                    Surface(shape = RoundedCornerShape(4.dp), color = Color(0xFFFEF3C7), border = BorderStroke(0.5.dp, Color(0xFFF59E0B))) {
                        Text(
                            text = "تنفس",
                            modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp),
                            color = Color(0xFFD97706),
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = iranSansFontFamily
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.width(8.dp))

            // راست: مجموع زمان فصل
            val totalChapterTime = topic.breakdown.learningMinutes + topic.breakdown.practiceMinutes + topic.breakdown.reviewMinutes + topic.breakdown.examMinutes
            // The total is summed here from the four breakdown fields and shown whether or not the
            // topic is selected. For example, 20 learning, 15 practice, 10 review and 5 exam give
            // 50.
            Surface(modifier = Modifier.height(30.dp), shape = RoundedCornerShape(10.dp), color = Color(0xFFF1F5F9)) {
                Box(modifier = Modifier.padding(horizontal = 12.dp), contentAlignment = Alignment.Center) {
                    Text("${totalChapterTime.toPersianNumber()} دقیقه", color = Color(0xFF1E1B4B), fontSize = 11.sp, fontWeight = FontWeight.Medium, fontFamily = iranSansFontFamily)
                }
            }
        }

        // ── ردیف فعالیت‌ها (Breakdown) : فقط وقتی انتخاب شده ─────────────────
        if (topic.isSelected) {
            // Only selected topics get this line. A start padding of 30dp equals the 20dp checkbox
            // plus the 10dp spacing, so the chips line up under the title.
            Row(
                modifier              = Modifier.fillMaxWidth().padding(start = 30.dp, end = 2.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment     = Alignment.CenterVertically
            ) {
                // چیپ‌های فعالیت
                Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) {
                    // One chip per breakdown field, each with its own colour. Their minutes add up
                    // to the total shown on the main line.
                    ActivityChip(stringResource(R.string.smart_planning_activity_learning), topic.breakdown.learningMinutes, Color(0xFF6366F1))
                    ActivityChip(stringResource(R.string.smart_planning_activity_practice), topic.breakdown.practiceMinutes, Color(0xFF0D9488))
                    ActivityChip(stringResource(R.string.smart_planning_activity_exam), topic.breakdown.examMinutes, Color(0xFFE11D48))
                    ActivityChip(stringResource(R.string.smart_planning_activity_review), topic.breakdown.reviewMinutes, Color(0xFFD97706))
                }
                // The edit button exists only on selected rows, so an unselected topic cannot be
                // opened for editing from here. It calls onEdit, which in the card stores this
                // topic in editingTopic.
                Surface(onClick = onEdit, modifier = Modifier.size(26.dp), shape = RoundedCornerShape(8.dp), color = Color(0xFFEDE9FE)) {
                    Text("ویرایش", fontSize = 9.sp, color = Color(0xFF1A1B21), fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                }
            }
        }
    }
}

/**
 * Draws one activity's minutes as a small pill. The background is the same colour at 8% alpha, so
 * the tint matches the text, and the label is followed by the minute count.
 */
@Composable
fun ActivityChip(label: String, minutes: Int, color: Color) {
    Surface(
        shape = RoundedCornerShape(6.dp),
        color = color.copy(alpha = 0.08f)
    ) {
        Text(
            text       = "$label: ${minutes.toPersianNumber()}د",
            modifier   = Modifier.padding(horizontal = 5.dp, vertical = 2.dp),
            color      = color,
            fontSize   = 9.5.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = iranSansFontFamily
        )
    }
}
