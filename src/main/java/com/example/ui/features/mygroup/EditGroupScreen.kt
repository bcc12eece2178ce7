/*
 * Composable screen for editing a group: its name, motto and visibility, its photo, its invite
 * code, its members, and deleting it. It reads MyGroupViewModel's uiState and seeds local editable
 * state from it. Changes go back through model calls only on save, on promote or demote, on a
 * confirmed removal, on a confirmed deletion, or after a photo is picked. Card callbacks set local
 * flags, and those flags drive the confirmation dialogs drawn after the Scaffold. All of this sits
 * inside a right-to-left layout provider.
 */
package com.example.ui.features.mygroup

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.example.R

@Composable
fun EditGroupScreen(navController: NavController, model: MyGroupViewModel = viewModel()) {
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current

    val initialName = uiState.groupDetails?.name
    // Keyed on the loaded name, so a new value from uiState resets the field and drops any unsaved
    // typing. A null name starts the field as an empty string.
    val name = remember(initialName) { mutableStateOf(initialName ?: "") }
    val initialMotto = uiState.groupDetails?.motto
    val motto = remember(initialMotto) { mutableStateOf(initialMotto ?: "") }
    val initialIsPublic = uiState.rawGroupBody?.group?.isPublic
    // Visibility comes from rawGroupBody rather than groupDetails. It defaults to public (true)
    // until that body is loaded.
    val isPublic = remember(initialIsPublic) { mutableStateOf(initialIsPublic ?: true) }
    val memberSearch = remember { mutableStateOf("") }
    val roleFilter = remember { mutableStateOf(MemberRoleFilter.ALL) }
    val showDeleteConfirm = remember { mutableStateOf(false) }
    val removeTarget = remember { mutableStateOf<GroupMemberUiModel?>(null) }

    val pickImageLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = { uri ->
            if (uri != null) {
                model.uploadGroupPhoto(context, uri)
            }
        }
    )

    // Load the group's join requests once its id is known
    LaunchedEffect(uiState.rawGroupBody?.group?.id) {
        // The effect restarts whenever the id changes, so a different group triggers a fresh load.
        // While the id is null it exits without calling the model.
        val id = uiState.rawGroupBody?.group?.id ?: return@LaunchedEffect
        model.loadJoinRequests(id)
    }

    // Forces right-to-left direction for everything inside. The closing brace comes after both
    // dialogs, so they are mirrored too.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
    Scaffold(
        containerColor = Color(0xFFFAF9FF),
        topBar = { EditGroupTopBar(onBackClick = { navController.popBackStack() }) },
        bottomBar = {
            EditGroupBottomBar(
                onCancel = { navController.popBackStack() },
                onSave = {
                    model.updateGroupSettings(name.value, motto.value, isPublic.value)
                },
                isSaving = uiState.isUpdatingSettings,
            )
        }
    ) { p ->
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(p)
                .verticalScroll(scrollState)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The header falls back to the loaded name while the name field is blank, so clearing
            // the field does not blank the header. The invite code shown is the group's numericId.
            GroupHeaderOverviewCard(
                state = GroupHeaderOverviewState(
                    name = name.value.ifBlank { uiState.groupDetails?.name ?: "" },
                    memberCount = uiState.members.size,
                    isPublic = isPublic.value,
                    profileImageUrl = uiState.groupDetails?.profileImageUrl,
                    inviteCode = uiState.groupDetails?.numericId ?: "",
                ),
                onChangePhotoClick = { pickImageLauncher.launch("image/*") },
                onCopyInviteCode = {
                    val code = uiState.groupDetails?.numericId ?: ""
                    if (code.isNotBlank() && code != "—") {
                        // Reached only when the code is non-blank and is not the single dash
                        // string. It copies the code, then shows a short toast.
                        clipboard.setText(AnnotatedString(code))
                        Toast.makeText(context, context.getString(R.string.group_manage_invite_copied), Toast.LENGTH_SHORT).show()
                    }
                },
            )
            GroupInfoCard(
                formState = GroupInfoFormState(
                    name = name.value,
                    description = motto.value,
                    isPublic = isPublic.value,
                ),
                onNameChange = { name.value = it },
                onDescriptionChange = { motto.value = it },
                onPublicChange = { isPublic.value = it },
            )
            // Promote and demote call the model immediately with the role strings "CO_ADMIN" and
            // "MEMBER". Remove only records the member, and the confirmation dialog further down
            // acts on it.
            GroupMembersManagementCard(
                state = MemberSectionConfig(
                    members = uiState.members,
                    searchQuery = memberSearch.value,
                    selectedFilter = roleFilter.value,
                    isCurrentUserOwner = uiState.isOwner,
                ),
                actions = MemberManagementActions(
                    onSearchChange = { memberSearch.value = it },
                    onFilterChange = { roleFilter.value = it },
                    onPromote = { model.updateMemberRole(it, "CO_ADMIN") },
                    onDemote = { model.updateMemberRole(it, "MEMBER") },
                    onRemove = { removeTarget.value = it },
                ),
            )
            // Only owners see the delete card, so only they can raise the delete dialog.
            if (uiState.isOwner) {
                GroupDeleteCard(onDelete = { showDeleteConfirm.value = true })
            }
            Spacer(Modifier.height(16.dp))
        }
    }

    if (showDeleteConfirm.value) {
        // Confirm hides the dialog, calls deleteGroup, then navigates to "dashboard". popUpTo(0)
        // with inclusive = true clears the whole back stack, so Back cannot return to this group's
        // screens.
        DeleteGroupConfirmationDialog(
            onDismiss = { showDeleteConfirm.value = false },
            onConfirm = {
                showDeleteConfirm.value = false
                model.deleteGroup()
                navController.navigate("dashboard") { popUpTo(0) { inclusive = true } }
            },
        )
    }

    // The dialog shows while a member is pending. The userId is captured before removeTarget is
    // cleared, so the removal still gets the right member after the dialog closes.
    removeTarget.value?.let { mem ->
        RemoveMemberConfirmationDialog(
            memberName = mem.name,
            onDismiss = { removeTarget.value = null },
            onConfirm = {
                val userId = mem.userId
                removeTarget.value = null
                model.removeMember(userId)
            },
        )
    }
    }
}
