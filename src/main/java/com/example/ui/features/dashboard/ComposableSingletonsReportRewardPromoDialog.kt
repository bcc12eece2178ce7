/*
 * Provides three stateless composable lambdas for the report reward promo dialog: a close icon,
 * the content of a retry button, and a confirm label. The last two take a RowScope receiver, so
 * their children are laid out horizontally inside a button's row slot. As top-level vals, each is
 * created once and reused on every recomposition.
 */
package com.example.ui.features.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import com.example.ui.theme.iranSansFontFamily

/**
 * Has the same vector, 20dp size and grey tint as counselorPromoCloseIcon, but is declared
 * separately for this dialog.
 */
internal val reportRewardCloseIcon: @Composable() () -> Unit = { 
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "بستن",
        modifier = Modifier.size(20.dp),
        tint = Color(0xFF94A3B8)
    )
}

/**
 * Lays out a 14dp refresh icon, a 4dp gap and the label in a row. The null content description
 * leaves the label as the only text given to accessibility services.
 */
internal val reportRewardRetryContent: @Composable() RowScope.() -> Unit = { 
    Icon(imageVector = Icons.Default.Refresh, contentDescription = null, modifier = Modifier.size(14.dp))
    Spacer(Modifier.width(4.dp))
    Text(text = "تلاش مجدد", fontSize = 11.sp, fontFamily = iranSansFontFamily)
}

/**
 * Sets Color.White and bold weight directly instead of using the TextWhite color from the
 * counselor dialog.
 */
internal val reportRewardConfirmText: @Composable() RowScope.() -> Unit = { 
    Text(
        text = "متوجه شدم", 
        color = Color.White, 
        fontSize = 13.sp, 
        fontWeight = FontWeight.Bold, 
        fontFamily = iranSansFontFamily
    )
}
