/*
 * Holds three prebuilt composable lambdas, each the row-scoped content of a button on the exam
 * report card. They are built once when the object initializes and handed out through getters, so
 * every caller gets the same lambda instance. Two of them place an 18dp icon beside a 12sp bold
 * label inside their own Row. The third is a plain white label in iranSansFontFamily.
 */
package com.example.ui.features.exams

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Article
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

internal object `ComposableSingletons$ExamReportCardScreenKt` {
  private val backToExamsButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "بازگشت به آزمون‌ها", fontFamily = iranSansFontFamily, color =
        Color.White)
  }

  /**
   * The inner Row spaces the icon and text 6dp apart and centers them vertically, whatever
   * arrangement the enclosing button applies to its RowScope content.
   */
  private val viewAnswerSheetButtonContent: @Composable RowScope.() -> Unit = {
    Row(
      horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment =
          Alignment.CenterVertically,
    ) {
      // With a null contentDescription the icon is treated as decorative, so accessibility
      // services announce only the label next to it.
      Icon(imageVector = Icons.Outlined.Article, contentDescription = null,
          modifier = Modifier.size(18.dp), tint = Color.White)
      Text(text = "مشاهده پاسخنامه تشریحی", fontFamily = iranSansFontFamily, color =
          Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
  }

  private val backToExamBankButtonContent: @Composable RowScope.() -> Unit = {
    Row(
      horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment =
          Alignment.CenterVertically,
    ) {
      // The icon tint and the text color share 0xFF6366F1, so changing one without the other makes
      // the two parts of the button differ.
      Icon(imageVector = Icons.Outlined.Refresh, contentDescription = null,
          modifier = Modifier.size(18.dp), tint = Color(0xFF6366F1))
      Text(text = "بازگشت به بانک آزمون‌ها", fontFamily =
          iranSansFontFamily, color = Color(0xFF6366F1), fontSize = 12.sp, fontWeight =
          FontWeight.Bold)
    }
  }

  fun getViewAnswerSheetButtonContent(): @Composable RowScope.() -> Unit = viewAnswerSheetButtonContent

  fun getBackToExamBankButtonContent(): @Composable RowScope.() -> Unit = backToExamBankButtonContent

  fun getBackToExamsButtonLabel(): @Composable RowScope.() -> Unit = backToExamsButtonLabel
}
