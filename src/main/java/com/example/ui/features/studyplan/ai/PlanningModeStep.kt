/*
 * Draws the wizard step where the user picks one of two study-plan modes by string code, plus a
 * Next button pinned at the bottom. The choice is held by the caller, not here: the screen
 * receives selectedMode, and each card reports a tap through onSelectMode with "HOURLY" or "BOX".
 * The caller must pass the new value back in before the check mark moves. The screen builds both
 * cards from PlanningModeCardExact with fixed text, colours, icons and illustrations, and the card
 * turns the selected flag into border, shadow and badge styling. Test tags are set on the step, on
 * each card and on the button.
 */
package com.example.ui.features.studyplan.ai

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.R

/**
 * selectedMode is matched against string codes only. "HOURLY" checks the first card, and either
 * "BOXED" or "BOX" checks the second. Any other value, including an empty string, leaves both
 * cards unchecked. For example, selectedMode "BOXED" shows the second card as checked, and tapping
 * it sends "BOX", so the caller receives a different spelling than it passed in.
 */
@Composable
fun PlanningModeSelectionStep(
    selectedMode: String,
    initialMode: String = "EXAM_BASED",
    onSelectMode: (String) -> Unit,
    onModeHover: (String) -> Unit = {},
    onNext: () -> Unit
) {
    // The remembered scroll state keeps the list's offset across recompositions, so a tap that
    // changes selectedMode redraws the cards without scrolling back to the top.
    val scrollState = rememberScrollState()
    
    // The inner column is given weight(1f), so it takes all the height left after the button is
    // measured. This keeps the button at the bottom and gives verticalScroll a bounded height to
    // scroll within. Without the weight, the scroll column would size itself to its whole content
    // and could push the button off screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .testTag("wizard_step_mode_selection"),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // 1. Scrollable Content
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The step heading comes from a string resource and uses the same font family as the
            // card texts.
            Text(
                text = stringResource(R.string.smart_planning_mode_selection_title),
                color = Color(0xFF1E1B4B),
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = com.example.ui.theme.iranSansFontFamily
            )

            // Mode 1: Hourly planning
            PlanningModeCardExact(
                title = "برنامه\u200cریزی ساعتی",
                badgeText = "پیشنهادی • زمان\u200cبندی دقیق",
                descriptionBackground = Color(0xFFF3E8FF),
                iconBackground = Color(0xFF7C3AED),
                description = "مشخص می\u200cشه از چه ساعتی تا چه ساعتی چه درسی بخوانید (مثلاً ۸:۰۰ تا ۱۰:۰۰ زیست\u200cشناسی).\nهر پارت دارای بازه مشخص و تایم دقیق است.",
                headerIcon = Icons.Outlined.AccessTime,
                iconTint = Color(0xFFEDE9FE),
                descriptionColor = Color(0xFF6366F1),
                imageRes = R.drawable.vector_planning_style_2,
                selected = selectedMode == "HOURLY",
                onClick = { onSelectMode("HOURLY") },
                tag = "mode_card_hourly"
            )

            // Mode 2: Boxed planning
            PlanningModeCardExact(
                title = "برنامه\u200cریزی باکسی (پارت\u200cهای مطالعاتی)",
                badgeText = "شناور • پارت\u200cمحور",
                descriptionBackground = Color(0xFFE0F2FE),
                iconBackground = Color(0xFF0284C7),
                description = "ساعت دقیق انجام تسک مشخص نیست؛ فقط مشخص می\u200cشه که برای این درس چند پارت، چند دقیقه\u200cای نیاز است مطالعه شود و در طول روز هر زمان مایل بودید می\u200cتونید انجامش بدید.",
                headerIcon = Icons.Outlined.GridView,
                iconTint = Color(0xFFE0F2FE),
                descriptionColor = Color(0xFF0284C7),
                imageRes = R.drawable.vector_planning_style_1,
                selected = selectedMode == "BOXED" || selectedMode == "BOX",
                onClick = { onSelectMode("BOX") },
                tag = "mode_card_boxed"
            )
        }

        // 2. Sticky Bottom Button
        Button(
            onClick = onNext,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 10.dp)
                .height(50.dp)
                .testTag("wizard_mode_next_btn"),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF6366F1)
            ),
            shape = RoundedCornerShape(12.dp),
            elevation = ButtonDefaults.buttonElevation(defaultElevation = 2.dp)
        ) {
            // The label comes from a resource. onNext fires on every tap, whatever selectedMode
            // holds, even when no card matches it.
            Text(
                text = stringResource(R.string.wizard_next),
                fontSize = 12.5.sp,
                fontWeight = FontWeight.ExtraBold,
                color = Color.White
            )
        }
    }
}

