/*
 * Holds fixed Compose content lambdas as vals of a singleton object, so each is created once and
 * the same instance is reused. Placeholder blocks emit one Text; button blocks lay out an optional
 * icon, a fixed-width Spacer and a bold label in the caller's Row, reading no state.
 */
package com.example.ui.features.trouble

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddComment
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shared composable content blocks used by the peer trouble screen.
 */
object ComposableSingletonsPeerTroubleScreenKt {
    internal val searchPlaceholder: @Composable () -> Unit = { ->
        Text("جستجو در بین سوالات، درس‌ها یا نام رفقا...", fontSize = 12.sp)
    }

    /**
     * The RowScope receiver lets it fill a Row-based content slot; the icon has a null content
     * description, leaving the Text as the spoken label.
     */
    internal val newQuestionButtonContent: @Composable RowScope.() -> Unit = { ->
        Icon(Icons.Default.AddComment, contentDescription = null)
        Spacer(Modifier.width(6.dp))
        Text("طرح سوال جدید", fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }

    internal val replyPlaceholder: @Composable () -> Unit = { ->
        Text("پاسخ علمی یا راهنمایی خودت رو بنویس...", fontSize = 11.sp)
    }

    /**
     * The 14.dp icon and 4.dp gap are smaller than the new-question block's 6.dp gap, matching its
     * 9.sp label.
     */
    internal val galleryButtonContent: @Composable RowScope.() -> Unit = { ->
        Icon(Icons.Default.PhotoLibrary, contentDescription = null, modifier = Modifier.size(14.dp))
        Spacer(Modifier.width(4.dp))
        Text("از گالری گوشی", fontSize = 9.sp, fontWeight = FontWeight.Bold)
    }

    internal val cameraButtonContent: @Composable RowScope.() -> Unit = { ->
        Icon(Icons.Default.PhotoCamera, contentDescription = null, modifier = Modifier.size(14.dp))
        Spacer(Modifier.width(4.dp))
        Text("گرفتن عکس جدید", fontSize = 9.sp, fontWeight = FontWeight.Bold)
    }

    internal val questionTextPlaceholder: @Composable () -> Unit = { ->
        Text("متن کامل اشکال درسی یا سوال گزینه ای رو بنویسید...", fontSize = 11.sp)
    }

    internal val sendButtonContent: @Composable RowScope.() -> Unit = { ->
        Text("ارسال", fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * This is the only block that sets a text color, forcing white instead of inheriting the
     * container's content color.
     */
    internal val publishQuestionButtonContent: @Composable RowScope.() -> Unit = { ->
        Text("ثبت و انتشار سوال", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}
