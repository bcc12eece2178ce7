/*
 * Holds one shared composable lambda that draws the back-arrow icon. Each read of the field
 * returns the same instance, so it stays stable across recompositions.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.R

/**
 * The cast narrows the returned lambda to the (Composer, Int) function type the field declares,
 * and the annotation silences the unchecked-cast warning.
 */
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsAddStudySessionComponentsKt {

    /** این بلوک آیکون فلش بازگشت را با رنگ سرمه‌ای می‌سازد. */
    internal val backIcon: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1523482630,
            false,
            @Composable {
                // AutoMirrored flips the arrow in right-to-left layouts, and the description comes
                // from resources so screen readers announce a localized label.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.study_plan_back),
                    modifier = Modifier.size(20.dp),
                    tint = SessionDarkNavy,
                )
            },
        ) as Function2<Composer, Int, Unit>
}
