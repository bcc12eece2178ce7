/*
 * Shows a full-width, right-to-left modal form for adding one study session to a free time slot: a
 * grade, a book from that grade's list or a typed name, a chapter from presets or typed text, and
 * a duration. All choices live in local Compose state inside AddCustomTaskDialog. The grade
 * decides which book list is shown, and the duration together with the start time produces the end
 * time shown in the header. On confirm, the values are checked and handed to the caller through
 * onConfirm. Only the caller closes the dialog, in response to either callback.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material.icons.outlined.Bookmarks
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material.icons.outlined.School
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.iranSansFontFamily

/**
 * The order here is the left-to-right order of the grade chips in source terms, drawn from the
 * right under RTL. Each label is used directly as a key into BOOKS_BY_GRADE, so a label must match
 * its map key character for character. Otherwise the book list falls back to the last grade's
 * books.
 */
private val GRADE_OPTIONS = listOf("پایه دهم", "پایه یازدهم", "پایه دوازدهم")

/**
 * Every list must be non-empty, because the selected book is initialised with books.first(), which
 * throws on an empty list. The books appear as chips in list order.
 */
private val BOOKS_BY_GRADE = mapOf(
    "پایه دهم" to listOf(
        "ریاضی ۱", "زیست‌شناسی ۱", "فیزیک ۱", "شیمی ۱", "هندسه ۱",
        "فارسی ۱", "دین و زندگی ۱", "عربی ۱", "زبان انگلیسی ۱", "جامعه‌شناسی ۱", "اقتصاد"
    ),
    "پایه یازدهم" to listOf(
        "حسابان ۱", "ریاضی ۲", "زیست‌شناسی ۲", "فیزیک ۲", "شیمی ۲",
        "هندسه ۲", "فارسی ۲", "دین و زندگی ۲", "عربی ۲", "زبان انگلیسی ۲",
        "روان‌شناسی", "فلسفه ۱", "تاریخ ۲"
    ),
    "پایه دوازدهم" to listOf(
        "حسابان ۲", "ریاضیات تجربی", "زیست‌شناسی ۳", "فیزیک ۳", "شیمی ۳",
        "گسسته", "هندسه ۳", "فارسی ۳", "دین و زندگی ۳", "عربی ۳",
        "زبان انگلیسی ۳", "هویت اجتماعی", "علوم و فنون ادبی", "فلسفه ۲"
    )
)

/**
 * Only the first four entries become chips, through take(4) in the chapter row. Entries after the
 * fourth are not rendered.
 */
private val CHAPTER_PRESETS = listOf(
    "فصل ۱", "فصل ۲", "فصل ۳", "فصل ۴", "فصل ۵", "فصل ۶"
)

/**
 * Each pair holds minutes and a display label; only the minute value is stored and compared. Every
 * value is a multiple of 15 inside the stepper's 15..240 range, so the stepper can land on them.
 * For example, from 60 one "+" gives 75, which lights no chip, and a second gives 90, which lights
 * the 90 chip.
 */
private val DURATION_PRESETS = listOf(30 to "۳۰ د", 45 to "۴۵ د", 60 to "۶۰ د", 90 to "۹۰ د", 120 to "۱۲۰ د")

/**
 * initialStartTime is the slot start as a string. onDismiss is called by the close icon, the
 * cancel button and the dialog's own dismiss request. onConfirm receives grade, book, chapter,
 * minutes, start and end in that order. Neither callback path hides the dialog by itself, so the
 * caller must remove it from composition.
 */
