/*
 * Renders the profile tab as a scrollable column of tappable rows, each opening a dialog or bottom
 * sheet that edits one setting. On first composition one effect loads the user, then the academic
 * profile with its preferences, then the grade and field option lists, and fills each piece of
 * state only on success. Until then the header and rows draw from values cached in TokenManager.
 * Dialog flags, saving flags and error texts are remembered state owned by ProfileScreen; it hands
 * them to the save helpers, which run on the screen's coroutine scope. AcademicSheet and
 * OptionGroup build the academic editor from key/label option pairs, while optionLabel and
 * planningModeLabel turn stored keys into display text.
 */
package com.example.ui.features.profile

import android.net.Uri
import android.util.Base64
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.R
import com.example.domain.model.AcademicField
import com.example.domain.model.AcademicGrade
import com.example.domain.model.MockExamProvider
import com.example.domain.model.PlanningLayoutMode
import com.example.network.AcademicOptionDto
import com.example.network.ApiClient
import com.example.network.NetworkResult
import com.example.network.StudentAcademicProfileDto
import com.example.network.TokenManager
import com.example.network.UpdatePlanningPreferencesRequestDto
import com.example.network.UpdateSelfDto
import com.example.network.UserDto
import com.example.network.UserProfileResponseDto
import com.example.network.safeApiCall
import com.example.ui.components.UserAvatar
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily
import kotlinx.coroutines.launch

/**
 * Composable because it reads the theme's color set through a composition local, so it can only be
 * called during composition.
 */
@Composable
internal fun getProfileGrayText(): Color = LocalShetabColors.current.secondaryText

@Composable
internal fun getProfileDarkText(): Color = LocalShetabColors.current.mainText

/**
 * Unlike the two text colors, this is a fixed color and not a theme lookup, so it needs no
 * composition and looks the same in every theme.
 */
internal fun getProfilePurple(): Color = Color(0xFF7444E8)

/**
 * Keeps the signed-in user's profile fields the server returned; missing ones stay as stored.
 */
internal fun persistProfile(tokenManager: TokenManager, profile: UserDto) {
    // The second argument is always null from this call, and only the name, image URL and bio come
    // from the server object.
    tokenManager.saveProfileData(profile.fullName, null, profile.profileImageUrl, profile.bio)
}

