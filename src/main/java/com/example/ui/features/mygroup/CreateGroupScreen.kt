/*
 * A full-screen form for a new group, forced right-to-left and driven by CreateGroupViewModel's
 * uiState, collected with lifecycle awareness. The screen keeps no form state of its own: every
 * field reads from state, and every edit goes to the view model, through handler objects for name,
 * description, type and invite-by-link, or through onImageSelected from the system content picker.
 * Validation display and the submit button's enabled flag come from state.isNameValid() and
 * state.canSubmit. Submitting calls viewModel.submit with a callback; when the view model calls
 * it, the screen shows a success toast and pops the back stack.
 */
package com.example.ui.features.mygroup

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.example.R
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily

/**
 * Route `create_group`: the new group's picture, name, description, type and invite link; on
 * success it says so and goes back.
 */
@Composable
fun CreateGroupScreen(navController: NavController, viewModel: CreateGroupViewModel = viewModel()) {
    // collectAsStateWithLifecycle pauses collection while the screen is below STARTED; every
    // recomposition reads the latest state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // GetContent hands back a null Uri when the user leaves the picker without choosing, and that
    // null goes to onImageSelected as it is.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> viewModel.onImageSelected(uri) }
    val singletons = ComposableSingletonsCreateGroupScreenKt
    // One bold label style for every section heading, taking a string resource id.
    val label: @Composable (Int) -> Unit = { res ->
        Text(stringResource(res), color = getGroupTextDark(), fontSize = 13.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
    }

    // Forces RTL for the whole form whatever the device locale, so each Row places its first child
    // on the right.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(LocalShetabColors.current.bgMain)
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { navController.popBackStack() }, content = singletons.backIcon)
                Column {
                    Text(stringResource(R.string.create_group_title), color = getGroupTextDark(), fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                    Text(stringResource(R.string.create_group_subtitle), color = getGroupTextMuted(), fontSize = 11.5.sp, fontFamily = iranSansFontFamily)
                }
            }

            Row(modifier = Modifier.clickable { pickImage.launch("image/*") }, verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.size(64.dp).clip(CircleShape).background(Color(0xFFEDE9FE)), contentAlignment = Alignment.Center) {
                    // A placeholder icon until a Uri is set; after that, Coil loads the picture
                    // into the 64dp circle clipped by the Box.
                    if (state.selectedImageUri == null) {
                        Icon(Icons.Default.AddAPhoto, contentDescription = null, tint = groupPrimaryPurple)
                    } else {
                        AsyncImage(model = state.selectedImageUri, contentDescription = null, modifier = Modifier.size(64.dp))
                    }
                }
                Spacer(Modifier.width(12.dp))
                Column {
                    label(R.string.create_group_photo_title)
                    Text(stringResource(R.string.create_group_photo_subtitle), color = getGroupTextMuted(), fontSize = 11.sp, fontFamily = iranSansFontFamily)
                }
            }

            label(R.string.create_group_name_label)
            // The error appears only once typing has started: an empty name is never flagged here,
            // so the form opens without an error.
            val nameInvalid = state.name.isNotEmpty() && !state.isNameValid()
            OutlinedTextField(
                value = state.name,
                onValueChange = CreateGroupNameChangeHandler(viewModel),
                modifier = Modifier.fillMaxWidth(),
                placeholder = singletons.groupNamePlaceholder,
                isError = nameInvalid,
                supportingText = if (nameInvalid) {
                    { Text(stringResource(R.string.create_group_error_name_short), fontFamily = iranSansFontFamily) }
                } else null,
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
            )

            label(R.string.create_group_desc_label)
            OutlinedTextField(
                value = state.description,
                onValueChange = CreateGroupDescriptionChangeHandler(viewModel),
                modifier = Modifier.fillMaxWidth(),
                placeholder = singletons.groupDescriptionPlaceholder,
                minLines = 3,
                shape = RoundedCornerShape(14.dp),
            )

            label(R.string.create_group_type_label)
            // Both chips share one boolean: Public is selected when isPublic is true and Private
            // otherwise, so exactly one is highlighted. Each tap sends a fixed value rather than a
            // toggle, so tapping the selected chip again changes nothing.
            val onTypeChange = CreateGroupTypeChangeHandler(viewModel)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(selected = state.isPublic, onClick = { onTypeChange(true) }, label = { Text(stringResource(R.string.create_group_type_public), fontFamily = iranSansFontFamily) })
                FilterChip(selected = !state.isPublic, onClick = { onTypeChange(false) }, label = { Text(stringResource(R.string.create_group_type_private), fontFamily = iranSansFontFamily) })
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    label(R.string.create_group_invite_link_label)
                    Text(stringResource(R.string.create_group_invite_link_desc), color = getGroupTextMuted(), fontSize = 11.sp, fontFamily = iranSansFontFamily)
                }
                // The switch hands its new checked value straight to the view model, which owns
                // inviteByLink.
                Switch(checked = state.inviteByLink, onCheckedChange = CreateGroupInviteByLinkChangeHandler(viewModel))
            }

            // An error message from state, shown only while it is non-null.
            state.error?.let { Text(it, color = Color(0xFFDC2626), fontSize = 12.sp, fontFamily = iranSansFontFamily) }

            // The callback passed to submit runs only when the view model calls it; it then shows
            // the success string as a toast and leaves the screen.
            Button(
                onClick = {
                    viewModel.submit(context) {
                        Toast.makeText(context, context.getString(R.string.create_group_success), Toast.LENGTH_SHORT).show()
                        navController.popBackStack()
                    }
                },
                enabled = state.canSubmit,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = groupPrimaryPurple),
            ) {
                // While submitting, a spinner replaces the label inside the same 50dp-high button,
                // so the layout does not shift.
                if (state.isSubmitting) CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                else Text(stringResource(R.string.create_group_submit_button), fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            }
            // Cancel only pops the back stack and never calls submit.
            OutlinedButton(
                onClick = { navController.popBackStack() },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                border = BorderStroke(1.dp, GroupAccentPurple),
                content = singletons.cancelButtonLabel,
            )
        }
    }
}
