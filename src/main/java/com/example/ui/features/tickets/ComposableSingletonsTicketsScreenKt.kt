package com.example.ui.features.tickets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.iranSansFontFamily

// Stateless composable lambdas shared by the tickets screen.
internal object `ComposableSingletons$TicketsScreenKt` {
  /**
   * Only this object assigns these slots, so callers always read the same lambda instance and
   * recomposition sees a stable reference.
   */
  var `lambda$723503214`: @Composable() (RowScope.() -> Unit) = @Composable {
    // The icon is decorative here because the Text in the same row carries the label, so screen
    // readers skip it.
    Icon(
      imageVector = Icons.Default.Add,
      contentDescription = null,
      modifier = Modifier.size(16.dp)
    )
    // The 6.dp gap sits between icon and label. The 18.dp icon variant below uses 8.dp.
    Spacer(modifier = Modifier.width(6.dp))
    Text(
      text = "گفتگوی جدید",
      fontSize = 12.5.sp,
      fontWeight = FontWeight.Bold,
      fontFamily = iranSansFontFamily
    )
  }
    private set

  var `lambda$-498552018`: @Composable() (RowScope.() -> Unit) = @Composable {
    Icon(
      imageVector = Icons.Default.Add,
      contentDescription = null,
      modifier = Modifier.size(16.dp)
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
      text = "شروع اولین گفتگو",
      fontSize = 13.sp,
      fontWeight = FontWeight.Bold,
      fontFamily = iranSansFontFamily
    )
  }
    private set

  /**
   * LazyItemScope lambdas are meant to be passed as item content to a lazy list, here as a fixed
   * 16.dp gap item.
   */
  var `lambda$1913103647`: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    Spacer(modifier = Modifier.height(16.dp))
  }
    private set

  /**
   * Icon-only content needs a contentDescription, since nothing else in the slot labels it for
   * accessibility.
   */
  var `lambda$-277329360`: @Composable() () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Outlined.ChatBubbleOutline,
      contentDescription = "تاریخچه تیکت‌ها",
      modifier = Modifier.size(20.dp),
      tint = SupportColors.PrimaryPurple
    )
  }
    private set

  var `lambda$-529355815`: @Composable() () -> Unit = @Composable {
    Icon(
      imageVector = Icons.AutoMirrored.Default.ArrowBack,
      contentDescription = "بازگشت",
      modifier = Modifier.size(20.dp),
      tint = SupportColors.TextMuted
    )
  }
    private set

  var `lambda$-1398380556`: @Composable() (RowScope.() -> Unit) = @Composable {
    Icon(
      imageVector = Icons.Default.Add,
      contentDescription = null,
      modifier = Modifier.size(18.dp)
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(
      text = "ثبت تیکت جدید",
      fontSize = 14.sp,
      fontWeight = FontWeight.Bold,
      fontFamily = iranSansFontFamily
    )
  }
    private set

  var `lambda$506478552`: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    AssistantMessageBubble("سلام! 👋 به بخش پشتیبانی نمونه خوش اومدید.\nبرای اینکه بتونیم در سریع‌ترین زمان کمکتون کنیم، لطفاً موضوع مشکلت رو انتخاب کن:",
        "")
  }
    private set

  var `lambda$389818026`: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    AssistantMessageBubble("لطفاً توضیحات کامل مشکلت رو بنویس یا در صورت نیاز تصویر اسکرین‌شات ضمیمه کن تا بررسی کنیم:",
        "")
  }
    private set

  var `lambda$-781574384`: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    Spacer(modifier = Modifier.height(10.dp))
  }
    private set

  var `lambda$-966513768`: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    AssistantMessageBubble("سلام! 👋 به بخش پشتیبانی نمونه خوش آمدید.", "")
  }
    private set

  var `lambda$1937054048`: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    Spacer(modifier = Modifier.height(6.dp))
  }
    private set

  var `lambda$310945559`: @Composable() () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Outlined.ContentCopy,
      contentDescription = "کپی",
      modifier = Modifier.size(13.dp),
      tint = SupportColors.TextLight
    )
  }
    private set

  var `lambda$-1866054798`: @Composable() () -> Unit = @Composable {
    // This is the same copy icon as the one above, tinted purple at 60% alpha instead of
    // textLight.
    Icon(
      imageVector = Icons.Outlined.ContentCopy,
      contentDescription = "کپی",
      modifier = Modifier.size(13.dp),
      tint = SupportColors.PrimaryPurple.copy(alpha = 0.6f)
    )
  }
    private set

  /**
   * This close icon carries its own description because it stands alone as the remove action.
   */
  var `lambda$-1220898842`: @Composable() () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "حذف تصویر",
      modifier = Modifier.size(16.dp),
      tint = SupportColors.TextLight
    )
  }
    private set

  var `lambda$673985959`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(
      text = "تیکت جدید",
      color = SupportColors.PrimaryPurple,
      fontSize = 12.5.sp,
      fontWeight = FontWeight.Bold,
      fontFamily = iranSansFontFamily
    )
  }
    private set

  var `lambda$750460795`: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(
      text = "متوجه شدم",
      color = Color.White,
      fontSize = 14.sp,
      fontWeight = FontWeight.Bold,
      fontFamily = iranSansFontFamily
    )
  }
    private set

  /**
   * No size modifier is set, so the Material Icon default of 24.dp applies, unlike the explicit
   * sizes elsewhere.
   */
  var `lambda$-49866017`: @Composable() () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "بستن",
      tint = Color.White
    )
  }
    private set
}