/**
 * The profile tab: photo, name, academic info (grade and field from the onboarding options, mock
 * exam provider), planning mode, about and logout.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(navController: NavController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val colors = LocalShetabColors.current
    // Reuses ApiClient's TokenManager when it returns one and otherwise builds one for this
    // context. remember keeps the same instance across recompositions.
    val tokenManager = remember { ApiClient.getTokenManager(context) ?: TokenManager(context) }

    // Kept as MutableState objects rather than delegated vars because saveName,
    // saveAcademicProfile and AcademicSheet receive the holders themselves and write into them.
    val profile = remember { mutableStateOf<UserDto?>(null) }
    val academicProfile = remember { mutableStateOf<StudentAcademicProfileDto?>(null) }
    // An empty string means no provider is stored. In the sheet, a value that
    // MockExamProvider.fromKey does not resolve is shown as the FREE option.
    val mockExamProvider = remember { mutableStateOf("") }
    // Both lists stay empty until the options request succeeds. Meanwhile the academic row falls
    // back to the AcademicGrade and AcademicField titles, and the sheet shows no grade or field
    // chips.
    var grades by remember { mutableStateOf<List<AcademicOptionDto>>(emptyList()) }
    var fields by remember { mutableStateOf<List<AcademicOptionDto>>(emptyList()) }

    // The name and academic flows each have three holders: visibility, an in-flight flag and an
    // error message. They are passed whole to their save helpers.
    val showEditNameDialog = remember { mutableStateOf(false) }
    val savingName = remember { mutableStateOf(false) }
    val nameError = remember { mutableStateOf<String?>(null) }
    val showEditAcademicDialog = remember { mutableStateOf(false) }
    val savingAcademic = remember { mutableStateOf(false) }
    val academicError = remember { mutableStateOf<String?>(null) }
    var showPlanningDialog by remember { mutableStateOf(false) }
    var showAboutDialog by remember { mutableStateOf(false) }
    var showLogoutDialog by remember { mutableStateOf(false) }
    var pickedPhoto by remember { mutableStateOf<Uri?>(null) }
    var savingPhoto by remember { mutableStateOf(false) }
    // Seeded from the stored mode so the row has a label at once. It is replaced when the student
    // profile response carries a planning mode.
    var planningMode by remember { mutableStateOf(tokenManager.getPlanningMode()) }

    // Keyed on Unit, so it runs once each time the screen enters composition. The three requests
    // run one after another, and a failed one leaves its state untouched and does not stop the
    // next.
    LaunchedEffect(Unit) {
        when (val result = fetchMe()) {
            is NetworkResult.Success -> profile.value = result.data.body
            else -> Unit
        }
        when (val result = fetchStudentProfile()) {
            is NetworkResult.Success -> {
                academicProfile.value = result.data.resolvedProfile
                mockExamProvider.value = result.data.resolvedProfile?.preferredMockExamProvider.orEmpty()
                // The server value wins and is also written to TokenManager, so the stored mode
                // used to seed this screen next time matches it.
                result.data.resolvedPreferences?.planningMode?.let { planningMode = it; tokenManager.savePlanningMode(it) }
            }
            else -> Unit
        }
        when (val result = fetchOnboardingOptions()) {
            is NetworkResult.Success -> {
                // A null body gives empty lists rather than keeping earlier ones.
                grades = result.data.body?.grades.orEmpty()
                fields = result.data.body?.fieldsOfStudy.orEmpty()
            }
            else -> Unit
        }
    }

    // Resolved here because stringResource can only run during composition, while the success
    // toast is shown later from inside a coroutine.
    val profileUpdated = stringResource(R.string.profile_update_success)
    // A cancelled picker delivers null, which leaves pickedPhoto null, so no crop dialog opens.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> pickedPhoto = uri }

    // Prefers the fetched name, then the stored one, then an empty string. The header shows a dash
    // for a blank name, and the edit dialog starts from this value.
    val name = profile.value?.fullName ?: tokenManager.getUserFullName().orEmpty()
    Column(
        Modifier.fillMaxSize().background(colors.bgMain).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Box {
                // The avatar URL follows the same order: fetched profile first, then the cached
                // URL.
                UserAvatar(name = name, url = profile.value?.profileImageUrl ?: tokenManager.getProfileImageUrl(), size = 88.dp, textSize = 30.sp)
                Box(
                    Modifier.align(Alignment.BottomEnd).size(28.dp).clip(CircleShape).background(getProfilePurple())
                        .clickable { photoPicker.launch("image/*") },
                    contentAlignment = Alignment.Center
                ) { Icon(Icons.Filled.CameraAlt, contentDescription = "تغییر عکس", tint = Color.White, modifier = Modifier.size(16.dp)) }
            }
            Spacer(Modifier.height(8.dp))
            Text(name.ifBlank { "—" }, color = getProfileDarkText(), fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            (profile.value?.phone ?: tokenManager.userPhone)?.let {
                Text(it.toPersianNumber(), color = getProfileGrayText(), fontSize = 12.sp, fontFamily = iranSansFontFamily)
            }
        }
        ProfileRow(stringResource(R.string.profile_edit_name_title), name) {
            // Clears any message from an earlier attempt so the dialog opens without an error.
            nameError.value = null
            showEditNameDialog.value = true
        }
        val academic = academicProfile.value
        // Unresolved parts are dropped by listOfNotNull and the rest joined with " · ". For
        // example, a grade found in the options plus a provider name, with no field, gives "grade
        // · provider". An option label is preferred, and the enum title is used only when no
        // option matches.
        ProfileRow(
            stringResource(R.string.profile_edit_academic_title),
            listOfNotNull(
                optionLabel(grades, academic?.grade) ?: AcademicGrade.fromKey(academic?.grade)?.titleFa,
                optionLabel(fields, academic?.fieldOfStudy) ?: AcademicField.fromKey(academic?.fieldOfStudy)?.titleFa,
                MockExamProvider.getDisplayName(mockExamProvider.value)
            ).joinToString(" · ")
        ) {
            academicError.value = null
            showEditAcademicDialog.value = true
        }
        // The label comes from planningModeLabel, so an unknown or missing mode shows a dash.
        ProfileRow("نحوه برنامه‌ریزی مطالعه", planningModeLabel(planningMode)) { showPlanningDialog = true }
        ProfileRow("درباره برنامه شتاب", "") { showAboutDialog = true }
        ProfileRow("خروج از حساب کاربری", "", tint = Color(0xFFEF4444)) { showLogoutDialog = true }
    }

    if (showEditNameDialog.value) {
        // Remembered inside the if block, so the draft is discarded when the dialog closes and
        // restarts from the current name on each opening.
        var draft by remember { mutableStateOf(name) }
        val minLengthError = stringResource(R.string.profile_name_min_length_error)
        // Outside taps and back presses are ignored while a save is running, so the dialog stays
        // up until saveName reports back.
        AlertDialog(
            onDismissRequest = { if (!savingName.value) showEditNameDialog.value = false },
            title = ComposableSingletonsProfileScreen.editNameDialogTitle,
            text = {
                OutlinedTextField(
                    value = draft,
                    onValueChange = { draft = it; nameError.value = null },
                    label = ComposableSingletonsProfileScreen.fullNameFieldLabel,
                    isError = nameError.value != null,
                    supportingText = { nameError.value?.let { Text(it, fontFamily = iranSansFontFamily) } },
                    singleLine = true
                )
            },
            confirmButton = {
                Button(
                    enabled = !savingName.value,
                    onClick = {
                        val trimmed = draft.trim()
                        if (trimmed.length < 3) {
                            // The check runs on the trimmed text, so "  ab " becomes "ab", two
                            // characters, and only the error is set. No request is sent.
                            nameError.value = minLengthError
                        } else {
                            // Gets the trimmed name along with the profile, dialog, saving and
                            // error holders it may update.
                            scope.launch { saveName(context, savingName, trimmed, profile, tokenManager, showEditNameDialog, nameError) }
                        }
                    }
                ) { Text(stringResource(R.string.profile_save_changes), fontFamily = iranSansFontFamily) }
            },
            dismissButton = { TextButton(onClick = { showEditNameDialog.value = false }, content = ComposableSingletonsProfileScreen.editNameCancelButtonLabel) }
        )
    }

    if (showEditAcademicDialog.value) {
        // The sheet is composed only while the flag is set, so its drafts are rebuilt from
        // academicProfile each time it opens.
        AcademicSheet(
            grades = grades,
            fields = fields,
            current = academicProfile.value,
            mockExamProvider = mockExamProvider,
            saving = savingAcademic.value,
            error = academicError.value,
            onDismiss = { showEditAcademicDialog.value = false },
            onSave = { grade, field ->
                scope.launch {
                    // Runs on the scope remembered by ProfileScreen, and receives the selected
                    // keys plus the holders for the profile, provider, flags and error.
                    saveAcademicProfile(
                        grade, field, tokenManager, context, savingAcademic, academicProfile, mockExamProvider,
                        showEditAcademicDialog, academicError
                    )
                }
            }
        )
    }

    if (showPlanningDialog) {
        AlertDialog(
            onDismissRequest = { showPlanningDialog = false },
            title = ComposableSingletonsProfileScreen.planningDialogTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // One chip per PlanningLayoutMode entry. The chip is marked selected when the
                    // stored string parses to that entry.
                    PlanningLayoutMode.entries.forEach { mode ->
                        FilterChip(
                            selected = PlanningLayoutMode.fromString(planningMode) == mode,
                            onClick = {
                                showPlanningDialog = false
                                scope.launch {
                                    // The dialog closes before the request starts. On success the
                                    // mode is saved to TokenManager and to state. On any other
                                    // result the previous mode stays and a toast is shown.
                                    val result = safeApiCall {
                                        ApiClient.apiService.updatePlanningPreferences(UpdatePlanningPreferencesRequestDto(planningMode = mode.name))
                                    }
                                    if (result is NetworkResult.Success) {
                                        tokenManager.savePlanningMode(mode.name)
                                        planningMode = mode.name
                                    } else {
                                        Toast.makeText(context, "خطا در ذخیره نحوه برنامه‌ریزی", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            },
                            label = { Text(planningModeLabel(mode.name), fontFamily = iranSansFontFamily) }
                        )
                    }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { showPlanningDialog = false }, content = ComposableSingletonsProfileScreen.planningCancelButtonLabel) }
        )
    }

    if (showAboutDialog) {
        AlertDialog(
            onDismissRequest = { showAboutDialog = false },
            title = ComposableSingletonsProfileScreen.aboutDialogTitle,
            text = ComposableSingletonsProfileScreen.aboutDialogText,
            confirmButton = {
                Button(
                    onClick = { showAboutDialog = false },
                    colors = ButtonDefaults.buttonColors(containerColor = getProfilePurple()),
                    content = ComposableSingletonsProfileScreen.aboutCloseButtonLabel
                )
            }
        )
    }

    if (showLogoutDialog) {
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            title = ComposableSingletonsProfileScreen.logoutDialogTitle,
            text = ComposableSingletonsProfileScreen.logoutDialogMessage,
            confirmButton = {
                Button(
                    onClick = {
                        showLogoutDialog = false
                        tokenManager.accessToken?.let { tokenManager.clearSessionIfCurrent(it) }
                        navController.navigate("login_phone") {
                            // popUpTo(0) with inclusive removes every back stack entry, so
                            // pressing back on the login screen cannot return here.
                            // launchSingleTop avoids stacking a second login entry.
                            popUpTo(0) { inclusive = true }
                            launchSingleTop = true
                        }
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFEF4444)),
                    content = ComposableSingletonsProfileScreen.logoutConfirmButtonLabel
                )
            },
            dismissButton = { TextButton(onClick = { showLogoutDialog = false }, content = ComposableSingletonsProfileScreen.logoutCancelButtonLabel) }
        )
    }

    // The crop dialog shows whenever a URI is held. It is cleared on dismiss or after a successful
    // save and kept after a failure, so the same photo can be tried again.
    pickedPhoto?.let { uri ->
        PhotoCropDialog(
            uri = uri,
            isLoading = savingPhoto,
            onDismiss = { pickedPhoto = null },
            onConfirm = { zoom, horizontalPercent, verticalPercent ->
                savingPhoto = true
                scope.launch {
                    // runCatching turns any exception from cropping into null. Then no upload is
                    // made and the error toast follows.
                    val avatar = runCatching { createCroppedAvatar(context, uri, zoom, horizontalPercent, verticalPercent) }.getOrNull()
                    val result = avatar?.let { bytes ->
                        val dataUrl = "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
                        safeApiCall { ApiClient.apiService.updateMe(UpdateSelfDto(avatar = dataUrl)) }
                    }
                    // Reset before the result is checked, so the dialog leaves its loading state
                    // on both paths.
                    savingPhoto = false
                    // The safe cast yields null for a skipped upload, for any non-success result,
                    // and for a success with a null body. All three take the error branch.
                    val updated = (result as? NetworkResult.Success<UserProfileResponseDto>)?.data?.body
                    if (updated != null) {
                        profile.value = updated
                        // Written to TokenManager so the cached fallbacks used by this header show
                        // the new image and name.
                        persistProfile(tokenManager, updated)
                        pickedPhoto = null
                        Toast.makeText(context, profileUpdated, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, "خطا در ذخیره عکس", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        )
    }
}

/**
 * Matches effectiveKey ignoring case and returns that option's effectiveValue. A null key, an
 * empty list or no match returns null, so the caller falls back to the enum titles.
 */
