/*
 * Compose building blocks for the group-editing screen: a top bar, a header card that summarizes
 * the group, and a form card for name, description and public/private type. Nothing here holds
 * state of its own. Each piece draws from the GroupHeaderOverviewState or GroupInfoFormState it is
 * given and reports taps and edits through callbacks, so the caller owns the state and must feed
 * updated values back in. The header card resolves the photo URL through ApiClient and shows the
 * invite code box only when a usable code is present. The private helpers are used only by the two
 * public cards.
 */
package com.example.ui.features.mygroup

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.R
import com.example.network.ApiClient
import com.example.ui.screens.toPersianDigits

/**
 * Draws a three-slot row: a circular back button, a centered title and subtitle, and an empty
 * slot. The back button only calls onBackClick; where that leads is up to the caller.
 */
@Composable
fun EditGroupTopBar(onBackClick: () -> Unit) {
    // SpaceBetween spreads the three children across the width. The trailing spacer has the same
    // 42dp size as the back button, so the title column stays centered on the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(
            onClick = onBackClick,
            modifier = Modifier
                .size(42.dp)
                .clip(CircleShape)
                .background(androidx.compose.ui.graphics.Color.White)
                .border(1.dp, groupCardBorder, CircleShape),
        ) {
            // The icon is an auto-mirrored vector, so the way it points follows the current layout
            // direction rather than staying fixed.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowForwardIos,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = groupTextNavy,
            )
        }

        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = stringResource(R.string.edit_group_title),
                color = groupTextNavy,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = com.example.ui.theme.iranSansFontFamily
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = stringResource(R.string.edit_group_subtitle),
                color = groupTextMuted,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = com.example.ui.theme.iranSansFontFamily
            )
        }

        // Holds the button's 42dp width on the opposite side to balance the row. If the button
        // size changes and this does not, the title drifts off center.
        Spacer(modifier = Modifier.size(42.dp))
    }
}

/**
 * Read-only summary of the group: avatar, name, visibility, member count, and optionally the
 * invite code. Two controls call onChangePhotoClick: the small camera badge on the avatar and the
 * outlined button under the name. Tapping the invite code box calls onCopyInviteCode.
 */
