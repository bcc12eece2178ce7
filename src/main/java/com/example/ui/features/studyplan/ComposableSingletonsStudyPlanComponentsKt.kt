/*
 * Holds ready-made composable lambdas for the study-plan screen: button labels, small badges, and
 * navigation, close, add and plus/minus controls, each drawing a single Icon or Text, or a short
 * Icon-and-Text row. Each value is a property of one object, so its lambda is built once on first
 * access and the same instance is handed to every caller on every recomposition. Lambdas with a
 * RowScope receiver fit row-content slots such as Material3 button content, while the others take
 * no receiver. No state is shared between them and no call order is required.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.R
import com.example.ui.theme.iranSansFontFamily

object ComposableSingletonsStudyPlanComponentsKt {
    /**
     * The RowScope receiver lets this be passed directly as the content of a row-based slot. The
     * label is a fixed literal rather than a string resource, so it does not follow the app's
     * localized resources, like most labels in this object.
     */
    @get:JvmName("getLambda\$_1138888034\$app")
    val confirmButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            "تایید",
            color = Color.White,
            fontSize = 14.5.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * A right chevron at 20dp tinted planPurple. previousMonthIcon mirrors it with the left
     * chevron, so swapping the two would reverse the arrows shown for month navigation.
     */
    @get:JvmName("getLambda\$_1333551853\$app")
    val nextMonthIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.KeyboardArrowRight,
            contentDescription = "ماه بعد",
            modifier = Modifier.size(20.dp),
            tint = planPurple
        )
    }

    @get:JvmName("getLambda\$_1765862532\$app")
    val previousMonthIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.KeyboardArrowLeft,
            contentDescription = "ماه قبل",
            modifier = Modifier.size(20.dp),
            tint = planPurple
        )
    }

    /**
     * Uses ArrowBack rather than the chevrons used for months, at the same 20dp size and tint.
     * nextDayIcon is its ArrowForward counterpart.
     */
    @get:JvmName("getLambda\$20679222\$app")
    val previousDayIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.ArrowBack,
            contentDescription = "روز قبل",
            modifier = Modifier.size(20.dp),
            tint = planPurple
        )
    }

    /**
     * fillMaxSize makes the Box take all the space the slot allows, so Alignment.Center puts the
     * text in the middle of the slot rather than at its start. It differs from editLabel only in
     * font size, 11sp against 11.5sp.
     */
    @get:JvmName("getLambda\$_175212040\$app")
    val smallEditLabel: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                "ویرایش",
                color = planNavy,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = iranSansFontFamily
            )
        }
    }

    @get:JvmName("getLambda\$_264378307\$app")
    val editLabel: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                "ویرایش",
                color = planNavy,
                fontSize = 11.5f.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = iranSansFontFamily
            )
        }
    }

    /**
     * copy(alpha = 0.7f) keeps planNavy's RGB channels and only lowers opacity to 70%. That gives
     * a softer glyph than closeIcon, which uses planMuted at Icon's default size.
     */
    @get:JvmName("getLambda\$_654600278\$app")
    val fadedCloseIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Close,
            contentDescription = "بستن",
            modifier = Modifier.size(18.dp),
            tint = planNavy.copy(alpha = 0.7f)
        )
    }

    /**
     * padding(5.dp, 1.dp) means horizontal then vertical, giving a badge that is wide but barely
     * taller than its 9sp text. The color is a literal value, not one of the plan colors, so
     * changes to those do not reach it.
     */
    @get:JvmName("getLambda\$_940484165\$app")
    val counselorPlanBadge: @Composable () -> Unit = {
        Text(
            "برنامه مشاور",
            modifier = Modifier.padding(5.dp, 1.dp),
            color = Color(4286331629),
            fontSize = 9.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * A null contentDescription makes accessibility services treat the icon as decorative and read
     * only the following Text. The 6dp Spacer separates icon and label inside the button row. The
     * label comes from R.string.study_plan_add_task, so unlike most labels here it is localized.
     */
    @get:JvmName("getLambda\$_965583630\$app")
    val addTaskButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Add, null, modifier = Modifier.size(18.dp), tint = Color.White)
        Spacer(Modifier.width(6.dp))
        Text(
            stringResource(R.string.study_plan_add_task),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * Red 11.5sp delete text, centered the same way as editLabel. smallDeleteLabel is its 11sp
     * twin.
     */
    @get:JvmName("getLambda\$_978024100\$app")
    val deleteLabel: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                "حذف",
                color = planRed,
                fontSize = 11.5f.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = iranSansFontFamily
            )
        }
    }

    /**
     * Same content as cancelButtonLabel but a separate instance, so editing one leaves the other
     * unchanged.
     */
    @get:JvmName("getLambda\$_1087402806\$app")
    val deleteTaskDismissButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            "انصراف",
            color = planNavy,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * The 28dp icon reuses the study_plan_add_task string as its description, so screen readers
     * announce it with the same words as addTaskButtonContent.
     */
    @get:JvmName("getLambda\$1661426566\$app")
    val addTaskIcon: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                Icons.Filled.Add,
                contentDescription = stringResource(R.string.study_plan_add_task),
                modifier = Modifier.size(28.dp),
                tint = Color.White
            )
        }
    }

    /**
     * No size modifier is given, so Icon's default size applies. secondCloseIcon is an identical
     * but separate instance.
     */
    @get:JvmName("getLambda\$1930708848\$app")
    val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Close, contentDescription = "بستن", tint = planMuted)
    }

    /**
     * Shares confirmButtonLabel's 14.5sp bold styling but in planPurple, and is centered in a Box,
     * so it needs no RowScope slot.
     */
    @get:JvmName("getLambda\$2008950739\$app")
    val purpleCancelLabel: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                "انصراف",
                color = planPurple,
                fontSize = 14.5.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
        }
    }

    /**
     * Same content as deleteButtonLabel. No fontSize is set, so the size comes from the
     * surrounding text style, such as the one a Material3 button provides.
     */
    @get:JvmName("getLambda\$2128552204\$app")
    val deleteTaskConfirmButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            "حذف",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }

    @get:JvmName("getLambda\$1087350895\$app")
    val smallDeleteLabel: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                "حذف",
                color = planRed,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = iranSansFontFamily
            )
        }
    }

    @get:JvmName("getLambda\$149696946\$app")
    val manualBadge: @Composable () -> Unit = {
        Text(
            "دستی",
            modifier = Modifier.padding(4.dp, 1.dp),
            color = planMuted,
            fontSize = 9.sp,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * No fontFamily is given, so the sign renders in the inherited font. Here 16f.sp and
     * plusLabel's 16.sp give the same size.
     */
    @get:JvmName("getLambda\$_1254866871\$app")
    val minusLabel: @Composable () -> Unit = {
        Text("-", color = planPurple, fontSize = 16f.sp, fontWeight = FontWeight.Bold)
    }

    @get:JvmName("getLambda\$1307608013\$app")
    val nextDayIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.ArrowForward,
            contentDescription = "روز بعد",
            modifier = Modifier.size(20.dp),
            tint = planPurple
        )
    }

    /**
     * Both completeTask labels are read from string resources, negative and positive, while the
     * delete dialog labels are literals.
     */
    @get:JvmName("getLambda\$828991814\$app")
    val completeTaskDismissButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.task_confirm_complete_negative),
            color = planNavy,
            fontFamily = iranSansFontFamily
        )
    }

    @get:JvmName("getLambda\$526051848\$app")
    val completeTaskConfirmButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.task_confirm_complete_positive),
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }

    @get:JvmName("getLambda\$283820455\$app")
    val secondCloseIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Close, contentDescription = "بستن", tint = planMuted)
    }

    @get:JvmName("getLambda\$493059186\$app")
    val plusLabel: @Composable () -> Unit = {
        Text("+", color = planPurple, fontSize = 16.sp, fontWeight = FontWeight.Bold)
    }

    @get:JvmName("getLambda\$208015283\$app")
    val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            "انصراف",
            color = planNavy,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * White bold text with no fontSize. It relies on the caller's container for contrast and on
     * the surrounding text style for its size.
     */
    @get:JvmName("getLambda\$801572341\$app")
    val deleteButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            "حذف",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }
}
