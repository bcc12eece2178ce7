/*
 * Shows a modal dialog where the user enters how many tests they did for a study task, how many
 * were correct and how many wrong, and passes the three checked numbers to onConfirm.
 * TestResultsCompletionDialog keeps the three entries as strings of ASCII digits in its own state.
 * Each TestResultItemCard shows one entry converted by toPersianNumber and reports edits back as
 * ASCII digits. On submit the strings go through parsePersianOrEnglishInt and two checks, and then
 * either an error message is set or onConfirm is called. The close icon, the cancel button and a
 * dismiss request all call onDismiss, while confirming leaves closing the dialog to the caller.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.R
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.iranSansFontFamily
import com.example.ui.theme.LocalShetabColors as localShetabColors

/**
 * Shared accent color for the submit button, the illustration's clipboard and the total-tests
 * icon; internal so other files in the module can match it.
 */
internal val TestDialogPurple = Color(0xFF6366F1)

private val testDialogDark @Composable get() = localShetabColors.current.mainText
private val testDialogMuted @Composable get() = localShetabColors.current.secondaryText
private val testDialogBorder @Composable get() = localShetabColors.current.borderLight

/**
 * Turns typed input into an Int, accepting both ASCII and Persian digits, and returns null when
 * the text is not a valid Int. For example "۱۲" becomes "12" and then 12, " 7 " becomes 7, and an
 * empty or blank string becomes "" and then null. A leading minus still parses, so "-3" gives -3,
 * and the dialog rejects it with its own sign check.
 */
fun parsePersianOrEnglishInt(str: String): Int? {
    // Persian digits (U+06F0..U+06F9) are mapped to ASCII digits before parsing
    val converted = str.trim().map { ch ->
        if (ch.code in 0x06F0..0x06F9) (ch.code - 0x06F0 + '0'.code).toChar() else ch
    }.joinToString("")
    // toIntOrNull also returns null on overflow, so a very long digit string counts as invalid
    // rather than throwing.
    return converted.toIntOrNull()
}

/**
 * Callers must close the dialog themselves after onConfirm, because a successful submit only calls
 * the callback. targetTests, when positive, pre-fills the total and shows a target badge.
 */
