/*
 * Provides two stateless composable lambdas for the counselor introduction promo dialog. One is a
 * close icon for a plain content slot, and the other is a confirm label whose RowScope receiver
 * fits a Row-based button content slot. As top-level vals, each is created once and reused on
 * every recomposition.
 */
package com.example.ui.features.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.iranSansFontFamily

internal val counselorPromoCloseIcon: @Composable() () -> Unit = { 
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "بستن",
        modifier = Modifier.size(20.dp),
        tint = Color(0xFF94A3B8)
    )
}

/**
 * Uses the shared TextWhite color and medium weight, so it looks different from the bold
 * Color.White label in the report reward dialog.
 */
internal val counselorPromoConfirmText: @Composable() RowScope.() -> Unit = { 
    Text(
        text = "متوجه شدم",
        color = TextWhite,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = iranSansFontFamily
    )
}
