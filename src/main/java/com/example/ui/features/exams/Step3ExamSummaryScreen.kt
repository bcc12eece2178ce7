package com.example.ui.features.exams

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Step 3 of building an exam: what it holds, its name and time, and the start.
 */
@Composable
fun Step3ExamSummaryScreen(
    chapterConfigs: Map<String, ChapterQuestionConfig>,
    examName: MutableState<String>,
    examTimeMinutes: MutableState<String>,
    onBack: () -> Unit,
    onStart: () -> Unit
) {
    val colors = LocalShetabColors.current
    Column(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            items(chapterConfigs.values.toList(), key = { it.configId }) { config ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = colors.cardBg)
                ) {
                    Row(Modifier.padding(12.dp)) {
                        Column(Modifier.weight(1f)) {
                            Text(config.chapterName, fontWeight = FontWeight.Bold, fontSize = 13.sp, color = colors.primaryText, fontFamily = iranSansFontFamily)
                            Text(config.bookName, fontSize = 11.sp, color = colors.secondaryText, fontFamily = iranSansFontFamily)
                        }
                        Text("${config.totalCount.toPersianNumber()} سوال", fontSize = 12.sp, color = config.gradientColors.first(), fontFamily = iranSansFontFamily)
                    }
                }
            }
            item(key = "total") {
                Text(
                    "مجموع: ${chapterConfigs.values.sumOf { it.totalCount }.toPersianNumber()} سوال",
                    fontWeight = FontWeight.Bold,
                    color = colors.primaryText,
                    fontFamily = iranSansFontFamily
                )
            }
            item(key = "name") {
                OutlinedTextField(
                    value = examName.value,
                    onValueChange = { examName.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = `ComposableSingletons$BuildExamScreenKt`.examNameFieldLabel,
                    placeholder = ComposableSingletonsStep3ExamSummaryScreenKt.examTitlePlaceholder,
                    supportingText = `ComposableSingletons$BuildExamScreenKt`.examNameSupportingText,
                    singleLine = true
                )
            }
            item(key = "time") {
                OutlinedTextField(
                    value = examTimeMinutes.value,
                    onValueChange = { value -> examTimeMinutes.value = value.filter { it.isDigit() } },
                    modifier = Modifier.fillMaxWidth(),
                    label = `ComposableSingletons$BuildExamScreenKt`.examDurationFieldLabel,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
            }
        }
        Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            OutlinedButton(onClick = onBack, content = `ComposableSingletons$BuildExamScreenKt`.previousStepButtonLabel)
            Button(
                onClick = onStart,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF10B981)),
                content = `ComposableSingletons$BuildExamScreenKt`.startExamButtonLabel
            )
        }
    }
}
