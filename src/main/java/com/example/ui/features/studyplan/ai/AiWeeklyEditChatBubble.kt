/*
 * Renders one message of the AI weekly-edit chat as a right-to-left row made of an avatar and a
 * bubble, whose colours, corners and shadow depend on whether the message is from the user, from
 * the assistant, or is an error. Inside the bubble the message text comes first. Optional sections
 * follow that only assistant messages show: plan changes, derived changes, affected weekdays and a
 * multiple-choice question. After them come Edit and Copy actions for error messages and a clock
 * time from formatChatTime. The composable keeps no state of its own: the answered options come in
 * on the message, and taps go back to the caller through onOptionSelected and onEdit.
 */
package com.example.ui.features.studyplan.ai

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.RadioButtonChecked
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.domain.date.DateTransformer
import com.example.ui.theme.iranSansFontFamily
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale

/**
 * Chat bubble for the AI weekly edit feature.
 *
 * - Plan changes (direct or applied): shown only on ASSISTANT messages
 * - Derived changes: shown only on ASSISTANT messages
 * - Affected days and multiple-choice interactions: shown only on ASSISTANT messages
 * - Error bubbles get Edit and Copy actions
 */
@Composable
fun AiWeeklyEditChatBubble(
    message: ChatMessage,
    modifier: Modifier = Modifier,
    readOnly: Boolean = false,
    onOptionSelected: (interactionId: String, optionId: String, optionLabel: String) -> Unit = { _, _, _ -> },
    onEdit: () -> Unit = {},
) {
    // Only the USER role counts as the user side, so every other role is laid out and filtered as
    // an assistant message.
    val isUser = message.role == ChatMessageRole.USER
    // isError does not depend on role, and every colour choice below checks it before isUser, so
    // an errored user message also gets error colours and the error action row.
    val isError = message.isError
    val timestamp = message.timestampMs
    // The clipboard manager and context are read here during composition because CompositionLocal
    // values cannot be read inside the plain onClick lambda of the Copy action further down.
    val clipboardManager = LocalClipboardManager.current
    val context = LocalContext.current
    // Force RTL so all inner views mirror correctly for Farsi layout
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Rtl,
    ) {
        // ── Main row ─────────────────────────────────────────────────────────
        Row(
            modifier = modifier
                .fillMaxWidth(),
            horizontalArrangement = if (isUser) Arrangement.Start else Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // Avatar (user side RTL-left = start; AI side RTL-right = end)
            if (isUser) {
                // The user avatar is declared before the bubble. Under RTL, Arrangement.Start is
                // the right edge, so the avatar sits at the far right and the bubble sits to its
                // left.
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(Color(0xFFE2E8F0)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Default.Person,
                        contentDescription = stringResource(R.string.weekly_planner_chat_user_avatar_desc),
                        modifier = Modifier.size(19.dp),
                        tint = Color(0xFF64748B),
                    )
                }
                // This gap belongs to the user avatar branch. The assistant branch adds its own
                // gap before its avatar, so each avatar gets exactly one 8dp gap next to the
                // bubble.
                Spacer(Modifier.width(8.dp))
            }

            // ── Bubble ───────────────────────────────────────────────────
            Surface(
                modifier = Modifier.weight(1f, fill = false),
                shape = RoundedCornerShape(
                    topStart = 8.dp,
                    topEnd = 8.dp,
                    bottomStart = if (isUser) 2.dp else 8.dp,
                    bottomEnd = if (isUser) 8.dp else 2.dp,
                ),
                color = when {
                    // The error colour wins over the user colour because this branch is checked
                    // first. Assistant messages that are not errors fall through to white.
                    isError -> Color(0xFFFEF2F2)
                    isUser -> AiWeeklyPlanTheme.chatUserBubbleBg
                    else -> Color.White
                },
                tonalElevation = 0.dp,
                shadowElevation = if (isUser) 0.dp else 1.dp,
                border = when {
                    // Error bubbles and assistant bubbles get a 1dp outline. Non-error user
                    // bubbles get none and rely on their fill colour alone.
                    isError -> androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFFECACA))
                    !isUser -> androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFF1F5F9))
                    else -> null
                },
            ) {
                // direction is inherited from the outer CompositionLocalProvider (RTL set above)
                Column(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // ── Bubble text ──────────────────────────────────────
                    Text(
                        text = message.text,
                        color = when {
                            // The text colour follows the same precedence as the fill: error
                            // first, then user, then assistant.
                            isError -> Color(0xFF991B1B)
                            isUser -> Color(0xFF1E293B)
                            else -> Color(0xFF334155)
                        },
                        fontSize = 12.sp,
                        fontFamily = iranSansFontFamily,
                        lineHeight = 20.sp,
                    )

                    // ── Plan changes section: applied changes on assistant messages. ──
                    // Prefer directChanges; fall back to appliedChanges.
                    val directChanges = message.directChanges ?: message.appliedChanges
                    // The elvis operator above falls back only when directChanges is null. If
                    // directChanges is an empty list and appliedChanges has two items, the section
                    // stays hidden.
                    if (!isUser && !directChanges.isNullOrEmpty()) {
                        Spacer(Modifier.height(8.dp))
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(6.dp))
                                .background(Color(0xFFF8FAFC))
                                .padding(8.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // The section heading is a fixed literal rather than a string
                            // resource, so it does not change with the app language.
                            Text(
                                text = "تغییر اصلی",
                                color = Color(0xFF334155),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily,
                                modifier = Modifier.padding(bottom = 2.dp),
                            )
                            // Each change gets one row with a check icon. The row text falls back
                            // from descriptionFa to targetFa to op, skipping blank strings, so a
                            // change with only an op still shows something.
                            directChanges.forEach { c ->
                                // Show Farsi summary; fall back to target name, then to the op
                                val summaryText = c.descriptionFa?.takeIf { it.isNotBlank() }
                                    ?: c.targetFa?.takeIf { it.isNotBlank() }
                                    ?: c.op
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The icon has a null contentDescription, which keeps the
                                    // decorative check out of accessibility readouts.
                                    Icon(
                                        imageVector = Icons.Default.Check,
                                        contentDescription = null,
                                        modifier = Modifier.size(13.dp),
                                        tint = Color(0xFF10B981),
                                    )
                                    Text(
                                        text = summaryText,
                                        color = Color(0xFF475569),
                                        fontSize = 11.sp,
                                        fontFamily = iranSansFontFamily,
                                    )
                                }
                            }
                        }
                    }

                    // ── Derived impacts: ONLY applied to ASSISTANT messages ──
                    val derivedChanges = message.derivedChanges
                    // Derived changes use only derivedChanges, with no fallback field. They share
                    // the assistant-only and non-empty rule with the plan-changes section.
                    if (!isUser && !derivedChanges.isNullOrEmpty()) {
                        Spacer(Modifier.height(6.dp))
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(6.dp))
                                .background(Color(0xFFF1F5F9))
                                .padding(8.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Text(
                                text = "اثرهای حاصل از بازتنظیم برنامه",
                                color = Color(0xFF475569),
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = iranSansFontFamily,
                                modifier = Modifier.padding(bottom = 2.dp),
                            )
                            // This uses the same fallback chain as plan changes. For example,
                            // descriptionFa " " with targetFa null is skipped as blank and the row
                            // shows op.
                            derivedChanges.forEach { c ->
                                val summaryText = c.descriptionFa?.takeIf { it.isNotBlank() }
                                    ?: c.targetFa?.takeIf { it.isNotBlank() }
                                    ?: c.op
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // Derived rows use a bullet glyph instead of the check icon,
                                    // which sets them apart from the plan changes above.
                                    Text(
                                        text = "•",
                                        color = Color(0xFF6366F1),
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold,
                                    )
                                    Text(
                                        text = summaryText,
                                        color = Color(0xFF475569),
                                        fontSize = 11.sp,
                                        fontFamily = iranSansFontFamily,
                                    )
                                }
                            }
                        }
                    }

                    // ── Affected dates: only on assistant messages ─────────────
                    val affectedDates = message.affectedDates
                    // Affected dates show only on assistant messages whose list has at least one
                    // entry.
                    if (!isUser && !affectedDates.isNullOrEmpty()) {
                        Spacer(Modifier.height(6.dp))
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            Text(
                                text = "روزهای تحت تأثیر",
                                color = Color(0xFF64748B),
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = iranSansFontFamily,
                            )
                            // All day chips sit in one Row in list order. Under RTL, the first
                            // date is at the right.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Each entry turns into one chip whose label is the weekday name
                                // when the entry parses as a date.
                                affectedDates.forEach { date ->
                                    // Unparseable dates are shown as-is
                                    val dayName = runCatching {
                                        // LocalDate.parse accepts only ISO yyyy-MM-dd text. Any
                                        // exception from parsing or from the weekday lookup is
                                        // caught by runCatching, and getOrDefault then shows the
                                        // raw string unchanged.
                                        DateTransformer.getPersianDayOfWeekName(
                                            LocalDate.parse(date),
                                        )
                                    }.getOrDefault(date)
                                    Box(
                                        modifier = Modifier
                                            .clip(RoundedCornerShape(4.dp))
                                            .background(Color(0xFFEDE9FE))
                                            .padding(horizontal = 6.dp, vertical = 2.dp),
                                        contentAlignment = Alignment.TopStart,
                                    ) {
                                        Text(
                                            text = dayName,
                                            color = Color(0xFF6D28D9),
                                            fontSize = 10.sp,
                                            fontWeight = FontWeight.Medium,
                                            fontFamily = iranSansFontFamily,
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // ── Multiple-choice interaction ─────────
                    // Only shown on ASSISTANT messages. After answered, the
                    // chosen option stays highlighted and others are muted.
                    val interaction = message.interaction
                    // The question block appears only for assistant messages whose interaction has
                    // at least one option. An interaction with only a question is never shown.
                    if (!isUser && interaction != null && interaction.options.isNotEmpty()) {
                        // Answered means the ID list is present, even if it is empty. With an
                        // empty list, every option renders muted, none is picked, and none can be
                        // tapped.
                        val isAnswered = message.answeredOptionIds != null
                        val answeredIds = message.answeredOptionIds.orEmpty()
                        Spacer(Modifier.height(10.dp))
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // Interaction question — only added when distinct
                            // from the bubble text.
                            if (interaction.question.isNotBlank() && interaction.question != message.text) {
                                Text(
                                    text = interaction.question,
                                    color = Color(0xFF475569),
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = iranSansFontFamily,
                                    modifier = Modifier.padding(bottom = 2.dp),
                                )
                            }
                            // isPicked is a plain contains check. If answeredOptionIds holds
                            // several IDs, every matching option is highlighted.
                            interaction.options.forEach { opt ->
                                val isPicked = answeredIds.contains(opt.id)
                                // Options can be tapped only before an answer exists and when
                                // readOnly is false. readOnly on its own blocks taps but keeps the
                                // unanswered colours.
                                val tappable = !isAnswered && !readOnly
                                // There are three states. A picked option gets the highlight fill.
                                // An unpicked option after an answer gets a muted fill. Any option
                                // before an answer gets the neutral fill. The border and label
                                // colours below follow the same three-way order.
                                val bgColor = when {
                                    isPicked -> Color(0xFFEDE9FE)
                                    isAnswered -> Color(0xFFF8FAFC)
                                    else -> Color(0xFFFAFAFA)
                                }
                                val borderColor = when {
                                    isPicked -> AiWeeklyPlanTheme.primaryPurple
                                    isAnswered -> Color(0xFFE2E8F0)
                                    else -> Color(0xFFE0E7FF)
                                }
                                val labelColor = when {
                                    isPicked -> AiWeeklyPlanTheme.primaryPurple
                                    isAnswered -> Color(0xFF94A3B8)
                                    else -> Color(0xFF1E293B)
                                }
                                // The modifier order matters here. clip comes before clickable, so
                                // the ripple stays inside the rounded shape. padding comes after
                                // clickable, so the padded area is part of the tap target.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(RoundedCornerShape(8.dp))
                                        .background(bgColor)
                                        .border(1.dp, borderColor, RoundedCornerShape(8.dp))
                                        .clickable(enabled = tappable) {
                                            // The callback receives the interaction ID plus the
                                            // option's ID and label. This composable records
                                            // nothing itself, so the highlight appears only once
                                            // the caller supplies a message with answeredOptionIds
                                            // set.
                                            onOptionSelected(
                                                interaction.interactionId,
                                                opt.id,
                                                opt.label,
                                            )
                                        }
                                        .padding(horizontal = 12.dp, vertical = 8.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The radio icon and its tint depend only on isPicked.
                                    // Unpicked options look the same before and after an answer.
                                    Icon(
                                        imageVector = if (isPicked) {
                                            Icons.Default.RadioButtonChecked
                                        } else {
                                            Icons.Default.RadioButtonUnchecked
                                        },
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp),
                                        tint = if (isPicked) {
                                            AiWeeklyPlanTheme.primaryPurple
                                        } else {
                                            Color(0xFF94A3B8)
                                        },
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    // weight(1f) gives the label column the rest of the row width,
                                    // so long labels wrap instead of pushing past the row.
                                    Column(
                                        modifier = Modifier.weight(1f),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start,
                                    ) {
                                        Text(
                                            text = opt.label,
                                            color = labelColor,
                                            fontSize = 12.sp,
                                            fontWeight = if (isPicked) FontWeight.Bold else FontWeight.Medium,
                                            fontFamily = iranSansFontFamily,
                                        )
                                        // The isNullOrBlank check lets opt.description be used
                                        // below as a non-null String, and it hides empty or
                                        // whitespace-only descriptions.
                                        if (!opt.description.isNullOrBlank()) {
                                            Spacer(Modifier.height(2.dp))
                                            // The description keeps its normal colour for the
                                            // picked option and for every option before an answer.
                                            // Only the other options fade after an answer.
                                            Text(
                                                text = opt.description,
                                                color = if (isPicked || !isAnswered) {
                                                    Color(0xFF64748B)
                                                } else {
                                                    Color(0xFFCBD5E1)
                                                },
                                                fontSize = 10.sp,
                                                fontFamily = iranSansFontFamily,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // ── Edit + Copy actions (only on ERROR bubbles) ──────
                    if (isError) {
                        // The action row appears only on error bubbles. The Edit surface calls the
                        // caller's onEdit unchanged, and the Copy surface places the full message
                        // text on the clipboard.
                        Spacer(Modifier.height(8.dp))
                        // Edit + Copy action row
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Edit button
                            Surface(
                                onClick = onEdit,
                                shape = RoundedCornerShape(6.dp),
                                tonalElevation = 0.dp,
                                shadowElevation = 0.dp,
                                color = Color.White,
                                border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFFCA5A5)),
                            ) {}
                            // Copy puts message.text on the clipboard as an AnnotatedString and
                            // then shows a short toast from a string resource to confirm it.
                            Surface(
                                onClick = {
                                    clipboardManager.setText(AnnotatedString(message.text))
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.chat_message_copied_toast),
                                        Toast.LENGTH_SHORT,
                                    ).show()
                                },
                                shape = RoundedCornerShape(6.dp),
                                tonalElevation = 0.dp,
                                shadowElevation = 0.dp,
                                color = Color.White,
                                border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFE2E8F0)),
                            ) {}
                        }
                    }

                    // ── Timestamp ──
                    Spacer(Modifier.height(4.dp))
                    // The time row aligns to End for the user and to Start for the assistant.
                    // Under RTL, that places the user's time at the bubble's left and the
                    // assistant's at its right.
                    Row(
                        modifier = Modifier.align(
                            if (isUser) Alignment.End else Alignment.Start,
                        ),
                        horizontalArrangement = Arrangement.spacedBy(3.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // timestampMs is formatted on every recomposition, with no caching.
                        Text(
                            text = formatChatTime(timestamp),
                            color = Color(0xFF94A3B8),
                            fontSize = 9.sp,
                            fontFamily = iranSansFontFamily,
                        )
                    }
                }
            }

            // AI side avatar
            if (!isUser) {
                // The assistant avatar comes after the bubble. With Arrangement.End under RTL the
                // whole row hugs the left edge, so the avatar sits at the far left.
                Spacer(Modifier.width(8.dp))
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(Color(0xFFEDE9FE)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Default.AutoAwesome,
                        contentDescription = stringResource(R.string.weekly_planner_chat_ai_avatar_desc),
                        modifier = Modifier.size(17.dp),
                        tint = AiWeeklyPlanTheme.primaryPurple,
                    )
                }
            }
        }
    }
}

// ─── Helpers ─────────────────────────────────────────────────────────────────

private fun formatChatTime(timestampMs: Long): String {
    // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
    // threads. The pattern gives zero-padded 24-hour time in the device's default zone and locale:
    // an instant at 9:07:45 local time prints as 09:07, and seconds are dropped.
    return SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timestampMs))
}
