/*
 * Hosts the support screen: a modal drawer of ticket history around a header and a body. The body
 * switches between a ticket's conversation, the new-ticket form, a spinner and the home list.
 * Which body shows depends on the view model's selectedTicket and the local composing flag, and a
 * selected ticket takes precedence. The back button walks this state back one step before leaving
 * the screen. Two dialogs sit outside the drawer: the success notice driven by the view model, and
 * a full-image viewer driven by local state.
 */
package com.example.ui.features.tickets

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.example.network.ApiClient
import com.example.network.dto.SupportMessageDto
import com.example.network.dto.SupportTicketDto
import com.example.ui.core.toPersianNumber
import com.example.ui.theme.iranSansFontFamily
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

/**
 * Supplies the fixed composable lambdas (labels, icons, spacers) passed as content throughout
 * these files.
 */
internal val Singletons = `ComposableSingletons$TicketsScreenKt`

/** The key selectors give Any?; every key they give here is an id. */
@Suppress("UNCHECKED_CAST")
internal fun ((Int) -> Any?).asKey(): (Int) -> Any = this as (Int) -> Any

/**
 * Support: the user's tickets, a chat-like form for a new ticket (category, title, description and
 * an optional image) and each ticket's conversation with a reply box. The history drawer lists the
 * tickets too.
 */
@Composable
fun TicketsScreen(
    navController: NavController,
    viewModel: TicketsViewModel = viewModel()
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    // composing and viewedImage are screen-local and reset when the screen leaves composition; the
    // selected ticket lives in the view model.
    var composing by remember { mutableStateOf(false) }
    var viewedImage by remember { mutableStateOf<String?>(null) }
    val selected = state.selectedTicket
    // Starting a new ticket clears the selection first, since a selected ticket would otherwise
    // win over composing in the body below.
    val openNew = { viewModel.clearSelectedTicket(); composing = true }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = SupportColors.CardBg) {
                Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("تاریخچه تیکت‌ها", color = SupportColors.TextDark, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily, modifier = Modifier.weight(1f))
                    // Opens the form first, then launches the drawer closer on the composition's
                    // coroutine scope.
                    TextButton(onClick = { openNew(); scope.launch(block = TicketsDrawerCloser(drawerState)) }, content = Singletons.drawerNewTicketButtonLabel)
                }
                val drawerItems = state.tickets
                // Picking a ticket here leaves the new form so the conversation shows; the
                // selected id marks its row.
                val drawerItem = SupportHistoryDrawerItemContent(drawerItems, selected?.id) { ticket ->
                    composing = false
                    viewModel.selectTicket(ticket)
                    scope.launch(block = TicketsDrawerCloser(drawerState))
                }
                LazyColumn(contentPadding = PaddingValues(horizontal = 12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Uses the same key helper as the home list, over the drawer's own list, so
                    // each row is keyed by its ticket id.
                    items(
                        count = drawerItems.size,
                        key = SupportHomeItemKey({ (it as SupportTicketDto).id }, drawerItems).asKey(),
                        contentType = SupportHistoryDrawerContentType(SupportHomeNoKey, drawerItems),
                    ) { index -> drawerItem(this, index) }
                }
            }
        }
    ) {
        Column(Modifier.fillMaxSize().background(SupportColors.CanvasBg).imePadding()) {
            Row(
                Modifier.fillMaxWidth().background(SupportColors.HeaderBg).statusBarsPadding().padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back unwinds one level: a conversation returns to the home, the form is
                // dismissed, and only from the home does it pop the navigation stack.
                IconButton(onClick = {
                    when {
                        selected != null -> viewModel.clearSelectedTicket()
                        composing -> composing = false
                        else -> navController.popBackStack()
                    }
                }, content = Singletons.backIcon)
                Text(
                    selected?.title ?: if (composing) "تیکت جدید" else "پشتیبانی",
                    color = SupportColors.TextDark,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = iranSansFontFamily,
                    maxLines = 1,
                    modifier = Modifier.weight(1f)
                )
                // Shows only on a home that already has tickets; an empty home offers its own
                // first-chat button instead.
                if (selected == null && !composing && state.tickets.isNotEmpty()) {
                    Button(
                        onClick = openNew,
                        colors = ButtonDefaults.buttonColors(containerColor = SupportColors.PrimaryPurple),
                        contentPadding = PaddingValues(horizontal = 12.dp),
                        content = Singletons.newChatButtonLabel
                    )
                }
                IconButton(onClick = { scope.launch { drawerState.open() } }, content = Singletons.ticketHistoryIcon)
            }
            Box(Modifier.weight(1f)) {
                // The order sets precedence: a selected ticket beats the form, and the spinner
                // shows only when neither is open, so loading never hides an open conversation.
                when {
                    selected != null -> TicketConversation(selected, state.isSubmitting, viewModel) { viewedImage = it }
                    composing -> NewTicketForm(state.isSubmitting, viewModel)
                    state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = SupportColors.PrimaryPurple) }
                    else -> SupportHome(state, openNew) { ticket -> viewModel.selectTicket(ticket) }
                }
            }
        }
    }

    // Both tapping outside and the button dismiss through the view model, which owns
    // showSuccessModal.
    if (state.showSuccessModal) {
        Dialog(onDismissRequest = viewModel::dismissSuccessModal) {
            Column(
                Modifier.clip(RoundedCornerShape(20.dp)).background(SupportColors.CardBg).padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text("تیکت شما ثبت شد", color = SupportColors.TextDark, fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
                Text("پاسخ پشتیبانی در همین گفتگو نمایش داده می‌شود.", color = SupportColors.TextMuted, fontSize = 13.sp, fontFamily = iranSansFontFamily)
                Button(
                    onClick = viewModel::dismissSuccessModal,
                    colors = ButtonDefaults.buttonColors(containerColor = SupportColors.PrimaryPurple),
                    content = Singletons.gotItButtonLabel
                )
            }
        }
    }

    // Shows any image url tapped in a conversation, resolved through the API client; closing
    // clears the local url.
    viewedImage?.let { url ->
        Dialog(onDismissRequest = { viewedImage = null }) {
            Box(Modifier.clip(RoundedCornerShape(12.dp)).background(Color.Black)) {
                AsyncImage(model = ApiClient.resolveMediaUrl(url), contentDescription = null, contentScale = ContentScale.Fit, modifier = Modifier.fillMaxWidth())
                IconButton(onClick = { viewedImage = null }, modifier = Modifier.align(Alignment.TopEnd), content = Singletons.closeImageIcon)
            }
        }
    }
}