@Composable
fun GroupHeaderOverviewCard(
    state: GroupHeaderOverviewState,
    onChangePhotoClick: () -> Unit,
    onCopyInviteCode: () -> Unit,
) {
    val shape = RoundedCornerShape(24.dp)
    // The card's own container is transparent so the gradient drawn by the background modifier
    // below shows through.
    val colors = CardDefaults.cardColors(containerColor = Color.Transparent)
    val border = BorderStroke(1.dp, Color(0xFFEDE9FE))

    // The gradient uses the same 24dp rounded shape as the card. This keeps its corners lined up
    // with the card's border instead of poking out as a square.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(Color(0xFFFAF8FF), Color(0xFFF3EEFF)),
                ),
                shape = RoundedCornerShape(24.dp),
            ),
        shape = shape,
        colors = colors,
        border = border,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A 76dp box holds the 72dp avatar at TopStart and the 26dp badge at BottomStart.
                // The extra 4dp lets the badge sit over the avatar's lower edge without being
                // clipped by the avatar's circle.
                Box(
                    modifier = Modifier.size(76.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Box(
                        modifier = Modifier
                            .size(72.dp)
                            .clip(CircleShape)
                            .background(Color(0xFFEDE9FE))
                            .border(2.dp, Color(0xFFDDD6FE), CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Keyed on profileImageUrl, so ApiClient.resolveUrl runs again only when
                        // the URL in the state changes, not on every recomposition.
                        val resolvedUrl = remember(state.profileImageUrl) {
                            ApiClient.resolveUrl(state.profileImageUrl)
                        }
                        // A null or blank resolved URL falls back to a generic group icon tinted
                        // purple instead of trying to load an image.
                        if (resolvedUrl.isNullOrBlank()) {
                            Icon(
                                imageVector = Icons.Default.Groups,
                                contentDescription = null,
                                modifier = Modifier.size(36.dp),
                                tint = groupPrimaryPurple,
                            )
                        } else {
                            // Coil loads the image asynchronously. The parent's clip(CircleShape)
                            // crops it to a circle, and ContentScale.Crop fills that circle
                            // without letterboxing.
                            AsyncImage(
                                model = resolvedUrl,
                                contentDescription = state.name,
                                modifier = Modifier.fillMaxWidth(),
                                contentScale = ContentScale.Crop,
                            )
                        }
                    }

                    // The camera badge is a separate tap target on top of the avatar. It calls the
                    // same callback as the outlined button further down.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .size(26.dp)
                            .clip(CircleShape)
                            .background(groupPrimaryPurple)
                            .clickable(onClick = onChangePhotoClick),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = Icons.Default.CameraAlt,
                            contentDescription = stringResource(R.string.group_manage_change_photo),
                            modifier = Modifier.size(14.dp),
                            tint = androidx.compose.ui.graphics.Color.White,
                        )
                    }
                }

                Spacer(modifier = Modifier.width(16.dp))

                // weight(1f) gives this column whatever width is left after the avatar and the
                // 16dp spacer, so long names wrap here instead of pushing the avatar off screen.
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // An empty or whitespace-only name shows the edit-group title string instead,
                    // so the header never renders an empty line.
                    Text(
                        text = state.name.ifBlank { stringResource(R.string.edit_group_title) },
                        color = groupTextNavy,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = com.example.ui.theme.iranSansFontFamily
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // Both the icon here and the label after it switch on state.isPublic: a globe
                    // with the public label, or a lock with the private label.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = if (state.isPublic) Icons.Outlined.Public else Icons.Outlined.Lock,
                            contentDescription = null,
                            modifier = Modifier.size(13.dp),
                            tint = groupTextMuted,
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = stringResource(
                                if (state.isPublic) R.string.group_manage_public_group_label
                                else R.string.group_manage_private_group_label,
                            ),
                            color = groupTextMuted,
                            fontSize = 11.5.sp,
                            fontFamily = com.example.ui.theme.iranSansFontFamily
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Text("•", color = groupTextMuted, fontSize = 11.sp)
                        Spacer(modifier = Modifier.width(6.dp))
                        // The member count goes in as the argument to a format string resource, so
                        // its wording and digit style come from the string resource.
                        Text(
                            text = stringResource(
                                R.string.group_manage_members_count_format,
                                state.memberCount,
                            ),
                            color = groupTextMuted,
                            fontSize = 11.5.sp,
                            fontFamily = com.example.ui.theme.iranSansFontFamily
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    // The fixed 32dp height and tight content padding keep the button compact.
                    // maxLines = 1 on its label stops a long translation from growing it
                    // vertically.
                    OutlinedButton(
                        onClick = onChangePhotoClick,
                        modifier = Modifier.height(32.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = groupPrimaryPurple,
                        ),
                        border = BorderStroke(1.dp, groupPrimaryPurple),
                        contentPadding = androidx.compose.foundation.layout.PaddingValues(
                            horizontal = 10.dp,
                            vertical = 4.dp,
                        ),
                    ) {
                        Text(
                            stringResource(R.string.group_manage_change_photo),
                            fontSize = 11.sp,
                            maxLines = 1,
                            fontFamily = com.example.ui.theme.iranSansFontFamily
                        )
                    }
                }
            }

            // A dash stands for "no invite code".
            if (state.inviteCode.isNotBlank() && state.inviteCode != "—") {
                // The spacer sits inside the condition, so when there is no invite code the card
                // ends right after the profile row with no leftover gap.
                Spacer(modifier = Modifier.height(12.dp))
                InviteCodeBox(
                    inviteCode = state.inviteCode,
                    onClick = onCopyInviteCode,
                )
            }
        }
    }
}

/**
 * The whole surface is a single tap target. The copy icon is only decoration, and what a tap does,
 * such as copying to a clipboard, is left to the onClick callback.
 */
@Composable
private fun InviteCodeBox(
    inviteCode: String,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(14.dp)
    // The white background is 85% opaque, so a little of the header card's gradient shows through
    // behind the code.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = shape,
        color = androidx.compose.ui.graphics.Color.White.copy(alpha = 0.85f),
        border = BorderStroke(1.dp, groupBorderPurple),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(horizontalAlignment = Alignment.Start) {
                Text(
                    text = stringResource(R.string.group_manage_invite_code_title),
                    color = groupPrimaryPurple,
                    fontSize = 10.sp,
                    fontFamily = com.example.ui.theme.iranSansFontFamily
                )
                Text(
                    text = inviteCode,
                    color = Color(0xFF6D28D9),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = com.example.ui.theme.iranSansFontFamily
                )
            }
            Icon(
                imageVector = Icons.Outlined.ContentCopy,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = groupPrimaryPurple,
            )
        }
    }
}

/**
 * A controlled form: each field displays the value from formState, and user edits only reach the
 * screen through the callbacks. A field shows a new value only after the caller updates formState
 * and recomposes this card. The description callback is filtered by length before it is called.
 * The public/private choice is sent as a plain Boolean.
 */
