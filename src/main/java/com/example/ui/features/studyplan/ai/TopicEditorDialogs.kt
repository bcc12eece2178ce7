/*
 * Shows a dialog for editing one proposed topic's minutes per activity and its
 * postpone-to-next-week flag, plus the stepper row used for each activity. The dialog copies the
 * topic's title, four minute values and postpone state into local Compose state. Each
 * ActivityMinuteStepperRow displays one value and reports edits through callbacks that write back
 * into that state. The total is recomputed from the four values on every recomposition. Save hands
 * the trimmed title, a new ActivityTimeBreakdown and the flag to onSave, while close and cancel
 * only call onDismiss; typed digits go through the private normalizer before they are parsed.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.R
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.iranSansFontFamily

/**
 * Keeps only digits and maps Persian and Arabic-Indic digits to their ASCII forms, dropping every
 * other character; for example "۱۲a٣" becomes "123", and input with no digits becomes an empty
 * string.
 */
private fun String.normalizeToEnglishDigits(): String {
    // The three arrays are parallel: a digit's index in persianDigits or arabicDigits is its
    // numeric value and selects the matching entry in englishDigits.
    val persianDigits = charArrayOf('۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹')
    val arabicDigits  = charArrayOf('٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩')
    val englishDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
    // Sized to the input length because the output can only be the same length or shorter.
    val sb = StringBuilder(this.length)
    for (ch in this) {
        when {
            // ASCII digits are tested first so they pass through without any lookup.
            ch in '0'..'9' -> sb.append(ch)
            ch in persianDigits -> sb.append(englishDigits[persianDigits.indexOf(ch)])
            ch in arabicDigits -> sb.append(englishDigits[arabicDigits.indexOf(ch)])
            else -> { /* skip other chars */ }
        }
    }
    return sb.toString()
}

/**
 * Two-argument overload for callers that do not use the postpone flag; it delegates to the full
 * dialog below.
 */
@Suppress("UNUSED_VARIABLE")
@Composable
fun EditChapterBreakdownDialog(
    topic: ProposedTopicUiModel,
    onDismiss: () -> Unit,
    onSave: (newTitle: String, newBreakdown: ActivityTimeBreakdown) -> Unit
) {
    // The adapter lambda drops the third argument, so the postpone switch is still shown and
    // toggled but its value never reaches this caller.
    EditChapterBreakdownDialog(topic = topic, onDismiss = onDismiss, onSave = { title, breakdown, _ -> onSave(title, breakdown) })
}

/**
 * Full editor: the four minute values, the postpone switch and the title are held locally until
 * Save, so dismissing discards every edit.
 */
