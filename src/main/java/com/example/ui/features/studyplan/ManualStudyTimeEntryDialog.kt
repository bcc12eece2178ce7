package com.example.ui.features.studyplan

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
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
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.local.entity.ManualTimeEntryEntity
import com.example.domain.date.DateTransformer
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.iranSansFontFamily
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

@Composable
fun ManualStudyTimeEntryDialog(
    taskId: String,
    taskTitle: String,
    source: String = "MANUAL",
    entity: ManualTimeEntryEntity? = null,
    initialDate: String? = null,
    onDismiss: () -> Unit,
    onSave: (startIso: String, endIso: String, note: String?) -> Unit,
    onDelete: ((reason: String) -> Unit)? = null
) {
    val tzTehran = remember { ZoneId.of("Asia/Tehran") }
    val nowAtTehran = remember { ZonedDateTime.now(tzTehran) }

    // Parse existing entity or default
    val initStart = remember(entity) {
        entity?.startAt?.let { try { Instant.parse(it).atZone(tzTehran) } catch (e: Exception) { null } }
            ?: nowAtTehran.minusHours(1)
    }
    val initEnd = remember(entity) {
        entity?.endAt?.let { try { Instant.parse(it).atZone(tzTehran) } catch (e: Exception) { null } }
            ?: nowAtTehran
    }

    var dateIsoText by remember { 
        mutableStateOf(
            entity?.startAt?.let { try { Instant.parse(it).atZone(tzTehran).toLocalDate().toString() } catch (e: Exception) { null } }
                ?: initialDate
                ?: nowAtTehran.toLocalDate().toString()
        ) 
    }

    var startHourText by remember { mutableStateOf("%02d".format(initStart.hour)) }
    var startMinuteText by remember { mutableStateOf("%02d".format(initStart.minute)) }
    var endHourText by remember { mutableStateOf("%02d".format(initEnd.hour)) }
    var endMinuteText by remember { mutableStateOf("%02d".format(initEnd.minute)) }
    var spansNextDay by remember {
        mutableStateOf(
            entity?.let {
                try {
                    val s = Instant.parse(it.startAt).atZone(tzTehran).toLocalDate()
                    val e = Instant.parse(it.endAt).atZone(tzTehran).toLocalDate()
                    e.isAfter(s)
                } catch (e: Exception) { false }
            } ?: false
        )
    }

    var note by remember { mutableStateOf(entity?.note ?: "") }
    var deleteReason by remember { mutableStateOf("") }
    var showDeleteConfirm by remember { mutableStateOf(false) }

    // Validation
    val validation = remember(dateIsoText, startHourText, startMinuteText, endHourText, endMinuteText, spansNextDay) {
        val sh = startHourText.toIntOrNull()
        val sm = startMinuteText.toIntOrNull()
        val eh = endHourText.toIntOrNull()
        val em = endMinuteText.toIntOrNull()

        if (sh == null || sm == null || eh == null || em == null || sh !in 0..23 || sm !in 0..59 || eh !in 0..23 || em !in 0..59) {
            TimeValidation(null, null, 0, "ساعت یا دقیقه وارد شده نامعتبر است")
        } else {
            val parsedDate = try {
                LocalDate.parse(dateIsoText)
            } catch (e: Exception) {
                null
            }

            if (parsedDate == null) {
                TimeValidation(null, null, 0, "تاریخ نامعتبر است")
            } else {
                val startZoned = ZonedDateTime.of(parsedDate, LocalTime.of(sh, sm), tzTehran)
                val endDate = if (spansNextDay) parsedDate.plusDays(1) else parsedDate
                val endZoned = ZonedDateTime.of(endDate, LocalTime.of(eh, em), tzTehran)

                val startInstant = startZoned.toInstant()
                val endInstant = endZoned.toInstant()
                val durationSecs = endInstant.epochSecond - startInstant.epochSecond

                when {
                    durationSecs <= 0 -> {
                        TimeValidation(null, null, 0, "زمان پایان باید بعد از زمان شروع باشد")
                    }
                    durationSecs > 4 * 60 * 60 -> {
                        TimeValidation(null, null, 0, "مدت زمان نمی‌تواند بیشتر از ۴ ساعت باشد")
                    }
                    endInstant > Instant.now().plusSeconds(5 * 60) -> {
                        TimeValidation(null, null, 0, "امکان ثبت زمان در آینده وجود ندارد")
                    }
                    startInstant < Instant.now().minus(30, ChronoUnit.DAYS) -> {
                        TimeValidation(null, null, 0, "امکان ثبت زمان بیشتر از ۳۰ روز گذشته وجود ندارد")
                    }
                    else -> {
                        TimeValidation(startInstant.toString(), endInstant.toString(), durationSecs, null)
                    }
                }
            }
        }
    }

    val jDate = remember(dateIsoText) {
        try {
            DateTransformer.fromGregorianIsoToJalali(dateIsoText)
        } catch (e: Exception) {
            DateTransformer.getTodayJalali()
        }
    }

    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Surface(
                color = Color.White,
                shadowElevation = 8.dp,
                modifier = Modifier
                    .fillMaxWidth(0.92f)
                    .clip(RoundedCornerShape(24.dp))
                    .testTag("manual_study_time_dialog")
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp)
                        .verticalScroll(rememberScrollState())
                ) {
                    // 1. Header
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .clip(RoundedCornerShape(10.dp))
                                    .background(Color(0xFFEDE9FE)),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Default.AccessTime,
                                    contentDescription = null,
                                    tint = Color(0xFF7C3AED),
                                    modifier = Modifier.size(20.dp)
                                )
                            }
                            Spacer(modifier = Modifier.width(10.dp))
                            Column {
                                Text(
                                    text = if (entity == null) "ثبت زمان مطالعه" else "ویرایش زمان مطالعه",
                                    color = Color(0xFF1E293B),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold,
                                    fontFamily = iranSansFontFamily
                                )
                                Text(
                                    text = taskTitle.ifBlank { "تسک مطالعه" },
                                    color = Color(0xFF64748B),
                                    fontSize = 12.sp,
                                    fontFamily = iranSansFontFamily,
                                    maxLines = 1
                                )
                            }
                        }
                        IconButton(onClick = onDismiss, modifier = Modifier.size(32.dp)) {
                            Icon(Icons.Default.Close, contentDescription = null, tint = Color(0xFF9CA3AF), modifier = Modifier.size(16.dp))
                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // 2. Sync Status
                    if (entity != null) {
                        val statusColor = when (entity.syncStatus) {
                            "BLOCKED" -> Color(0xFFEF4444)
                            "PENDING" -> Color(0xFFD97706)
                            else -> Color(0xFF10B981)
                        }
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp))
                                .background(statusColor.copy(alpha = 0.1f))
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                if (entity.syncStatus == "BLOCKED") {
                                    Icon(Icons.Default.WarningAmber, contentDescription = null, tint = statusColor, modifier = Modifier.size(16.dp))
                                    Spacer(modifier = Modifier.width(6.dp))
                                }
                                Text(
                                    text = when (entity.syncStatus) {
                                        "BLOCKED" -> "خطای همگام‌سازی (مسدود)"
                                        "PENDING" -> "در انتظار همگام‌سازی"
                                        else -> "تأیید شده سرور"
                                    } + (entity.lastError?.let { " - $it" } ?: ""),
                                    color = statusColor,
                                    fontSize = 11.5.sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = iranSansFontFamily
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(12.dp))
                    }

                    // 3. Date Display
                    Card(
                        shape = RoundedCornerShape(14.dp),
                        colors = CardDefaults.cardColors(containerColor = Color(0xFFF8FAFC)),
                        border = BorderStroke(1.dp, Color(0xFFE2E8F0)),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 14.dp, vertical = 10.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "تاریخ مطالعه:",
                                color = Color(0xFF64748B),
                                fontSize = 12.5.sp,
                                fontFamily = iranSansFontFamily
                            )
                            Text(
                                text = DateTransformer.formatHeaderTitle(jDate),
                                color = Color(0xFF0F172A),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = iranSansFontFamily
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(14.dp))

                    // 4. Time Anchoring Inputs
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Start Time Column
                        Column(modifier = Modifier.weight(1f)) {
                            Text(text = "زمان شروع", color = Color(0xFF475569), fontSize = 12.sp, fontWeight = FontWeight.Medium, fontFamily = iranSansFontFamily)
                            Spacer(modifier = Modifier.height(4.dp))
                            TimeInputBox(
                                hour = startHourText,
                                minute = startMinuteText,
                                onHourChange = { if (it.length <= 2) startHourText = it },
                                onMinuteChange = { if (it.length <= 2) startMinuteText = it }
                            )
                        }

                        // End Time Column
                        Column(modifier = Modifier.weight(1f)) {
                            Text(text = "زمان پایان", color = Color(0xFF475569), fontSize = 12.sp, fontWeight = FontWeight.Medium, fontFamily = iranSansFontFamily)
                            Spacer(modifier = Modifier.height(4.dp))
                            TimeInputBox(
                                hour = endHourText,
                                minute = endMinuteText,
                                onHourChange = { if (it.length <= 2) endHourText = it },
                                onMinuteChange = { if (it.length <= 2) endMinuteText = it }
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    // 5. Midnight Toggle
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { spansNextDay = !spansNextDay }
                            .padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Column {
                            Text(
                                text = "عبور از نیمه‌شب (پایان در روز بعد)",
                                color = Color(0xFF334155),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = iranSansFontFamily
                            )
                            Text(
                                text = "برای جلساتی که بعد از ساعت ۲۴ پایان یافته‌اند",
                                color = Color(0xFF94A3B8),
                                fontSize = 10.5.sp,
                                fontFamily = iranSansFontFamily
                            )
                        }
                        Switch(
                            checked = spansNextDay,
                            onCheckedChange = { spansNextDay = it },
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = Color.White,
                                checkedTrackColor = Color(0xFF7C3AED)
                            )
                        )
                    }

                    Spacer(modifier = Modifier.height(10.dp))

                    // 6. Live Duration Preview or Validation Error
                    if (validation.error != null) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp))
                                .background(Color(0xFFFEF2F2))
                                .padding(10.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = validation.error,
                                color = Color(0xFFDC2626),
                                fontSize = 11.5.sp,
                                fontWeight = FontWeight.Medium,
                                fontFamily = iranSansFontFamily
                            )
                        }
                    } else {
                        // Duration preview
                        val durSecs = validation.durationSecs
                        val hours = durSecs / 3600
                        val mins = (durSecs % 3600) / 60
                        val durationStr = if (hours > 0) {
                            "${hours.toPersianNumber()} ساعت و ${mins.toPersianNumber()} دقیقه"
                        } else {
                            "${mins.toPersianNumber()} دقیقه"
                        }

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp))
                                .background(Color(0xFFF5F3FF))
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = "مدت زمان محاسبه‌شده: $durationStr",
                                color = Color(0xFF6D28D9),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = iranSansFontFamily
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(12.dp))

                    // 7. Note Field
                    OutlinedTextField(
                        value = note,
                        onValueChange = { if (it.length <= 500) note = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("یادداشت تکمیلی (اختیاری)", fontFamily = iranSansFontFamily, fontSize = 12.sp) },
                        singleLine = false,
                        maxLines = 3,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = Color(0xFF7C3AED),
                            unfocusedBorderColor = Color(0xFFE2E8F0)
                        )
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    // 8. Delete panel
                    if (showDeleteConfirm) {
                        Card(
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFFEF2F2)),
                            border = BorderStroke(1.dp, Color(0xFFFCA5A5)),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Column(modifier = Modifier.padding(12.dp)) {
                                Text(
                                    text = "دلیل ابطال این ثبت زمان را وارد کنید:",
                                    color = Color(0xFF991B1B),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = iranSansFontFamily
                                )
                                Spacer(modifier = Modifier.height(6.dp))
                                OutlinedTextField(
                                    value = deleteReason,
                                    onValueChange = { if (it.length <= 200) deleteReason = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    placeholder = { Text("مثلاً: ثبت تستی، اضافه‌شدهٔ اشتباه", fontFamily = iranSansFontFamily, fontSize = 11.5.sp) },
                                    singleLine = false,
                                    maxLines = 2,
                                    shape = RoundedCornerShape(8.dp)
                                )
                                Spacer(modifier = Modifier.height(8.dp))
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.End,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    OutlinedButton(
                                        onClick = { showDeleteConfirm = false },
                                        shape = RoundedCornerShape(8.dp)
                                    ) {
                                        Text("انصراف", color = Color(0xFF6B7280), fontSize = 11.5.sp, fontFamily = iranSansFontFamily)
                                    }
                                    Spacer(modifier = Modifier.width(8.dp))
                                    Button(
                                        onClick = {
                                            if (deleteReason.isNotBlank()) {
                                                onDelete?.invoke(deleteReason)
                                                onDismiss()
                                            }
                                        },
                                        enabled = deleteReason.isNotBlank(),
                                        shape = RoundedCornerShape(8.dp),
                                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFDC2626))
                                    ) {
                                        Text("ابطال زمان", color = Color.White, fontSize = 11.5.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                                    }
                                }
                            }
                        }
                        Spacer(modifier = Modifier.height(12.dp))
                    }

                    // 9. Actions Row Footer
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        if (entity != null && onDelete != null && !showDeleteConfirm) {
                            OutlinedButton(
                                onClick = { showDeleteConfirm = true },
                                shape = RoundedCornerShape(12.dp),
                                border = BorderStroke(1.dp, Color(0xFFFCA5A5)),
                                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFFEF4444))
                            ) {
                                Text("حذف زمان", fontSize = 12.sp, fontWeight = FontWeight.Medium, fontFamily = iranSansFontFamily)
                            }
                        }
                        Button(
                            onClick = {
                                val vStart = validation.startIso
                                val vEnd = validation.endIso
                                if (vStart != null && vEnd != null) {
                                    onSave(vStart, vEnd, if (note.isBlank()) null else note)
                                    onDismiss()
                                }
                            },
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF7C3AED)),
                            enabled = validation.error == null
                        ) {
                            Text(
                                text = if (entity == null) "ثبت زمان مطالعه" else "ذخیره تغییرات",
                                fontSize = 13.sp,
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

@Composable
private fun TimeInputBox(
    hour: String,
    minute: String,
    onHourChange: (String) -> Unit,
    onMinuteChange: (String) -> Unit
) {
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = Color(0xFFF8FAFC),
        border = BorderStroke(1.dp, Color(0xFFCBD5E1))
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = hour,
                onValueChange = onHourChange,
                modifier = Modifier.width(48.dp),
                maxLines = 1,
                textStyle = TextStyle(
                    fontFamily = iranSansFontFamily,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color(0xFF7C3AED),
                    unfocusedBorderColor = Color.Transparent
                )
            )
            Text(":", color = Color(0xFF64748B), fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            OutlinedTextField(
                value = minute,
                onValueChange = onMinuteChange,
                modifier = Modifier.width(48.dp),
                maxLines = 1,
                textStyle = TextStyle(
                    fontFamily = iranSansFontFamily,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                ),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Color(0xFF7C3AED),
                    unfocusedBorderColor = Color.Transparent
                )
            )
        }
    }
}
