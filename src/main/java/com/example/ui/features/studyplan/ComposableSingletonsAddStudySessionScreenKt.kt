/*
 * Holds shared composable lambdas for the add-session screen's task-name field, the modal's cancel
 * and confirm buttons, and the save-and-continue button. Two of them take only (Composer, Int) and
 * fit plain content slots. Three also take a RowScope receiver that they ignore, which matches
 * row-shaped content such as Material3 button content. Every field is read from the object, so
 * each use gets the same instance, and all of the text uses iranSansFontFamily.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R
import com.example.ui.theme.iranSansFontFamily

/**
 * Each composableLambdaInstance call takes an integer key that the Compose runtime uses to
 * identify the lambda, plus a false tracking flag. The result is then cast to the arity of its
 * field.
 */
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsAddStudySessionScreenKt {

    /** این بلوک متن راهنمای نام تسک را می‌سازد. */
    internal val taskNamePlaceholder: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1301415348,
            false,
            @Composable {
                // The placeholder and the clear icon share the gray 0xFF94A3B8, so changing one
                // without the other makes the field's hint and icon colors differ.
                Text(
                    text = stringResource(R.string.add_session_task_name_placeholder),
                    color = Color(0xFF94A3B8),
                    fontSize = 12.5.sp,
                    fontFamily = iranSansFontFamily,
                )
            },
        ) as Function2<Composer, Int, Unit>

    /** این بلوک آیکون پاک کردن متن را می‌سازد. */
    internal val clearTextIcon: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -143518318,
            false,
            @Composable {
                // The cancel and confirm labels below set no color, so Text falls back to the
                // content color their container provides. The save-and-continue label instead
                // forces white and uses a larger 15 sp size.
                Icon(
                    imageVector = Icons.Outlined.Close,
                    contentDescription = "\u067e\u0627\u06a9 \u06a9\u0631\u062f\u0646",
                    modifier = Modifier.size(18.dp),
                    tint = Color(0xFF94A3B8),
                )
            },
        ) as Function2<Composer, Int, Unit>

    /** این بلوک متن دکمهٔ «انصراف» را می‌سازد. */
    internal val taskNameCancelButtonLabel: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -1503977442,
            false,
            @Composable { _: RowScope ->
                Text(
                    text = stringResource(R.string.add_session_task_name_modal_cancel),
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily,
                )
            },
        ) as Function3<RowScope, Composer, Int, Unit>

    /** این بلوک متن دکمهٔ «تایید» را می‌سازد. */
    internal val taskNameConfirmButtonLabel: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -381444139,
            false,
            @Composable { _: RowScope ->
                Text(
                    text = stringResource(R.string.add_session_task_name_modal_confirm),
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily,
                )
            },
        ) as Function3<RowScope, Composer, Int, Unit>

    /** این بلوک متن دکمهٔ «ذخیره و ادامه» را می‌سازد. */
    internal val saveAndContinueButtonLabel: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            77993942,
            false,
            @Composable { _: RowScope ->
                Text(
                    text = stringResource(R.string.add_session_save_and_continue),
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily,
                )
            },
        ) as Function3<RowScope, Composer, Int, Unit>
}
