/*
 * Holds fixed composable lambdas for the tickets screen as properties of one object, so each
 * lambda is created once and the same instance is reused on every recomposition. The receiver type
 * shows where each one goes: RowScope lambdas fill button content slots, LazyItemScope lambdas are
 * emitted as lazy list items, and lambdas with no receiver fill icon slots. Each Text uses
 * iranSansFontFamily, and tints come from SupportColors or Color.White.
 */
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
   * The button label is a 16dp add icon, a 6dp gap and then bold 12.5sp text meaning "new chat".
   * The icon has no content description because the text next to it already names the action.
   */
  var newChatButtonLabel: @Composable() (RowScope.() -> Unit) = @Composable {
    Icon(
      imageVector = Icons.Default.Add,
      contentDescription = null,
      modifier = Modifier.size(16.dp)
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
      text = "گفتگوی جدید",
      fontSize = 12.5.sp,
      fontWeight = FontWeight.Bold,
      fontFamily = iranSansFontFamily
    )
  }
    /**
     * With a private setter, the screen can read the lambda but only this object can replace it,
     * so every caller shares the same instance.
     */
    private set

  /**
   * This has the same layout as newChatButtonLabel, but the text means "start the first chat" and
   * is set at 13sp instead of 12.5sp.
   */
  var startFirstChatButtonLabel: @Composable() (RowScope.() -> Unit) = @Composable {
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
   * Adds 16dp of vertical space as a lazy list item.
   */
  var homeBottomSpacer: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    Spacer(modifier = Modifier.height(16.dp))
  }
    private set

  /**
   * This icon has no text beside it, so its content description, "ticket history", is the only
   * accessible label for it.
   */
  var ticketHistoryIcon: @Composable() () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Outlined.ChatBubbleOutline,
      contentDescription = "تاریخچه تیکت‌ها",
      modifier = Modifier.size(20.dp),
      tint = SupportColors.PrimaryPurple
    )
  }
    private set

  var backIcon: @Composable() () -> Unit = @Composable {
    Icon(
      imageVector = Icons.AutoMirrored.Default.ArrowBack,
      contentDescription = "بازگشت",
      modifier = Modifier.size(20.dp),
      tint = SupportColors.TextMuted
    )
  }
    private set

  /**
   * This is a larger version of the add-icon label: an 18dp icon, an 8dp gap and 14sp text meaning
   * "submit a new ticket".
   */
  var submitTicketButtonLabel: @Composable() (RowScope.() -> Unit) = @Composable {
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

  var newTicketGreeting: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    // The greeting runs over two lines because of the embedded newline. The second line asks the
    // user to choose the topic of their problem.
    AssistantMessageBubble("سلام! 👋 به بخش پشتیبانی نمونه خوش اومدید.\nبرای اینکه بتونیم در سریع‌ترین زمان کمکتون کنیم، لطفاً موضوع مشکلت رو انتخاب کن:",
        "")
  }
    private set

  var describeProblemPrompt: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    // Asks the user to describe the problem in full or attach a screenshot.
    AssistantMessageBubble("لطفاً توضیحات کامل مشکلت رو بنویس یا در صورت نیاز تصویر اسکرین‌شات ضمیمه کن تا بررسی کنیم:",
        "")
  }
    private set

  /**
   * Adds 10dp of vertical space as a lazy list item.
   */
  var promptSpacer: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    Spacer(modifier = Modifier.height(10.dp))
  }
    private set

  var welcomeMessage: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    AssistantMessageBubble("سلام! 👋 به بخش پشتیبانی نمونه خوش آمدید.", "")
  }
    private set

  var welcomeSpacer: @Composable() (LazyItemScope.() -> Unit) = @Composable {
    Spacer(modifier = Modifier.height(6.dp))
  }
    private set

  var assistantCopyIcon: @Composable() () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Outlined.ContentCopy,
      contentDescription = "کپی",
      modifier = Modifier.size(13.dp),
      tint = SupportColors.TextLight
    )
  }
    private set

  /**
   * This differs from assistantCopyIcon only in its tint: primary purple at 60% alpha instead of
   * the light text colour.
   */
  var userCopyIcon: @Composable() () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Outlined.ContentCopy,
      contentDescription = "کپی",
      modifier = Modifier.size(13.dp),
      tint = SupportColors.PrimaryPurple.copy(alpha = 0.6f)
    )
  }
    private set

  var removeImageIcon: @Composable() () -> Unit = @Composable {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "حذف تصویر",
      modifier = Modifier.size(16.dp),
      tint = SupportColors.TextLight
    )
  }
    private set

  /**
   * This label has text only and no icon, and it sets its colour to primary purple explicitly.
   */
  var drawerNewTicketButtonLabel: @Composable() (RowScope.() -> Unit) = @Composable {
    Text(
      text = "تیکت جدید",
      color = SupportColors.PrimaryPurple,
      fontSize = 12.5.sp,
      fontWeight = FontWeight.Bold,
      fontFamily = iranSansFontFamily
    )
  }
    private set

  var gotItButtonLabel: @Composable() (RowScope.() -> Unit) = @Composable {
    // Passing white explicitly overrides the content colour that Text would otherwise take from
    // the enclosing button.
    Text(
      text = "متوجه شدم",
      color = Color.White,
      fontSize = 14.sp,
      fontWeight = FontWeight.Bold,
      fontFamily = iranSansFontFamily
    )
  }
    private set

  var closeImageIcon: @Composable() () -> Unit = @Composable {
    // No modifier is passed, so the icon takes Icon's default size instead of a fixed dp value
    // like the other icons here.
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = "بستن",
      tint = Color.White
    )
  }
    private set
}
