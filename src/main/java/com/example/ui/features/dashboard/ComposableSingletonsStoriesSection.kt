/*
 * Provides stateless composable lambdas for the stories section. These are button contents for
 * clearing all stories, confirming and sending a story, a close icon, and label and placeholder
 * pairs for three text fields: the short circle title, the full title and the body. The
 * RowScope-receiver lambdas fit button content slots, and the plain ones fit text field label and
 * placeholder slots. None of them sets a font family, so text falls back to the LocalTextStyle of
 * the enclosing component instead of iranSansFontFamily.
 */
package com.example.ui.features.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Sets only the red color, so size and weight come from the enclosing button's text style.
 */
internal val storiesClearAllText: @Composable() RowScope.() -> Unit = { 
    Text(
        text = "پاک کردن همه", 
        color = Color(0xFFF44336)
    )
}

/**
 * Uses a white tint and an English content description, which differs from the grey close icons of
 * the promo dialogs.
 */
internal val storiesCloseIcon: @Composable() () -> Unit = { 
    Icon(
        imageVector = Icons.Default.Close, 
        contentDescription = "Close", 
        modifier = Modifier.size(20.dp),
        tint = Color.White
    )
}

internal val storiesConfirmText: @Composable() RowScope.() -> Unit = { 
    Text("متوجه شدم و تایید", fontSize = 15.sp, fontWeight = FontWeight.Bold)
}

/**
 * Places a 16dp send icon, an 8dp gap and a bold label in the button's row. The null content
 * description leaves the label as the only spoken text.
 */
internal val storiesSendContent: @Composable() RowScope.() -> Unit = { 
    Icon(imageVector = Icons.Default.Send, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(8.dp))
    Text(text = "ارسال استوری به کاربران", fontSize = 13.sp, fontWeight = FontWeight.Bold)
}

internal val storiesShortTitleLabel: @Composable() () -> Unit = { 
    Text("عنوان کوتاه روی دایره (حداکثر ۱۲ حرف)")
}

internal val storiesShortTitlePlaceholder: @Composable() () -> Unit = { 
    Text("مثال: هدیه شتاب")
}

internal val storiesFullTitleLabel: @Composable() () -> Unit = { 
    Text("عنوان کامل داخل استوری")
}

internal val storiesFullTitlePlaceholder: @Composable() () -> Unit = { 
    Text("مثال: 🎁 فعال\u200cسازی آزمون جامع آزمایشی رایگان!")
}

internal val storiesBodyLabel: @Composable() () -> Unit = { 
    Text("متن و پیام اصلی استوری")
}

internal val storiesBodyPlaceholder: @Composable() () -> Unit = { 
    Text("پیام کامل خود را درباره خبر، زمان یا نحوه دسترسی بنویسید...")
}