@Suppress("UNUSED_VARIABLE")
@Composable
fun EditChapterBreakdownDialog(
    topic: ProposedTopicUiModel,
    onDismiss: () -> Unit,
    onSave: (newTitle: String, newBreakdown: ActivityTimeBreakdown, isPostponed: Boolean) -> Unit
) {
    // All state is seeded once with remember and no key, so passing a different topic while this
    // dialog stays composed does not reset these values; title is only seeded here and trimmed on
    // save.
    var title by remember { mutableStateOf(topic.topicTitle) }
    var learningMinutes by remember { mutableStateOf(topic.breakdown.learningMinutes) }
    var practiceMinutes by remember { mutableStateOf(topic.breakdown.practiceMinutes) }
    var reviewMinutes by remember { mutableStateOf(topic.breakdown.reviewMinutes) }
    var examMinutes by remember { mutableStateOf(topic.breakdown.examMinutes) }
    // The switch starts on when the topic already has a deferredToWeek value, and off when that
    // value is null.
    var isPostponed by remember { mutableStateOf(topic.deferredToWeek != null) }

    // Derived, not stored: it is recalculated on each recomposition, so it always matches the four
    // steppers; for example 30 + 20 + 10 + 0 = 60.
    val totalMinutes = learningMinutes + practiceMinutes + reviewMinutes + examMinutes

    Dialog(onDismissRequest = onDismiss) {
        // The whole dialog is forced right-to-left, so Start alignment and the button row follow
        // RTL order whatever the device locale is.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Surface(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                shape = RoundedCornerShape(20.dp),
                color = Color.White,
                shadowElevation = 8.dp
            ) {
                Column(
                    modifier = Modifier.padding(18.dp).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // Title
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.smart_planning_edit_chapter_dialog_title),
                            color = Color(0xFF1E1B4B),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = iranSansFontFamily
                        )
                        // Closing through the icon takes the same path as tapping outside the
                        // dialog: only onDismiss runs.
                        IconButton(onClick = onDismiss, modifier = Modifier.size(28.dp)) {
                            Icon(Icons.Default.Close, "بستن", tint = Color(0xFF94A3B8), modifier = Modifier.size(15.dp))
                        }
                    }

                    // Topic Name Read Only
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        color = Color(0xFFF8FAFC),
                        border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFE2E8F0))
                    ) {
                        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            // A separate chapter line is shown only when the chapter title is
                            // non-blank and differs from the topic title ignoring case; a topic
                            // named the same as its chapter shows a single line.
                            val hasChapterAndTopic = topic.chapterTitle.isNotBlank() && !topic.chapterTitle.equals(topic.topicTitle, ignoreCase = true)
                            if (hasChapterAndTopic) {
                                val chapText = buildString {
                                    // The chapter prefix is added only when chapterOrder is
                                    // non-null; otherwise just the chapter title is shown.
                                    if (topic.chapterOrder != null) append("فصل ${topic.chapterOrder.toPersianNumber()}: ")
                                    append(topic.chapterTitle)
                                }
                                Text(text = chapText, color = Color(0xFF6366F1), fontSize = 11.sp, fontWeight = FontWeight.Medium, fontFamily = iranSansFontFamily)
                                Spacer(Modifier.height(2.dp))
                            }
                            // The prefix depends on the chapter line: with it, the topic gets its
                            // own number only if topicOrder is positive (null or 0 gives none);
                            // without it, the chapter number moves onto this single line, and with
                            // neither number there is no prefix.
                            val topicPrefix = if (hasChapterAndTopic && topic.topicOrder != null && topic.topicOrder > 0) "مبحث ${topic.topicOrder.toPersianNumber()}: "
                                              else if (!hasChapterAndTopic && topic.chapterOrder != null) "فصل ${topic.chapterOrder.toPersianNumber()}: "
                                              else ""
                            Text(text = topicPrefix + topic.topicTitle, color = Color(0xFF1E293B), fontSize = 13.sp, fontWeight = FontWeight.SemiBold, fontFamily = iranSansFontFamily)
                        }
                    }

                    // Time Allocation Inputs
                    Column(
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(Color(0xFFF8FAFC)).padding(10.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        Text(
                            text = stringResource(R.string.smart_planning_activity_breakdown_label),
                            color = Color(0xFF475569),
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = iranSansFontFamily
                        )

                        // Learning
                        ActivityMinuteStepperRow(
                            label = stringResource(R.string.smart_planning_activity_learning),
                            color = Color(0xFF6366F1),
                            value = learningMinutes,
                            onValueChange = { learningMinutes = it },
                            onDecrease = { learningMinutes = (learningMinutes - 5).coerceAtLeast(0) },
                            onIncrease = { learningMinutes = (learningMinutes + 5).coerceAtMost(240) }
                        )

                        // Practice
                        ActivityMinuteStepperRow(
                            label = stringResource(R.string.smart_planning_activity_practice),
                            color = Color(0xFF0D9488),
                            value = practiceMinutes,
                            onValueChange = { practiceMinutes = it },
                            onDecrease = { practiceMinutes = (practiceMinutes - 5).coerceAtLeast(0) },
                            onIncrease = { practiceMinutes = (practiceMinutes + 5).coerceAtMost(240) }
                        )

                        // Exam
                        ActivityMinuteStepperRow(
                            label = stringResource(R.string.smart_planning_activity_exam),
                            color = Color(0xFFE11D48),
                            value = examMinutes,
                            onValueChange = { examMinutes = it },
                            onDecrease = { examMinutes = (examMinutes - 5).coerceAtLeast(0) },
                            onIncrease = { examMinutes = (examMinutes + 5).coerceAtMost(240) }
                        )

                        // Review
                        ActivityMinuteStepperRow(
                            label = stringResource(R.string.smart_planning_activity_review),
                            color = Color(0xFFD97706),
                            value = reviewMinutes,
                            onValueChange = { reviewMinutes = it },
                            onDecrease = { reviewMinutes = (reviewMinutes - 5).coerceAtLeast(0) },
                            onIncrease = { reviewMinutes = (reviewMinutes + 5).coerceAtMost(240) }
                        )

                        HorizontalDivider(modifier = Modifier, thickness = 1.dp, color = Color(0xFFE2E8F0))

                        // Total time
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            Text(text = stringResource(R.string.smart_planning_total_time), color = Color(0xFF1E1B4B), fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                            // The total has no upper clamp of its own; with four rows capped at
                            // 240 it can reach 960.
                            Text(text = "${totalMinutes.toPersianNumber()} دقیقه", color = Color(0xFF6366F1), fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                        }
                    }

                    // The whole card toggles the flag on tap, and the Switch inside sets it
                    // directly, so both stay in sync through the single isPostponed state.
                    Surface(
                        onClick = { isPostponed = !isPostponed },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        color = if (isPostponed) Color(0xFFEEF2FF) else Color(0xFFF8FAFC),
                        border = androidx.compose.foundation.BorderStroke(1.dp, if (isPostponed) Color(0xFF818CF8) else Color(0xFFE2E8F0))
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Weight 1 lets the text column take the remaining width so the Switch
                            // keeps its natural size at the row's end.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    "موکول به هفته بعد",
                                    color = if (isPostponed) Color(0xFF4338CA) else Color(0xFF1E293B),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = iranSansFontFamily
                                )
                                Text(
                                    "این مبحث از برنامه این هفته کنار گذاشته شده و هفته بعد پیشنهاد می‌شود.",
                                    color = Color(0xFF64748B),
                                    fontSize = 10.sp,
                                    fontFamily = iranSansFontFamily,
                                    lineHeight = 14.sp
                                )
                            }
                            androidx.compose.material3.Switch(
                                checked = isPostponed,
                                onCheckedChange = { isPostponed = it },
                                colors = androidx.compose.material3.SwitchDefaults.colors(
                                    checkedThumbColor = Color.White,
                                    checkedTrackColor = Color(0xFF6366F1)
                                )
                            )
                        }
                    }

                    // Button Actions
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Cancel discards the edits exactly like dismissal, since nothing is
                        // written back before Save.
                        OutlinedButton(
                            onClick = onDismiss,
                            modifier = Modifier.weight(1f).height(44.dp),
                            shape = RoundedCornerShape(12.dp),
                            border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFCBD5E1))
                        ) {
                            Text("انصراف", color = Color(0xFF475569), fontSize = 12.sp, fontFamily = iranSansFontFamily)
                        }
                        // ActivityTimeBreakdown is built positionally as learning, practice,
                        // review, exam, which is not the on-screen row order, so rows can be
                        // reordered without touching this call but the argument order must match
                        // the constructor.
                        Button(
                            onClick = {
                                onSave(
                                    title.trim(),
                                    ActivityTimeBreakdown(learningMinutes, practiceMinutes, reviewMinutes, examMinutes),
                                    isPostponed
                                )
                            },
                            enabled = title.isNotBlank() && (isPostponed || totalMinutes > 0),
                            modifier = Modifier.weight(1.4f).height(44.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6366F1))
                        ) {
                            Text("ذخیره تغییرات", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Stateless about the number itself: value comes from the caller, and only the text being typed is
 * kept locally; the default step callbacks go through onValueChange with the same 5-minute step
 * and 0..240 range.
 */
@Suppress("UNUSED_VARIABLE")
@Composable
fun ActivityMinuteStepperRow(
    label: String,
    value: Int,
    color: Color,
    onValueChange: (Int) -> Unit = {},
    onDecrease: () -> Unit = { onValueChange((value - 5).coerceAtLeast(0)) },
    onIncrease: () -> Unit = { onValueChange((value + 5).coerceAtMost(240)) }
) {
    // Keyed on value, so whenever the caller's number changes the text is reseeded from it; for
    // example typing 300 reports 240, and the field is then reset to show 240.
    var inputValue by remember(value) { mutableStateOf(value.toPersianNumber()) }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            // A small dot in the activity's colour sits beside the label; the same colour is used
            // for the number text.
            Box(modifier = Modifier.size(8.dp).clip(androidx.compose.foundation.shape.CircleShape).background(color))
            Text(text = label, color = Color(0xFF334155), fontSize = 12.sp, fontWeight = FontWeight.Medium, fontFamily = iranSansFontFamily)
        }

        Surface(
            modifier = Modifier.height(30.dp),
            shape = RoundedCornerShape(8.dp),
            color = Color.White,
            border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFE2E8F0))
        ) {
            // Forced left-to-right inside the RTL dialog so minus stays on the left, plus on the
            // right, and multi-digit numbers read in their usual order.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Row(
                    modifier = Modifier.padding(horizontal = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Minus button
                    IconButton(
                        onClick = { inputValue = (value - 5).coerceAtLeast(0).toPersianNumber(); onDecrease() },
                        enabled = value > 0,
                        modifier = Modifier.size(24.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Default.Remove,
                            contentDescription = "کاهش",
                            tint = if (value > 0) Color(0xFF475569) else Color(0xFFCBD5E1),
                            modifier = Modifier.size(12.dp)
                        )
                    }

                    // Editable field
                    BasicTextField(
                        value = inputValue,
                        onValueChange = { raw ->
                            val normalized = raw.normalizeToEnglishDigits()
                            if (normalized.length <= 3) {
                                // The shown text keeps the user's own digit script, so Persian
                                // digits stay Persian, while only the normalized ASCII copy is
                                // parsed.
                                inputValue = raw.filter { char -> 
                                    char in '0'..'9' || char in '۰'..'۹' || char in '٠'..'٩' 
                                }
                                // An empty field parses as 0, so clearing the text reports 0 to
                                // the caller.
                                val intVal = normalized.toIntOrNull() ?: 0
                                // Typed numbers are clamped to the same 0..240 range as the
                                // buttons before being reported; if the caller's value was not
                                // already that number, the text is then reseeded from it.
                                onValueChange(intVal.coerceIn(0, 240))
                            }
                        },
                        singleLine = true,
                        textStyle = androidx.compose.ui.text.TextStyle(
                            color = color,
                            fontSize = 11.5.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = iranSansFontFamily,
                            textAlign = androidx.compose.ui.text.style.TextAlign.Center
                        ),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done
                        ),
                        modifier = Modifier.width(38.dp).padding(horizontal = 1.dp),
                        decorationBox = { innerTextField ->
                            Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxHeight()) {
                                // A faded zero stands in for empty text and is drawn beneath
                                // innerTextField, so the real field stays on top and keeps taking
                                // input.
                                if (inputValue.isEmpty()) {
                                    Text(
                                        text = "۰",
                                        color = Color(0xFF94A3B8),
                                        fontSize = 11.5.sp,
                                        fontWeight = FontWeight.Bold,
                                        fontFamily = iranSansFontFamily,
                                        textAlign = androidx.compose.ui.text.style.TextAlign.Center
                                    )
                                }
                                innerTextField()
                            }
                        }
                    )

                    // "د" indicator
                    Text(text = "د", color = Color(0xFF94A3B8), fontSize = 10.sp, fontWeight = FontWeight.Medium, fontFamily = iranSansFontFamily, modifier = Modifier.padding(end = 2.dp))

                    // Plus button
                    IconButton(
                        onClick = { inputValue = (value + 5).coerceAtMost(240).toPersianNumber(); onIncrease() },
                        enabled = value < 240,
                        modifier = Modifier.size(24.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Default.Add,
                            contentDescription = "افزایش",
                            tint = if (value < 240) Color(0xFF475569) else Color(0xFFCBD5E1),
                            modifier = Modifier.size(12.dp)
                        )
                    }
                }
            }
        }
    }
}
