/*
 * A card with two buttons, one opening a create-group dialog and the other a join-by-code dialog,
 * each calling ApiClient.apiService on the composable's coroutine scope. All state is local
 * remembered state: which dialog is open, the typed name, rules and code, and a submitting flag
 * for the create request. A request counts as successful only when it returns without throwing and
 * its response isSuccessful; any exception becomes false. The result is reported with a short
 * Toast, and a dialog closes only on success, keeping its text for another try.
 */
package com.example.ui.features.leaderboard

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.network.ApiClient
import com.example.network.CreateGroupDto
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.iranSansFontFamily
import kotlinx.coroutines.launch

/**
 * Study groups: create a group, or ask to join one by its code (the group id, alone or at the
 * end of a link).
 */
@Composable
fun StudyGroupsSection() {
    val palette = LocalShetabColors.current
    val context = LocalContext.current
    // rememberCoroutineScope is tied to this composable, so a request still running is cancelled
    // if the section leaves composition.
    val scope = rememberCoroutineScope()
    var creating by remember { mutableStateOf(false) }
    var joining by remember { mutableStateOf(false) }
    // Typed values live outside the dialogs, so closing and reopening a dialog shows what was
    // typed before.
    var name by remember { mutableStateOf("") }
    var rules by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var submitting by remember { mutableStateOf(false) }
    val toast: (String) -> Unit = { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }

    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = palette.cardBg)
    ) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("گروه‌های مطالعاتی", fontWeight = FontWeight.Bold, fontSize = 14.sp, color = palette.primaryText, fontFamily = iranSansFontFamily)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = { creating = true }, content = StudyGroupsSectionLambdas.addGroupButton)
                OutlinedButton(onClick = { joining = true }, content = StudyGroupsSectionLambdas.loginWithCodeButton)
            }
        }
    }

    if (creating) {
        AlertDialog(
            onDismissRequest = { creating = false },
            title = { Text("ساخت گروه جدید", fontFamily = iranSansFontFamily) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(name, { name = it }, label = StudyGroupsSectionLambdas.groupNameHint)
                    OutlinedTextField(rules, { rules = it }, label = StudyGroupsSectionLambdas.groupRulesTitle)
                }
            },
            confirmButton = {
                Button(
                    enabled = name.isNotBlank() && !submitting,
                    onClick = {
                        submitting = true
                        scope.launch {
                            // The name is trimmed before sending, and rules that are blank after
                            // trimming go as null rather than an empty string; submitting, set
                            // before launch, disables the confirm button so a second tap cannot
                            // send a duplicate request while this one runs.
                            val ok = runCatching {
                                ApiClient.apiService.createGroup(CreateGroupDto(name.trim(), rules.trim().ifBlank { null })).isSuccessful
                            }.getOrDefault(false)
                            // Reset on both outcomes, so a failed attempt can be retried at once.
                            submitting = false
                            toast(if (ok) "گروه ساخته شد" else "ساخت گروه انجام نشد")
                            if (ok) creating = false
                        }
                    },
                    content = StudyGroupsSectionLambdas.joinOrCreateGroupText
                )
            },
            dismissButton = { TextButton(onClick = { creating = false }, content = StudyGroupsSectionLambdas.closeText) }
        )
    }

    if (joining) {
        AlertDialog(
            onDismissRequest = { joining = false },
            title = { Text("عضویت در گروه", fontFamily = iranSansFontFamily) },
            text = { OutlinedTextField(code, { code = it }, placeholder = StudyGroupsSectionLambdas.groupExampleText) },
            confirmButton = {
                Button(
                    enabled = code.isNotBlank(),
                    onClick = {
                        val groupId = code.trim().trimEnd('/').substringAfterLast('/')
                        scope.launch {
                            // groupId is the text after the last slash once spaces and trailing
                            // slashes are trimmed: "a/b/abc12/" becomes "abc12", and a bare
                            // "abc12" stays as typed. Any failure, including a network exception,
                            // shows the not-found message.
                            val ok = runCatching { ApiClient.apiService.requestJoin(groupId).isSuccessful }.getOrDefault(false)
                            toast(if (ok) "درخواست عضویت ارسال شد" else "گروهی با این کد یافت نشد")
                            if (ok) joining = false
                        }
                    },
                    content = StudyGroupsSectionLambdas.enterGroupText
                )
            },
            dismissButton = { TextButton(onClick = { joining = false }, content = StudyGroupsSectionLambdas.closeText) }
        )
    }
}
