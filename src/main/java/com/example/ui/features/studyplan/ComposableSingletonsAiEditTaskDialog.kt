/*
 * Holds the icon and label lambdas for the task-editing dialog as fields of one singleton object,
 * so each lambda instance is created once and reused on every recomposition instead of being
 * rebuilt. Icon lambdas take no receiver, while the button labels use a RowScope receiver so they
 * fit row-scoped content slots such as a material3 button's content.
 */
package com.example.ui.features.studyplan

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.outlined.WarningAmber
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

// Shared composable lambdas used by AiEditTaskDialog.
internal object ComposableSingletonsAiEditTaskDialog {
    /**
     * Pairs with increaseIcon: both use the same 14dp size and fixed tint, and differ only in
     * glyph and content description, so the two controls look alike.
     */
    public val decreaseIcon: @Composable () -> Unit = {
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.Filled.Remove,
                        contentDescription = "کاهش",
                        modifier = Modifier.size(14.dp),
                        tint = Color(0xFF475569)
                    )
                }
            }
    public val increaseIcon: @Composable () -> Unit = {
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.Filled.Add,
                        contentDescription = "افزایش",
                        modifier = Modifier.size(14.dp),
                        tint = Color(0xFF475569)
                    )
                }
            }
    /**
     * The slot variants are smaller at 12dp and pass no tint, so the material3 Icon falls back to
     * the ambient LocalContentColor of wherever it is placed.
     */
    public val decreaseSlotIcon: @Composable () -> Unit = {
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.Filled.Remove,
                        contentDescription = "کاهش جایگاه",
                        modifier = Modifier.size(12.dp)
                    )
                }
            }
    public val increaseSlotIcon: @Composable () -> Unit = {
                Box(contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.Filled.Add,
                        contentDescription = "افزایش جایگاه",
                        modifier = Modifier.size(12.dp)
                    )
                }
            }
    /**
     * This label is a hard-coded string, unlike the cancel and save labels, which go through
     * string resources, so it stays the same whatever the device locale.
     */
    public val transferButtonText: @Composable RowScope.() -> Unit = {
            Text(
                text = "انتقال به این روز و جایگاه",
                color = androidx.compose.ui.graphics.Color.White,
                fontSize = 11.5.sp,
                fontFamily = iranSansFontFamily
            )
        }
    /**
     * stringResource can only run inside composition, which holds here because the lambda body
     * executes when the slot is composed, and it resolves against the current configuration each
     * time.
     */
    public val cancelButtonText: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(R.string.weekly_planner_cancel_btn),
                color = androidx.compose.ui.graphics.Color.Gray,
                fontSize = 13.sp,
                fontFamily = iranSansFontFamily
            )
        }
    public val saveButtonText: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(R.string.weekly_planner_save_btn),
                color = androidx.compose.ui.graphics.Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = iranSansFontFamily
            )
        }
    /**
     * No color is set, so the text takes LocalContentColor from its enclosing container, unlike
     * the other labels, which set their own colors.
     */
    public val confirmSaveButtonText: @Composable RowScope.() -> Unit = {
            Text(
                "تأیید و ذخیره",
                fontSize = 12.sp,
                fontFamily = iranSansFontFamily
            )
        }
    public val dismissButtonText: @Composable RowScope.() -> Unit = {
            Text(
                "انصراف",
                color = androidx.compose.ui.graphics.Color.Gray,
                fontSize = 12.sp,
                fontFamily = iranSansFontFamily
            )
        }
    public val minDurationWarning: @Composable () -> Unit = {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A null content description keeps the icon out of accessibility
                    // announcements, leaving the text beside it to carry the message; with no size
                    // given, the icon uses Icon's default size.
                    Icon(Icons.Outlined.WarningAmber, contentDescription = null, tint = Color(0xFFD97706))
                    Text("مدت زمان کمتر از حداقل", fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                }
            }
}
