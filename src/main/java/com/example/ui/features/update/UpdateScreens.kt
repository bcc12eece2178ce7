/*
 * Draws the two update prompts that AppUpdatePrompt chooses between: a full-screen page that
 * blocks the app and a bottom sheet the user can dismiss. Both lay out right to left, show the
 * target version name and any release notes through UpdateNotes, and pass the chosen store channel
 * to onUpdate without opening anything themselves. The direct-download button appears in either
 * prompt only when directUrl is not blank. Only the sheet can be closed; the full screen swallows
 * touches and turns Back into closing the activity.
 */
package com.example.ui.features.update

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.domain.model.AppUpdateChannel
import com.example.domain.model.AppUpdateInfo
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * One accent colour for the update icon and for the filled primary buttons in both prompts.
 */
private val UpdateGreen = Color(0xFF16A34A)

/**
 * Covers the whole app until it is updated: every touch stops here and Back leaves the app.
 */
@Composable
fun MandatoryUpdateScreen(updateInfo: AppUpdateInfo, onUpdate: (AppUpdateChannel) -> Unit) {
    val colors = LocalShetabColors.current
    // The safe cast gives null when the composition's context is not an Activity, such as a
    // ContextWrapper. Back then does nothing instead of throwing.
    val activity = LocalContext.current as? Activity
    // Intercepting Back stops the user from popping past this page into the app. Finishing the
    // activity is the only way out other than updating.
    BackHandler { activity?.finish() }
    // Forces right-to-left layout whatever the device locale, so the texts and buttons line up
    // from the right.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        // The clickable with no indication consumes taps anywhere on the page, so nothing drawn
        // underneath receives them. It comes before padding, so the padded margin also absorbs
        // touches.
        Column(
            Modifier
                .fillMaxSize()
                .background(colors.bgMain)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(Icons.Filled.SystemUpdate, contentDescription = null, tint = UpdateGreen, modifier = Modifier.size(72.dp))
            Text("به‌روزرسانی ضروری", color = colors.primaryText, fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            // The version name is interpolated straight from updateInfo, with no formatting or
            // fallback.
            Text(
                "این نسخه دیگر پشتیبانی نمی‌شود. برای ادامه، نسخه ${updateInfo.latestVersionName} را نصب کنید.",
                color = colors.secondaryText,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                fontFamily = iranSansFontFamily
            )
            // Emits nothing when there are no notes, and spacedBy adds no gap for a missing child.
            UpdateNotes(updateInfo)
            // Each button only reports its channel. Opening the store or the link is left to the
            // onUpdate callback.
            Button(
                onClick = { onUpdate(AppUpdateChannel.BAZAAR) },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                colors = ButtonDefaults.buttonColors(containerColor = UpdateGreen),
                content = `ComposableSingletons$MandatoryUpdateScreenKt`.bazaarUpdateButtonLabel
            )
            OutlinedButton(
                onClick = { onUpdate(AppUpdateChannel.MYKET) },
                modifier = Modifier.fillMaxWidth().height(48.dp),
                content = `ComposableSingletons$MandatoryUpdateScreenKt`.myketUpdateButtonLabel
            )
            // isNullOrBlank hides the option for a null, empty or whitespace-only URL, so DIRECT
            // is offered only when there is a link to hand over.
            if (!updateInfo.directUrl.isNullOrBlank()) {
                TextButton(
                    onClick = { onUpdate(AppUpdateChannel.DIRECT) },
                    content = `ComposableSingletons$MandatoryUpdateScreenKt`.directDownloadButtonLabel
                )
            }
        }
    }
}

/**
 * Offers a newer version; "later" dismisses it (and the check stays quiet for a while).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FlexibleUpdateBottomSheet(
    updateInfo: AppUpdateInfo,
    onDismiss: () -> Unit,
    onUpdate: (AppUpdateChannel) -> Unit
) {
    val colors = LocalShetabColors.current
    // Swiping the sheet down, tapping the scrim or pressing Back calls onDismissRequest. That is
    // the same onDismiss the explicit dismiss button uses, so every way of closing the sheet ends
    // it the same way.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = colors.cardBg,
        dragHandle = `ComposableSingletons$FlexibleUpdateBottomSheetKt`.dragHandle
    ) {
        // The RTL provider sits inside the sheet content, so it covers the column but not the
        // sheet's drag handle.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text(
                    "نسخه ${updateInfo.latestVersionName} در دسترس است",
                    color = colors.primaryText,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
                UpdateNotes(updateInfo)
                Button(
                    onClick = { onUpdate(AppUpdateChannel.BAZAAR) },
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = UpdateGreen),
                    content = `ComposableSingletons$FlexibleUpdateBottomSheetKt`.bazaarUpdateButtonLabel
                )
                OutlinedButton(
                    onClick = { onUpdate(AppUpdateChannel.MYKET) },
                    modifier = Modifier.fillMaxWidth(),
                    content = `ComposableSingletons$FlexibleUpdateBottomSheetKt`.myketUpdateButtonLabel
                )
                // The rule is the same as on the full screen: no direct option without a non-blank
                // URL.
                if (!updateInfo.directUrl.isNullOrBlank()) {
                    TextButton(
                        onClick = { onUpdate(AppUpdateChannel.DIRECT) },
                        modifier = Modifier.fillMaxWidth(),
                        content = `ComposableSingletons$FlexibleUpdateBottomSheetKt`.directDownloadButtonLabel
                    )
                }
                // The explicit dismiss button. It shares onDismiss with the sheet's own dismissal.
                TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
                    Text("بعداً", color = colors.secondaryText, fontFamily = iranSansFontFamily)
                }
            }
        }
    }
}

/**
 * Used by both prompts. takeIf turns blank notes into null, so a null, empty or whitespace-only
 * releaseNotes renders no Text at all.
 */
@Composable
private fun UpdateNotes(updateInfo: AppUpdateInfo) {
    updateInfo.releaseNotes?.takeIf { it.isNotBlank() }?.let {
        Text(it, color = LocalShetabColors.current.secondaryText, fontSize = 13.sp, fontFamily = iranSansFontFamily)
    }
}