@Composable
fun TestResultsCompletionDialog(
    taskTitle: String,
    targetTests: Int? = null,
    onDismiss: () -> Unit,
    onConfirm: (total: Int, correct: Int, wrong: Int) -> Unit
) {
    // The total is pre-filled only when targetTests is positive. Because remember has no key, a
    // later change to targetTests does not reset what the user typed.
    var totalStr by remember { mutableStateOf(if (targetTests != null && targetTests > 0) targetTests.toString() else "") }
    var correctStr by remember { mutableStateOf("") }
    var wrongStr by remember { mutableStateOf("") }
    // Holds the message from the last failed submit, and null hides it. Every field edit sets it
    // back to null.
    var error by remember { mutableStateOf<String?>(null) }

    // Both messages are resolved here during composition because the button's onClick lambda is
    // not composable and cannot call stringResource.
    val invalidMsg = stringResource(R.string.study_task_test_results_error_invalid)
    val sumMsg = stringResource(R.string.study_task_test_results_error_sum)

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        val screenHeight = LocalConfiguration.current.screenHeightDp.dp
        // Caps the dialog at 88% of the screen height. For example, a 800dp screen gives at most
        // 704dp, and the scrolling column handles anything taller.
        val dialogMaxHeight = screenHeight * 0.88f
        // Forces right-to-left layout inside the dialog, so Start and End alignments are mirrored.
        // CenterStart, for instance, places the close button on the right edge.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.92f)
                    .heightIn(max = dialogMaxHeight)
                    .imePadding()
                    .clip(RoundedCornerShape(26.dp))
                    .testTag("test_results_completion_dialog"),
                shape = RoundedCornerShape(26.dp),
                color = localShetabColors.current.cardBg,
                border = BorderStroke(1.dp, localShetabColors.current.borderLight)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A full-width Box is used so the small close button can be aligned to one
                    // edge while the column's other children stay centered.
                    Box(modifier = Modifier.fillMaxWidth()) {
                        Box(
                            modifier = Modifier
                                .size(32.dp)
                                .clip(CircleShape)
                                .background(if (localShetabColors.current.isDark) Color(0xFF282F3E) else Color(0xFFF1F5F9))
                                .clickable { onDismiss() }
                                .align(Alignment.CenterStart),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(Icons.Default.Close, contentDescription = stringResource(R.string.study_task_cancel_action), modifier = Modifier.size(16.dp), tint = if (localShetabColors.current.isDark) Color(0xFF94A3B8) else Color(0xFF64748B))
                        }
                    }

                    TestDialogIllustration()

                    Spacer(Modifier.height(14.dp))

                    Text(
                        text = stringResource(R.string.study_task_test_results_title),
                        color = testDialogDark,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = stringResource(R.string.study_task_test_results_subtitle),
                        color = testDialogMuted,
                        fontSize = 12.5.sp,
                        fontFamily = iranSansFontFamily,
                        textAlign = TextAlign.Center
                    )

                    // The badge appears under the same condition as the pre-filled total, so a
                    // null, zero or negative target shows nothing.
                    if (targetTests != null && targetTests > 0) {
                        Spacer(Modifier.height(10.dp))
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(16.dp))
                                .background(if (localShetabColors.current.isDark) Color(0xFF143828) else Color(0xFFECFDF5))
                                .padding(horizontal = 14.dp, vertical = 5.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.study_task_target_test_badge, toPersianNumber(targetTests)),
                                color = Color(0xFF10B981),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily,
                                textAlign = TextAlign.Center
                            )
                        }
                    }

                    Spacer(Modifier.height(18.dp))

                    TestResultItemCard(
                        icon = Icons.AutoMirrored.Filled.List,
                        iconBackground = if (localShetabColors.current.isDark) Color(0xFF2E2452) else Color(0xFFEEF2FF),
                        iconTint = TestDialogPurple,
                        title = stringResource(R.string.study_task_total_tests_label),
                        subtitle = stringResource(R.string.study_task_total_tests_sub),
                        chipBorder = Color(0xFFC7D2FE),
                        valueColor = Color(0xFF4F46E5),
                        value = totalStr,
                        onValueChange = { totalStr = it; error = null },
                        placeholder = if (targetTests != null && targetTests > 0) toPersianNumber(targetTests) else "۰"
                    )

                    Spacer(Modifier.height(10.dp))

                    TestResultItemCard(
                        icon = Icons.Default.Check,
                        iconBackground = if (localShetabColors.current.isDark) Color(0xFF143828) else Color(0xFFECFDF5),
                        iconTint = Color(0xFF10B981),
                        title = stringResource(R.string.study_task_correct_tests_label),
                        subtitle = stringResource(R.string.study_task_correct_tests_sub),
                        chipBorder = Color(0xFFA7F3D0),
                        valueColor = Color(0xFF10B981),
                        value = correctStr,
                        onValueChange = { correctStr = it; error = null },
                        placeholder = "۰"
                    )

                    Spacer(Modifier.height(10.dp))

                    TestResultItemCard(
                        icon = Icons.Default.Close,
                        iconBackground = if (localShetabColors.current.isDark) Color(0xFF3B1C1C) else Color(0xFFFEF2F2),
                        iconTint = Color(0xFFEF4444),
                        title = stringResource(R.string.study_task_incorrect_tests_label),
                        subtitle = stringResource(R.string.study_task_incorrect_tests_sub),
                        chipBorder = Color(0xFFFECACA),
                        valueColor = Color(0xFFEF4444),
                        value = wrongStr,
                        onValueChange = { wrongStr = it; error = null },
                        placeholder = "۰"
                    )

                    // Only shown after a failed submit. The spacer sits inside the let, so no gap
                    // is left when there is no error.
                    error?.let { msg ->
                        Spacer(Modifier.height(10.dp))
                        Text(
                            text = msg,
                            color = Color(0xFFDC2626),
                            fontSize = 12.sp,
                            fontFamily = iranSansFontFamily,
                            textAlign = TextAlign.Center,
                            lineHeight = 18.sp
                        )
                    }

                    Spacer(Modifier.height(20.dp))

                    Button(
                        onClick = {
                            val t = parsePersianOrEnglishInt(totalStr)
                            val c = if (correctStr.isBlank()) 0 else parsePersianOrEnglishInt(correctStr)
                            val w = if (wrongStr.isBlank()) 0 else parsePersianOrEnglishInt(wrongStr)
                            when {
                                // The first failing branch wins, so an unparsable or negative
                                // value reports the invalid message even when the sum would also
                                // be too large.
                                t == null || t < 0 || c == null || c < 0 || w == null || w < 0 -> {
                                    error = invalidMsg
                                }
                                // Correct plus wrong may be less than the total, which leaves
                                // unanswered tests. For example, total 20 with 12 correct and 9
                                // wrong gives 21 > 20 and shows the sum message. Total 20 with 12
                                // and 5 passes and calls onConfirm(20, 12, 5).
                                c + w > t -> {
                                    error = sumMsg
                                }
                                else -> {
                                    onConfirm(t, c, w)
                                }
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = TestDialogPurple)
                    ) { SubmitButtonLabel() }

                    Spacer(Modifier.height(8.dp))

                    OutlinedButton(
                        onClick = onDismiss,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp),
                        shape = RoundedCornerShape(14.dp),
                        border = BorderStroke(1.dp, localShetabColors.current.borderLight)
                    ) { CancelButtonLabel() }
                }
            }
        }
    }
}