@Composable
fun GroupInfoCard(
    formState: GroupInfoFormState,
    onNameChange: (String) -> Unit,
    onDescriptionChange: (String) -> Unit,
    onPublicChange: (Boolean) -> Unit,
) {
    // The value read from this composition local supplies the card background (cardBg) and border
    // (borderLight) colors. The other cards in this file use hard-coded colors instead.
    val shapes = com.example.ui.theme.LocalShetabColors.current
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = shapes.cardBg),
        border = BorderStroke(1.dp, shapes.borderLight),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.group_manage_info_title),
                    color = groupTextNavy,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = com.example.ui.theme.iranSansFontFamily
                )
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = groupPrimaryPurple,
                )
            }

            Spacer(modifier = Modifier.height(14.dp))

            // The name field is single-line and passes every edit straight to onNameChange, with
            // no length limit here.
            OutlinedTextField(
                value = formState.name,
                onValueChange = onNameChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.edit_group_name_hint)) },
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = groupPrimaryPurple,
                    unfocusedBorderColor = Color(0xFFE5E7EB),
                ),
            )

            Spacer(modifier = Modifier.height(12.dp))

            // An edit that would push the description past 200 characters is dropped whole, not
            // cut down. For example, pasting 20 characters into a 190-character text is ignored
            // and the field keeps its old 190 characters. The counter shows the current length
            // against the cap and passes the text through toPersianDigits. The field grows from
            // three to four visible lines and then scrolls.
            OutlinedTextField(
                value = formState.description,
                // The description is capped at 200 characters.
                onValueChange = { if (it.length <= 200) onDescriptionChange(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.edit_group_description_hint)) },
                supportingText = {
                    Text(
                        text = toPersianDigits("${formState.description.length}/۲۰۰"),
                        color = groupTextMuted,
                        fontSize = 11.sp,
                        fontFamily = com.example.ui.theme.iranSansFontFamily
                    )
                },
                singleLine = false,
                maxLines = 4,
                minLines = 3,
                shape = RoundedCornerShape(14.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = groupPrimaryPurple,
                    unfocusedBorderColor = Color(0xFFE5E7EB),
                ),
            )

            Spacer(modifier = Modifier.height(8.dp))

            // The type selector reads the same isPublic flag from the form state and reports
            // changes through onPublicChange.
            GroupTypeSelectorRow(
                isPublic = formState.isPublic,
                onPublicChange = onPublicChange,
            )

            Spacer(modifier = Modifier.height(12.dp))

            // The notice takes no input and is always shown at the bottom of the form, whatever
            // the form state.
            DraftNoticeBanner()
        }
    }
}

/**
 * One Boolean drives both chips, with public selected when it is true and private selected when it
 * is false, so exactly one chip is highlighted at any time. Each chip sends a fixed value. Tapping
 * the chip that is already selected sends the current value again, and the caller gets that
 * callback too.
 */
@Composable
private fun GroupTypeSelectorRow(
    isPublic: Boolean,
    onPublicChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Outlined.Shield,
                contentDescription = null,
                modifier = Modifier.size(17.dp),
                tint = groupPrimaryPurple,
            )
            Text(
                text = stringResource(R.string.group_manage_group_type),
                color = groupTextNavy,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = com.example.ui.theme.iranSansFontFamily
            )
        }

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            GroupTypeChip(
                label = stringResource(R.string.group_manage_public),
                icon = Icons.Outlined.Public,
                selected = isPublic,
                onClick = { onPublicChange(true) },
            )
            GroupTypeChip(
                label = stringResource(R.string.group_manage_private),
                icon = Icons.Outlined.Lock,
                selected = !isPublic,
                onClick = { onPublicChange(false) },
            )
        }
    }
}

/**
 * A stateless chip: the selected flag alone picks the background, border color, icon tint, text
 * color and font weight. It keeps no selection of its own, so it only changes when the parent
 * passes a new selected value.
 */
@Composable
private fun GroupTypeChip(
    label: String,
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(12.dp)
    val background = if (selected) Color(0xFFF3EEFF) else Color(0xFFF9FAFB)
    val borderColor = if (selected) groupPrimaryPurple else Color(0xFFE5E7EB)

    // The height is fixed at 36dp and the width follows the content, so the two chips in the
    // selector can differ in width when their labels differ in length.
    Surface(
        modifier = Modifier
            .height(36.dp)
            .clickable(onClick = onClick),
        shape = shape,
        color = background,
        border = BorderStroke(1.dp, borderColor),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                tint = if (selected) groupPrimaryPurple else groupTextMuted,
            )
            Text(
                text = label,
                color = if (selected) groupPrimaryPurple else groupTextMuted,
                fontSize = 12.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                fontFamily = com.example.ui.theme.iranSansFontFamily
            )
        }
    }
}

/**
 * A static banner with no parameters. It shows an info icon and a notice string, both tinted red.
 * The notice text comes entirely from the string resource.
 */
@Composable
private fun DraftNoticeBanner() {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = Color(0xFFF9FAFB),
        border = BorderStroke(1.dp, Color(0xFFF3F4F6)),
    ) {
        // The Row uses default top alignment, so when the text wraps onto several lines the icon
        // stays beside the first line. The 16sp line height keeps the wrapped lines close
        // together.
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            Icon(
                imageVector = Icons.Outlined.Info,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = androidx.compose.ui.graphics.Color.Red,
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = stringResource(R.string.group_manage_draft_local_notice),
                color = androidx.compose.ui.graphics.Color.Red,
                fontSize = 10.5.sp,
                fontFamily = com.example.ui.theme.iranSansFontFamily,
                lineHeight = 16.sp,
            )
        }
    }
}
