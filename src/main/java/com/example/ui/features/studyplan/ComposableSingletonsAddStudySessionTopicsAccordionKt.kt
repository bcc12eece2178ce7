/*
 * Holds two shared 16 dp icon lambdas tinted SessionSubtleGray, one drawn from a Material vector
 * and one from a drawable resource. Both have null content descriptions, so accessibility services
 * treat them as decorative. Each field returns the same instance on every read.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.R

/**
 * Both lambdas have the (Composer, Int) shape and are cast to it, with the unchecked-cast warning
 * suppressed.
 */
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsAddStudySessionTopicsAccordionKt {

    /** این بلوک آیکون کتاب را می‌سازد. */
    internal val bookIcon: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            303396003,
            false,
            @Composable {
                // MenuBook is auto-mirrored, so it flips in right-to-left layouts.
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.MenuBook,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = SessionSubtleGray,
                )
            },
        ) as Function2<Composer, Int, Unit>

    /** این بلوک آیکون فنجان قهوه را می‌سازد. */
    internal val coffeeCupIcon: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -867354804,
            false,
            @Composable {
                // painterResource loads ic_coffee_cup during composition, and Icon still applies
                // the tint over the drawn image.
                Icon(
                    painter = painterResource(R.drawable.ic_coffee_cup),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = SessionSubtleGray,
                )
            },
        ) as Function2<Composer, Int, Unit>
}
