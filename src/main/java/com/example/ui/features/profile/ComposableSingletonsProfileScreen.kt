/*
 * Collects the fixed text and icon content for the profile screen's dialogs and bottom sheet as
 * composable lambdas held once in this object. Callers can pass these same instances to slot
 * parameters, such as a dialog title or a button's content, instead of building a new lambda at
 * each call site. Lambdas with a RowScope receiver fit button content slots, and the others fit
 * title, text, label, icon and drag-handle slots. Colors are read from LocalShetabColors or the
 * getProfile helper functions each time a lambda composes, not stored here.
 */
package com.example.ui.features.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

internal object ComposableSingletonsProfileScreen {
    val editNameDialogTitle: @Composable () -> Unit = {
        Text(
            text = "ویرایش نام و نام خانوادگی",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }

    /**
     * Sets only the font, so its color and size come from the text field's label styling.
     */
    val fullNameFieldLabel: @Composable () -> Unit = {
        Text(text = "نام و نام خانوادگی", fontFamily = iranSansFontFamily)
    }

    /**
     * This label is copied in planningCancelButtonLabel and logoutCancelButtonLabel. A style change has to be made in all three.
     */
    val editNameCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "انصراف", color = getProfileGrayText(), fontFamily = iranSansFontFamily)
    }

    /**
     * DragHandle is an experimental Material 3 API, which is why the opt-in is needed. Its color
     * is looked up from the theme's borderLight each time the sheet composes.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    val academicSheetDragHandle: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle(color = LocalShetabColors.current.borderLight)
    }

    /**
     * Uses the same icon and size as the crop screen's closeIcon, but its tint comes from the
     * theme's secondaryText instead of a fixed color, so the two are not interchangeable.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "بستن",
            modifier = Modifier.size(20.dp),
            tint = LocalShetabColors.current.secondaryText
        )
    }

    val planningDialogTitle: @Composable () -> Unit = {
        Text(
            text = "نحوه برنامه‌ریزی مطالعه",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }

    val planningCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "انصراف", color = getProfileGrayText(), fontFamily = iranSansFontFamily)
    }

    val logoutDialogTitle: @Composable () -> Unit = {
        Text(
            text = "خروج از حساب کاربری",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }

    val logoutDialogMessage: @Composable () -> Unit = {
        Text(
            text = "آیا مطمئن هستید که می‌خواهید از حساب کاربری خود خارج شوید؟",
            color = getProfileGrayText(),
            fontSize = 13.sp,
            fontFamily = iranSansFontFamily
        )
    }

    val logoutCancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "انصراف", color = getProfileGrayText(), fontFamily = iranSansFontFamily)
    }

    /**
     * Unlike the cancel labels, it sets no color, so it takes the content color of the button that
     * holds it.
     */
    val logoutConfirmButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "خروج", fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
    }

    /**
     * Unlike the other dialog titles, it sets no font size, so its size comes from the dialog's
     * title text style.
     */
    val aboutDialogTitle: @Composable () -> Unit = {
        Text(
            text = "درباره برنامه شتاب",
            color = getProfileDarkText(),
            fontWeight = FontWeight.Bold,
            fontFamily = iranSansFontFamily
        )
    }

    val aboutDialogText: @Composable () -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            Text(
                text = "سامانه هوشمند برنامه‌ریزی، آموزش و آزمون‌های تحصیلی شتاب",
                color = getProfileDarkText(),
                fontSize = 13.sp,
                fontFamily = iranSansFontFamily
            )
            Text(
                text = "نسخه: ۱.۴.۰",
                color = getProfilePurple(),
                fontSize = 12.sp,
                fontFamily = iranSansFontFamily
            )
        }
    }

    /**
     * White text needs a dark or colored button background, which this lambda does not set itself.
     */
    val aboutCloseButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "بستن", color = Color.White, fontFamily = iranSansFontFamily)
    }
}