private fun optionLabel(options: List<AcademicOptionDto>, key: String?): String? =
    key?.let { k -> options.firstOrNull { it.effectiveKey.equals(k, ignoreCase = true) }?.effectiveValue }

/**
 * Parses the string first, so null or unknown modes reach the null branch and show a dash.
 */
private fun planningModeLabel(mode: String?): String = when (PlanningLayoutMode.fromString(mode)) {
    PlanningLayoutMode.BOX -> "جعبه‌ای"
    PlanningLayoutMode.HOURLY -> "ساعتی"
    null -> "—"
}

/**
 * Color.Unspecified is used as a sentinel meaning the theme's main text color; the logout row
 * passes its own tint instead.
 */
@Composable
private fun ProfileRow(title: String, value: String, tint: Color = Color.Unspecified, onClick: () -> Unit) {
    val colors = LocalShetabColors.current
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = colors.cardBg)
    ) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    title,
                    color = if (tint == Color.Unspecified) getProfileDarkText() else tint,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily
                )
                // The about and logout rows pass an empty value, so they show only the title.
                if (value.isNotBlank()) Text(value, color = getProfileGrayText(), fontSize = 12.sp, fontFamily = iranSansFontFamily)
            }
            Icon(Icons.Filled.ChevronLeft, contentDescription = null, tint = getProfileGrayText())
        }
    }
}

