/*
 * Provides a reusable bold retry label, typed as RowScope content so it fits row-based slots such
 * as a button's content.
 */
package com.example.ui.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.iranSansFontFamily

/**
 * A top-level val keeps one lambda instance, so all callers share it.
 */
val retryTextLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.home_chart_retry),
        fontFamily = iranSansFontFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 12.sp
    )
}