@Composable
private fun TestDialogIllustration() {
    // Children of a Box are drawn in order: the pale circle first, then the purple clipboard over
    // it, then the three sparkle icons on top.
    Box(modifier = Modifier.size(90.dp), contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .size(76.dp)
                .clip(CircleShape)
                .background(if (localShetabColors.current.isDark) Color(0xFF2E2452) else Color(0xFFEDE9FE))
        )

        Box(
            modifier = Modifier
                .size(46.dp, 54.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(TestDialogPurple),
            contentAlignment = Alignment.Center
        ) {
            // The small darker tab is aligned to the clipboard's top and then moved up 2dp.
            // Because the parent is clipped, the moved part is cut off at the clipboard's rounded
            // top.
            Box(
                modifier = Modifier
                    .width(18.dp)
                    .height(6.dp)
                    .clip(RoundedCornerShape(3.dp))
                    .background(Color(0xFF4F46E5))
                    .align(Alignment.TopCenter)
                    .offset(y = (-2).dp)
            )

            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color.White
            )
        }
        // Each sparkle is aligned to a corner and then offset inward, so the offset signs differ
        // by corner. Under the dialog's right-to-left layout, TopStart and TopEnd fall on mirrored
        // sides.
        Icon(Icons.Default.AutoAwesome, contentDescription = null, modifier = Modifier
            .size(12.dp)
            .align(Alignment.TopStart).offset(6.dp, 6.dp), tint = Color(0xFFA78BFA))
        Icon(Icons.Default.AutoAwesome, contentDescription = null, modifier = Modifier
            .size(10.dp)
            .align(Alignment.BottomEnd).offset((-4).dp, (-4).dp), tint = Color(0xFFFCA5A5))
        Icon(Icons.Default.AutoAwesome, contentDescription = null, modifier = Modifier
            .size(11.dp)
            .align(Alignment.TopEnd).offset((-6).dp, 8.dp), tint = Color(0xFF86EFAC))
    }
}

