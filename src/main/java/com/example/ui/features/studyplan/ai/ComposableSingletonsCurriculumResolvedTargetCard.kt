/*
 * Holds a single RowScope composable that shows the localized change-action text at 12 sp in
 * iranSansFontFamily. It is kept as an object property so the same lambda instance is reused.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.example.ui.theme.iranSansFontFamily

object `ComposableSingletons$CurriculumResolvedTargetCardKt` {

    internal val changeButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            androidx.compose.ui.res.stringResource(com.example.R.string.curriculum_picker_change_action),
            fontFamily = iranSansFontFamily,
            fontSize = 12.sp)
    }
}