@Composable
fun AddCustomTaskDialog(
    initialStartTime: String,
    onDismiss: () -> Unit,
    onConfirm: (
        grade: String,
        book: String,
        chapter: String,
        durationMinutes: Int,
        startTime: String,
        endTime: String
    ) -> Unit
) {
    // Starts on the last entry of GRADE_OPTIONS. It is remembered without keys, so the choice
    // holds across recompositions for as long as the dialog stays composed.
    var selectedGrade by remember { mutableStateOf("پایه دوازدهم") }
    // Recomputed only when the grade changes. The elvis branch runs only for a grade missing from
    // the map, and the !! holds because the fallback key itself is present in BOOKS_BY_GRADE.
    val books = remember(selectedGrade) { BOOKS_BY_GRADE[selectedGrade] ?: BOOKS_BY_GRADE["پایه دوازدهم"]!! }
    // Keyed on selectedGrade, so switching grade discards the previous book and selects the first
    // book of the new list. Tapping the already selected grade keeps the key the same, so the
    // current book stays.
    var selectedBook by remember(selectedGrade) { mutableStateOf(books.first()) }
    // Not keyed on the grade, so a typed book name survives grade switches and leaving custom
    // mode. It reappears when the custom chip is chosen again.
    var customBook by remember { mutableStateOf("") }
    // Decides whether effectiveBook comes from the typed name or the chip selection. It also
    // suppresses the highlight on every book chip while it is true.
    var useCustomBook by remember { mutableStateOf(false) }
    // Shared by the chapter chips and the chapter text field. Its initial value equals the first
    // preset, so the first chip starts highlighted and the field starts filled with that text.
    var customChapter by remember { mutableStateOf("فصل ۱") }
    // Holds minutes. It only ever changes by ±15 with clamping or by a preset, so starting from 60
    // it stays a multiple of 15 within 15..240.
    var selectedDuration by remember { mutableIntStateOf(60) }

    // ifBlank also treats whitespace-only input as blank, so "" and "  " both become "08:00".
    val startTimeStr = remember(initialStartTime) { initialStartTime.ifBlank { "08:00" } }
    // Recomputed whenever the start or the duration changes. The header and the onConfirm call
    // read this one value, so the time the user sees and the time the caller receives always
    // match.
    val endTimeStr = remember(startTimeStr, selectedDuration) {
        calculateEndTimeString(startTimeStr, selectedDuration)
    }

    // Turning off the platform default width lets the Surface's 0.92 fraction of the window decide
    // the width instead of the platform's fixed dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Forces RTL for the whole form. Rows lay out from the right: the header title sits right
        // with the close icon left, book chips start at the right edge, and the footer's End
        // alignment pushes the buttons to the left with cancel to the right of confirm.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            // The test tag lets UI tests find the dialog root.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.92f)
                    .testTag("add_custom_task_dialog"),
                shape = RoundedCornerShape(20.dp),
                color = Color.White,
                shadowElevation = 10.dp,
                border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFDDD6FE))
            ) {
                // Vertical scrolling keeps every section reachable when the form is taller than
                // the window, for instance while the keyboard is open for a text field.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // ── Header ───────────────────────────────────────────────────────────────
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(34.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(Color(0xFFEDE9FE)),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    Icons.Outlined.AutoStories,
                                    null,
                                    modifier = Modifier.size(18.dp),
                                    tint = AiWeeklyPlanTheme.primaryPurple
                                )
                            }
                            Column {
                                Text(
                                    text = "افزودن درس به تایم آزاد",
                                    color = Color(0xFF1E1B4B),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = iranSansFontFamily
                                )
                                // Both times pass through toPersianNumber. Because endTimeStr is
                                // derived from state, this line updates live as the duration
                                // changes.
                                Text(
                                    text = "ساعت شروع: ${toPersianNumber(startTimeStr)} • پایان: ${toPersianNumber(endTimeStr)}",
                                    color = Color(0xFF6B7280),
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = iranSansFontFamily
                                )
                            }
                        }
                        // Calls the same onDismiss as the cancel button, so closing by icon,
                        // cancel or outside tap all look the same to the caller.
                        IconButton(onClick = onDismiss, modifier = Modifier.size(28.dp)) {
                            Icon(Icons.Outlined.Close, null, modifier = Modifier.size(18.dp), tint = Color(0xFF616161))
                        }
                    }

                    // ── Grade Picker ─────────────────────────────────────────────────────────
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(Icons.Outlined.School, null, modifier = Modifier.size(15.dp), tint = AiWeeklyPlanTheme.primaryPurple)
                            Text(
                                text = "پایه تحصیلی:",
                                color = Color(0xFF334155),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = iranSansFontFamily
                            )
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // weight(1f) on each chip splits the row into equal thirds whatever
                            // the label lengths.
                            for (grade in GRADE_OPTIONS) {
                                val sel = grade == selectedGrade
                                // Choosing a grade also leaves custom-book mode, so the effective
                                // book becomes the first book of the new grade, reset through the
                                // keyed remember on selectedBook. Tapping the current grade only
                                // leaves custom mode.
                                Surface(
                                    onClick = {
                                        selectedGrade = grade
                                        useCustomBook = false
                                    },
                                    modifier = Modifier.weight(1f),
                                    shape = RoundedCornerShape(10.dp),
                                    color = if (sel) Color(0xFFEDE9FE) else Color(0xFFF8FAFC),
                                    border = androidx.compose.foundation.BorderStroke(
                                        1.dp,
                                        if (sel) AiWeeklyPlanTheme.primaryPurple else Color(0xFFE2E8F0)
                                    )
                                ) {
                                    Box(
                                        modifier = Modifier.padding(vertical = 8.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Text(
                                            text = grade,
                                            color = if (sel) AiWeeklyPlanTheme.primaryPurple else Color(0xFF64748B),
                                            fontSize = 11.5.sp,
                                            fontWeight = if (sel) FontWeight.Bold else FontWeight.Medium,
                                            fontFamily = iranSansFontFamily
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // ── Book Selector ────────────────────────────────────────────────────────
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(Icons.Outlined.MenuBook, null, modifier = Modifier.size(15.dp), tint = AiWeeklyPlanTheme.primaryPurple)
                            Text(
                                text = "کتاب و درس:",
                                color = Color(0xFF334155),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = iranSansFontFamily
                            )
                        }
                        // Scrolls horizontally because a grade can have more book chips than fit
                        // across the dialog.
                        LazyRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            // The chip highlights only outside custom mode, so at most one chip in
                            // this row, book or custom, appears selected.
                            items(books) { book ->
                                val sel = !useCustomBook && book == selectedBook
                                // Picking a book leaves custom mode but keeps customBook, so the
                                // typed name is not lost.
                                Surface(
                                    onClick = {
                                        selectedBook = book
                                        useCustomBook = false
                                    },
                                    shape = RoundedCornerShape(8.dp),
                                    color = if (sel) AiWeeklyPlanTheme.primaryPurple else Color(0xFFF8FAFC),
                                    border = androidx.compose.foundation.BorderStroke(
                                        1.dp,
                                        if (sel) AiWeeklyPlanTheme.primaryPurple else Color(0xFFCBD5E1)
                                    )
                                ) {
                                    Text(
                                        text = book,
                                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                                        color = if (sel) Color.White else Color(0xFF64748B),
                                        fontSize = 11.sp,
                                        fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal,
                                        fontFamily = iranSansFontFamily
                                    )
                                }
                            }
                            // Custom book option
                            item {
                                // Only sets the flag and leaves selectedBook untouched, so tapping
                                // a book chip afterwards restores the normal selection.
                                Surface(
                                    onClick = { useCustomBook = true },
                                    shape = RoundedCornerShape(8.dp),
                                    color = if (useCustomBook) AiWeeklyPlanTheme.primaryPurple else Color(0xFFF8FAFC),
                                    border = androidx.compose.foundation.BorderStroke(
                                        1.dp,
                                        if (useCustomBook) AiWeeklyPlanTheme.primaryPurple else Color(0xFFCBD5E1)
                                    )
                                ) {
                                    Text(
                                        text = "سایر کتاب‌ها...",
                                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                                        color = if (useCustomBook) Color.White else Color(0xFF64748B),
                                        fontSize = 11.sp,
                                        fontWeight = if (useCustomBook) FontWeight.Bold else FontWeight.Normal,
                                        fontFamily = iranSansFontFamily
                                    )
                                }
                            }
                        }

                        // Custom book text field
                        if (useCustomBook) {
                            // Composed only in custom mode, but its text lives in customBook and
                            // persists while hidden. The value is trimmed when effectiveBook is
                            // built, so surrounding spaces never reach onConfirm.
                            OutlinedTextField(
                                value = customBook,
                                onValueChange = { customBook = it },
                                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                                placeholder = {
                                    Text("نام کتاب...", style = androidx.compose.ui.text.TextStyle(fontFamily = iranSansFontFamily, fontSize = 12.sp))
                                },
                                singleLine = true,
                                shape = RoundedCornerShape(10.dp),
                                colors = OutlinedTextFieldDefaults.colors(
                                    focusedBorderColor = AiWeeklyPlanTheme.primaryPurple,
                                    unfocusedBorderColor = Color(0xFFCBD5E1)
                                )
                            )
                        }
                    }

                    // ── Chapter Selector ─────────────────────────────────────────────────────
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(Icons.Outlined.Bookmarks, null, modifier = Modifier.size(15.dp), tint = AiWeeklyPlanTheme.primaryPurple)
                            Text(
                                text = "فصل یا مبحث:",
                                color = Color(0xFF334155),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = iranSansFontFamily
                            )
                        }
                        // Chapter preset chips
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Four equal-width chips. Each one overwrites customChapter, replacing
                            // anything typed in the field.
                            for (chapterName in CHAPTER_PRESETS.take(4)) {
                                // Selection is plain string equality, so typing the exact preset
                                // text in the field below also lights its chip, while the same
                                // text with an extra trailing space does not.
                                val sel = customChapter == chapterName
                                Surface(
                                    onClick = { customChapter = chapterName },
                                    modifier = Modifier.weight(1f),
                                    shape = RoundedCornerShape(8.dp),
                                    color = if (sel) Color(0xFFFEF3C7) else Color(0xFFF8FAFC),
                                    border = androidx.compose.foundation.BorderStroke(
                                        1.dp,
                                        if (sel) Color(0xFFD97706) else Color(0xFFE2E8F0)
                                    )
                                ) {
                                    Box(
                                        modifier = Modifier.padding(vertical = 6.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Text(
                                            text = chapterName,
                                            color = if (sel) Color(0xFF92400E) else Color(0xFF64748B),
                                            fontSize = 11.sp,
                                            fontWeight = if (sel) FontWeight.Bold else FontWeight.Medium,
                                            fontFamily = iranSansFontFamily
                                        )
                                    }
                                }
                            }
                        }
                        // Edits the same state the chips set, so the field always shows the
                        // current chapter, whether it was picked or typed.
                        OutlinedTextField(
                            value = customChapter,
                            onValueChange = { customChapter = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = {
                                Text("یا عنوان فصل را تایپ کنید", style = androidx.compose.ui.text.TextStyle(fontFamily = iranSansFontFamily, fontSize = 11.sp))
                            },
                            singleLine = true,
                            shape = RoundedCornerShape(10.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = AiWeeklyPlanTheme.primaryPurple,
                                unfocusedBorderColor = Color(0xFFCBD5E1)
                            )
                        )
                    }

                    // ── Duration Selector ────────────────────────────────────────────────────
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(Color(0xFFF8FAFC))
                            .border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(12.dp))
                            .padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The label sits at the right and the stepper at the left under RTL,
                        // through SpaceBetween.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(Icons.Outlined.AccessTime, null, modifier = Modifier.size(16.dp), tint = AiWeeklyPlanTheme.primaryPurple)
                                Text(
                                    text = "مدت زمان مطالعه:",
                                    color = Color(0xFF334155),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = iranSansFontFamily
                                )
                            }
                            // Stepper
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Steps down by 15 with a floor of 15. For example, 30 becomes 15,
                                // and 15 stays 15.
                                Surface(
                                    onClick = { selectedDuration = (selectedDuration - 15).coerceAtLeast(15) },
                                    modifier = Modifier.size(26.dp),
                                    shape = CircleShape,
                                    color = Color.White,
                                    border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFCBD5E1))
                                ) {
                                    Icon(Icons.Default.Remove, null, modifier = Modifier.size(14.dp), tint = Color(0xFF455A64))
                                }
                                // Shows the current minutes through toPersianNumber, followed by
                                // the unit suffix.
                                Text(
                                    text = "${toPersianNumber(selectedDuration)} د",
                                    modifier = Modifier.padding(horizontal = 4.dp),
                                    color = Color(0xFF1E293B),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = iranSansFontFamily
                                )
                                // Steps up by 15 with a cap of 240. For example, 225 becomes 240,
                                // and 240 stays 240.
                                Surface(
                                    onClick = { selectedDuration = (selectedDuration + 15).coerceAtMost(240) },
                                    modifier = Modifier.size(26.dp),
                                    shape = CircleShape,
                                    color = Color.White,
                                    border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFCBD5E1))
                                ) {
                                    Icon(Icons.Default.Add, null, modifier = Modifier.size(14.dp), tint = Color(0xFF455A64))
                                }
                            }
                        }
                        // Quick duration presets
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(5.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Destructures each pair: dur is compared and stored, and label is
                            // only displayed.
                            for ((dur, label) in DURATION_PRESETS) {
                                // Only an exact match lights a chip, so stepper values such as 75
                                // or 135 leave every preset unselected.
                                val sel = selectedDuration == dur
                                // Sets the duration directly, and later stepper taps continue from
                                // this value.
                                Surface(
                                    onClick = { selectedDuration = dur },
                                    modifier = Modifier.weight(1f),
                                    shape = RoundedCornerShape(8.dp),
                                    color = if (sel) Color(0xFFEDE9FE) else Color.White,
                                    border = androidx.compose.foundation.BorderStroke(
                                        1.dp,
                                        if (sel) AiWeeklyPlanTheme.primaryPurple else Color(0xFFE2E8F0)
                                    )
                                ) {
                                    Box(
                                        modifier = Modifier.padding(vertical = 5.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Text(
                                            text = label,
                                            color = if (sel) AiWeeklyPlanTheme.primaryPurple else Color(0xFF64748B),
                                            fontSize = 10.sp,
                                            fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal,
                                            fontFamily = iranSansFontFamily
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // ── Footer Actions ────────────────────────────────────────────────────────
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.End),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Cancels without passing any values. The caller's onDismiss decides what
                        // happens to the dialog.
                        TextButton(onClick = onDismiss) {
                            Text(
                                text = "انصراف",
                                color = Color(0xFF616161),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = iranSansFontFamily
                            )
                        }
                        // Rebuilt on every recomposition from current state. In custom mode it is
                        // the trimmed typed name, even if empty; otherwise it is the chip
                        // selection, which is never blank given the book lists.
                        val effectiveBook = if (useCustomBook) customBook.trim() else selectedBook
                        // isNotBlank rejects empty and whitespace-only text. For example, custom
                        // mode with an empty field, or a chapter of only spaces, leaves the button
                        // disabled.
                        val canConfirm = effectiveBook.isNotBlank() && customChapter.isNotBlank()

                        // The button is disabled through enabled, and onClick repeats the same
                        // check, so onConfirm only runs with a non-blank book and chapter.
                        Button(
                            onClick = {
                                if (canConfirm) {
                                    // The arguments follow the lambda's parameter order. The grade
                                    // is the label string, the chapter is trimmed here, and the
                                    // times are the same strings the header shows.
                                    onConfirm(
                                        selectedGrade,
                                        effectiveBook,
                                        customChapter.trim(),
                                        selectedDuration,
                                        startTimeStr,
                                        endTimeStr
                                    )
                                }
                            },
                            modifier = Modifier.testTag("add_custom_task_confirm_btn"),
                            enabled = canConfirm,
                            shape = RoundedCornerShape(10.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = AiWeeklyPlanTheme.primaryPurple,
                                disabledContainerColor = AiWeeklyPlanTheme.primaryPurple.copy(alpha = 0.4f)
                            )
                        ) {
                            // The icon and spacer sit before the text and therefore appear on its
                            // right under RTL.
                            Icon(Icons.Outlined.Add, null, modifier = Modifier.size(16.dp))
                            Spacer(modifier = Modifier.width(4.dp))
                            Text(
                                text = "افزودن جلسه مطالعاتی",
                                color = Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily
                            )
                        }
                    }
                }
            }
        }
    }
}