/**
 * Draws one labeled row (icon, title and subtitle, and a small number field) and does not keep its
 * own copy of the value. The caller owns the ASCII-digit string and receives every accepted edit
 * through onValueChange.
 */
@Composable
private fun TestResultItemCard(
    icon: ImageVector,
    iconBackground: Color,
    iconTint: Color,
    title: String,
    subtitle: String,
    chipBorder: Color,
    valueColor: Color,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = if (localShetabColors.current.isDark) Color(0xFF1E2038) else Color.White,
        border = BorderStroke(1.dp, testDialogBorder),
        shadowElevation = 0.5.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .background(iconBackground),
                contentAlignment = Alignment.Center
            ) {
                Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = iconTint)
            }
            Spacer(Modifier.width(10.dp))
            // The weight makes the text column take all width left over after the fixed icon and
            // the 82dp field, so long titles wrap instead of squeezing the input.
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = testDialogDark, fontSize = 13.5.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                Text(subtitle, color = testDialogMuted, fontSize = 11.sp, fontFamily = iranSansFontFamily)
            }
            Spacer(Modifier.width(8.dp))
            Surface(
                modifier = Modifier.width(82.dp).height(42.dp),
                shape = RoundedCornerShape(10.dp),
                color = if (localShetabColors.current.isDark) Color(0xFF121422) else Color.White,
                border = BorderStroke(1.2.dp, if (localShetabColors.current.isDark) chipBorder.copy(alpha = 0.6f) else chipBorder)
            ) {
                // An empty value stays empty, so the placeholder can show. Otherwise the caller's
                // ASCII digits are converted for display.
                val persianValue = value.takeIf { it.isNotEmpty() }?.toPersianNumber() ?: ""
                // The state is keyed on value, so whenever the caller's string changes the field
                // is rebuilt from it with the cursor placed at the end.
                var textFieldValue = remember(value) { mutableStateOf(TextFieldValue(persianValue, selection = TextRange(persianValue.length))) }
                BasicTextField(
                    value = textFieldValue.value,
                    onValueChange = { newValue ->
                        // Keep only digits, at most four; the caller receives ASCII digits, the field shows Persian ones
                        val filtered = newValue.text.filter { it.isDigit() || it.code in 0x06F0..0x06F9 }
                        if (filtered.length <= 4) {
                            // Maps Persian digits back to ASCII before reporting them. For
                            // example, a mixed "۱2" reaches the caller as "12".
                            val engOnly = filtered.map { c -> if (c.code in 0x06F0..0x06F9) (c.code - 0x06F0 + '0'.code).toChar() else c }.joinToString("")
                            onValueChange(engOnly)
                            val perFarsi = engOnly.toPersianNumber()
                            // The cursor is forced to the end after each accepted edit, because
                            // the displayed text is rebuilt and its length can differ from what
                            // was typed.
                            textFieldValue.value = newValue.copy(text = perFarsi, selection = TextRange(perFarsi.length))
                        }
                    },
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 6.dp),
                    textStyle = TextStyle(
                        color = valueColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = iranSansFontFamily,
                        textAlign = TextAlign.Center
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    decorationBox = { innerTextField ->
                        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                            // The placeholder depends on the caller's value, not on the field's
                            // text. It is drawn in the same Box as innerTextField, so the two
                            // overlap when centered.
                            if (value.isEmpty()) {
                                Text(
                                    placeholder,
                                    color = valueColor.copy(alpha = 0.5f),
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = iranSansFontFamily,
                                    textAlign = TextAlign.Center
                                )
                            }
                            innerTextField()
                        }
                    }
                )
            }
        }
    }
}

/** The submit button's content: the sparkle icon and the submit-and-complete text. */
@Composable
private fun RowScope.SubmitButtonLabel() = ComposableSingletonsTestResultsCompletionDialogKt.submitButtonContent(this)

/** The cancel button's content. */
@Composable
private fun RowScope.CancelButtonLabel() = ComposableSingletonsTestResultsCompletionDialogKt.cancelButtonContent(this)