/**
 * A stateless card that only draws what it is given. selected is its sole state input, and onClick
 * is the only way it reports back. The tag is placed on the outer Surface, so tests find the whole
 * clickable card by it.
 */
@Composable
fun PlanningModeCardExact(
    title: String,
    badgeText: String,
    descriptionBackground: Color,
    iconBackground: Color,
    description: String,
    headerIcon: ImageVector,
    iconTint: Color,
    descriptionColor: Color,
    imageRes: Int,
    selected: Boolean,
    onClick: () -> Unit,
    tag: String
) {
    // Passing onClick to Surface makes the entire card one click target. When selected, the border
    // goes from 1dp to 1.5dp and switches to the accent colour, and the shadow rises from 0.5dp to
    // 2dp.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .testTag(tag),
        shape = RoundedCornerShape(22.dp),
        color = Color.White,
        border = BorderStroke(
            if (selected) 1.5.dp else 1.dp,
            if (selected) Color(0xFF818CF8) else Color(0xFFE2E8F0)
        ),
        shadowElevation = if (selected) 2.dp else 0.5.dp
    ) {
        // A Box is used here so the check badge can sit over the top-end corner without taking
        // space in the row. The 14dp padding insets both the badge and the row from the card edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp)
        ) {
            // The badge is drawn only for the selected card. Because it overlays the row rather
            // than being laid out in it, selecting a card does not shift the text or the image.
            if (selected) {
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .size(24.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF6366F1)),
                    contentAlignment = Alignment.Center
                ) {
                    // Its contentDescription lets accessibility services announce the selected
                    // state. The 14dp icon is centred in the 24dp circle.
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = "انتخاب شده",
                        modifier = Modifier.size(14.dp),
                        tint = Color.White
                    )
                }
            }

            // The image has a fixed size of 135 by 110dp, and the text column takes whatever width
            // is left. On a 360dp-wide card, 360 − 28 (padding) = 332dp of content. That leaves
            // 332 − 135 = 197dp for the column, or 191dp of text after its 6dp end padding. On
            // narrow cards the text wraps while the image keeps its size.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Text section takes the remaining width next to the image
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 6.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Header row: icon and badge text
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Small circular icon logo
                        Surface(
                            modifier = Modifier.size(32.dp),
                            shape = CircleShape,
                            color = iconBackground
                        ) {
                            // The Box centres the 17dp icon inside the 32dp circle. Its
                            // contentDescription is null, so the icon is skipped by accessibility
                            // services.
                            Box(contentAlignment = Alignment.Center) {
                                Icon(
                                    imageVector = headerIcon,
                                    contentDescription = null,
                                    modifier = Modifier.size(17.dp),
                                    tint = iconTint
                                )
                            }
                        }

                        // badgeText is rendered here, in bold 14.5sp next to the icon, making it
                        // the largest text on the card. title appears further down in smaller
                        // type.
                        Text(
                            text = badgeText,
                            color = Color(0xFF1E1B4B),
                            fontSize = 14.5.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = com.example.ui.theme.iranSansFontFamily
                        )
                    }

                    // Highlighted description box
                    Surface(
                        modifier = Modifier.padding(top = 2.dp),
                        shape = RoundedCornerShape(8.dp),
                        color = descriptionBackground
                    ) {
                        // The description sits in a rounded, tinted box whose colours come from
                        // the caller. A "\n" inside the string, as in the hourly card's text,
                        // forces a line break.
                        Text(
                            text = description,
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                            color = descriptionColor,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = com.example.ui.theme.iranSansFontFamily
                        )
                    }

                    // The column already puts 4dp between children, and this Spacer is a child
                    // too. The gap between the description box and the title is therefore 4 + 2 +
                    // 4 = 10dp. The title below is justified with a 17.5sp line height, so wrapped
                    // lines line up at both edges.
                    Spacer(modifier = Modifier.height(2.dp))

                    // Title shown as body text below the description box
                    Text(
                        text = title,
                        color = Color(0xFF475569),
                        fontSize = 11.sp,
                        fontFamily = com.example.ui.theme.iranSansFontFamily,
                        textAlign = TextAlign.Justify,
                        lineHeight = 17.5.sp
                    )
                }

                // Illustration
                Image(
                    painter = painterResource(imageRes),
                    contentDescription = null,
                    modifier = Modifier.size(width = 135.dp, height = 110.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}