/**
 * Grade first; the field of study only for a grade that requires one (the options say which);
 * then the mock exam provider.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AcademicSheet(
    grades: List<AcademicOptionDto>,
    fields: List<AcademicOptionDto>,
    current: StudentAcademicProfileDto?,
    mockExamProvider: MutableState<String>,
    saving: Boolean,
    error: String?,
    onDismiss: () -> Unit,
    onSave: (String, String) -> Unit
) {
    // Drafts start from the current profile's keys normalized by AcademicGrade and AcademicField,
    // or empty when there is no profile. They are only written back through onSave.
    var grade by remember { mutableStateOf(current?.grade?.let { AcademicGrade.normalizeKey(it) }.orEmpty()) }
    var field by remember { mutableStateOf(current?.fieldOfStudy?.let { AcademicField.normalizeKey(it) }.orEmpty()) }
    // A snapshot taken when the sheet opens. Provider chips write straight into the shared state,
    // so dismissing restores this value, while saving keeps the new choice.
    val storedProvider = remember { mockExamProvider.value }
    val dismiss: () -> Unit = {
        mockExamProvider.value = storedProvider
        onDismiss()
    }
    // Exact key match here, unlike the case-insensitive chips. An empty grade, a key not in the
    // options, or unloaded options all default to true, so field chips show and a field is
    // required.
    val needsField = grades.firstOrNull { it.effectiveKey == grade }?.requiresFieldOfStudy ?: true
    // Swipe-away and the close icon both go through dismiss, so each restores the stored provider.
    ModalBottomSheet(onDismissRequest = dismiss, dragHandle = ComposableSingletonsProfileScreen.academicSheetDragHandle) {
        Column(Modifier.padding(horizontal = 20.dp).padding(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.profile_edit_academic_title),
                    color = getProfileDarkText(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily,
                    modifier = Modifier.weight(1f)
                )
                IconButton(onClick = dismiss, content = ComposableSingletonsProfileScreen.closeIcon)
            }
            // Each chip's key is the option's effectiveKey and its label the effectiveValue; a tap
            // replaces the local draft only.
            OptionGroup(stringResource(R.string.profile_select_grade), grades.map { it.effectiveKey to it.effectiveValue }, grade) { grade = it }
            if (needsField) {
                OptionGroup(stringResource(R.string.profile_select_major), fields.map { it.effectiveKey to it.effectiveValue }, field) { field = it }
            }
            // FREE is always listed first, followed by the active providers.
            OptionGroup(
                "آزمون آزمایشی",
                (listOf(MockExamProvider.FREE) + MockExamProvider.activeProviders).map { it.key to it.shortTitleFa },
                MockExamProvider.fromKey(mockExamProvider.value)?.key ?: MockExamProvider.FREE.key
            ) { mockExamProvider.value = it }
            // The error text comes from the parent, which clears it each time the sheet is opened.
            error?.let { Text(it, color = Color(0xFFEF4444), fontSize = 12.sp, fontFamily = iranSansFontFamily) }
            // When the grade needs no field, an empty field is sent even if one was picked
            // earlier. The button needs a grade, a field when required, and no save in progress.
            Button(
                onClick = { onSave(grade, if (needsField) field else "") },
                enabled = !saving && grade.isNotBlank() && (!needsField || field.isNotBlank()),
                modifier = Modifier.fillMaxWidth().height(48.dp),
                colors = ButtonDefaults.buttonColors(containerColor = getProfilePurple())
            ) { Text(stringResource(R.string.profile_save_changes), fontFamily = iranSansFontFamily) }
        }
    }
}

/**
 * Emits its title and chip row straight into the caller's Column, so they take that column's
 * spacing. Selection ignores case, and a selected value matching no key highlights no chip.
 */
@Composable
private fun OptionGroup(title: String, options: List<Pair<String, String>>, selected: String, onSelect: (String) -> Unit) {
    Text(title, color = getProfileGrayText(), fontSize = 12.sp, fontFamily = iranSansFontFamily)
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        options.forEach { (key, label) ->
            FilterChip(
                selected = selected.equals(key, ignoreCase = true),
                onClick = { onSelect(key) },
                label = { Text(label, fontSize = 12.sp, fontFamily = iranSansFontFamily) }
            )
        }
    }
}
