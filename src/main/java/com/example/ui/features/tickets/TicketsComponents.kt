/*
 * Builds the parts of the support screens: the ticket list home, the new-ticket form, a ticket's
 * conversation with its reply bar, and the cards and message bubbles they show. The composables
 * keep only local input state (chosen category, text, picked image). Submissions go to
 * TicketsViewModel together with a callback that clears those inputs. Lists use count-based items
 * whose item content, keys and content types come from helper objects given the same list, so an
 * index always refers to the same element. Timestamps pass through formatTicketTime before
 * display.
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

/** The categories a new ticket can be filed under, with their labels. */
private val ticketCategories = listOf(
    "TECHNICAL" to "مشکل فنی",
    "SUBSCRIPTION" to "اشتراک و پرداخت",
    "EDUCATIONAL" to "محتوای آموزشی",
    "OTHER" to "سایر موارد",
)

/**
 * The formatter is fixed to Tehran's zone, so an instant shows in Tehran local time whatever the
 * device's zone is.
 */
private val tehranTime = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm").withZone(ZoneId.of("Asia/Tehran"))

/** An ISO timestamp as Tehran date and time in Persian digits; other text is shown as it is. */
fun String.formatTicketTime(): String =
    runCatching { tehranTime.format(Instant.parse(this)).toPersianNumber() }.getOrDefault(this)

/**
 * Status is matched case-insensitively. Any value other than the three listed, including an empty
 * one, gets the closed label and colour.
 */
private fun statusLabel(status: String): Pair<String, Color> = when (status.uppercase()) {
    "OPEN" -> "باز" to SupportColors.StatusOpen
    "IN_PROGRESS" -> "در حال بررسی" to SupportColors.StatusProgress
    "ANSWERED" -> "پاسخ داده شده" to SupportColors.StatusAnswered
    else -> "بسته" to SupportColors.StatusClosed
}

/**
 * Does nothing when the clipboard service is missing; the clip is labelled "ticket".
 */
private fun copyText(context: Context, text: String) {
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(ClipData.newPlainText("ticket", text))
}

/**
 * Home list order: welcome message, any error, the first-chat button only when there are no
 * tickets, then one card per ticket and a bottom spacer.
 */
@Composable
internal fun SupportHome(state: TicketsUiState, onNewTicket: () -> Unit, onTicketClick: (SupportTicketDto) -> Unit) {
    val tickets = state.tickets
    // homeItem renders the card for an index into tickets. The key and contentType helpers get the
    // same list, so index i maps to tickets[i] in all three.
    val homeItem = SupportHomeItemContent(tickets, onTicketClick)
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item(content = Singletons.welcomeMessage)
        // The error line sits above the tickets and does not replace them.
        state.errorMessage?.let { message ->
            item { Text(message, color = Color(0xFFDC2626), fontSize = 13.sp, fontFamily = iranSansFontFamily) }
        }
        if (tickets.isEmpty()) {
            item {
                Button(
                    onClick = onNewTicket,
                    colors = ButtonDefaults.buttonColors(containerColor = SupportColors.PrimaryPurple),
                    content = Singletons.startFirstChatButtonLabel
                )
            }
        }
        // Keys are ticket ids, and the lazy list rejects duplicate keys, so ids must be unique
        // across tickets.
        items(
            count = tickets.size,
            key = SupportHomeItemKey({ (it as SupportTicketDto).id }, tickets).asKey(),
            contentType = SupportHomeItemContentType(SupportHomeNoKey, tickets),
        ) { index -> homeItem(this, index) }
        item(content = Singletons.homeBottomSpacer)
    }
}

/**
 * The form opens in steps. Only the category chips show until one is chosen; then the prompt,
 * title, description, attachment row and submit button appear.
 */
@Composable
internal fun NewTicketForm(isSubmitting: Boolean, viewModel: TicketsViewModel) {
    val context = LocalContext.current
    // Form state is held with remember, so it is lost when the form leaves composition, e.g. when
    // back ends composing.
    var category by remember { mutableStateOf<String?>(null) }
    var title by remember { mutableStateOf("") }
    var message by remember { mutableStateOf("") }
    var imageUri by remember { mutableStateOf<Uri?>(null) }
    // A cancelled pick returns null, and any image already chosen is kept.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) imageUri = uri }

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item(content = Singletons.newTicketGreeting)
        item {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                ticketCategories.forEach { (key, label) ->
                    val chosen = category == key
                    Text(
                        label,
                        color = if (chosen) Color.White else SupportColors.PrimaryPurple,
                        fontSize = 13.sp,
                        fontFamily = iranSansFontFamily,
                        modifier = Modifier
                            .clip(RoundedCornerShape(14.dp))
                            .background(if (chosen) SupportColors.PrimaryPurple else SupportColors.SoftPurpleBg)
                            .clickable { category = key }
                            .padding(horizontal = 14.dp, vertical = 8.dp)
                    )
                }
            }
        }
        // Returning from the LazyColumn builder stops adding items, which hides everything below
        // until a category is picked. From here on chosenCategory is non-null.
        val chosenCategory = category ?: return@LazyColumn
        item(content = Singletons.promptSpacer)
        item(content = Singletons.describeProblemPrompt)
        item {
            OutlinedTextField(
                value = title,
                onValueChange = { title = it },
                label = { Text("عنوان", fontFamily = iranSansFontFamily) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
        }
        item {
            OutlinedTextField(
                value = message,
                onValueChange = { message = it },
                label = { Text("توضیحات", fontFamily = iranSansFontFamily) },
                minLines = 3,
                modifier = Modifier.fillMaxWidth()
            )
        }
        // The attachment row gets the same picker and clearing lambdas as the conversation's reply
        // bar.
        item { AttachmentRow(imageUri, onPick = { picker.launch("image/*") }, onRemove = { imageUri = null }) }
        item {
            // Title and message go to the view model as typed, blank or not. The completion
            // callback resets only the attachment, leaving the text fields as they are.
            Button(
                onClick = { viewModel.createTicket(title, chosenCategory, message, imageUri, context) { imageUri = null } },
                enabled = !isSubmitting,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = SupportColors.PrimaryPurple),
                content = Singletons.submitTicketButtonLabel
            )
        }
    }
}

/**
 * The picker icon always shows. The thumbnail, note and remove button appear only once an image is
 * chosen, and removing only clears the caller's uri.
 */
@Composable
private fun AttachmentRow(imageUri: Uri?, onPick: () -> Unit, onRemove: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onPick) { Icon(Icons.Outlined.Image, "پیوست تصویر", tint = SupportColors.PrimaryPurple) }
        if (imageUri != null) {
            AsyncImage(model = imageUri, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.size(44.dp).clip(RoundedCornerShape(8.dp)))
            Text("تصویر پیوست شد", color = SupportColors.TextMuted, fontSize = 12.sp, fontFamily = iranSansFontFamily, modifier = Modifier.padding(horizontal = 8.dp))
            IconButton(onClick = onRemove, content = Singletons.removeImageIcon)
        }
    }
}

/**
 * One ticket's chat: welcome and spacer, then the messages, with the attachment row and reply bar
 * pinned under the list.
 */
@Composable
internal fun TicketConversation(ticket: SupportTicketDto, isSubmitting: Boolean, viewModel: TicketsViewModel, onImageClick: (String) -> Unit) {
    val context = LocalContext.current
    // Both remembers are keyed by ticket id, so switching to another ticket starts with an empty
    // reply and no attachment instead of carrying the draft over.
    var reply by remember(ticket.id) { mutableStateOf("") }
    var imageUri by remember(ticket.id) { mutableStateOf<Uri?>(null) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> if (uri != null) imageUri = uri }
    val messages = ticket.messages.orEmpty()
    val messageItem = TicketChatMessagesItemContent(messages, onImageClick)
    Column(Modifier.fillMaxSize()) {
        // weight(1f) lets the list take the height left after the attachment row and reply bar,
        // which keeps them at the bottom.
        LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item(content = Singletons.welcomeMessage)
            item(content = Singletons.welcomeSpacer)
            items(
                count = messages.size,
                key = TicketChatMessagesItemKey({ (it as SupportMessageDto).id }, messages).asKey(),
                contentType = TicketChatMessagesContentType(TicketChatMessagesNoKey, messages),
            ) { index -> messageItem(this, index) }
        }
        AttachmentRow(imageUri, onPick = { picker.launch("image/*") }, onRemove = { imageUri = null })
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = reply,
                onValueChange = { reply = it },
                placeholder = { Text("پیام خود را بنویسید…", fontFamily = iranSansFontFamily) },
                modifier = Modifier.weight(1f)
            )
            // Sending needs text that is not blank or an attached image, and no submission in
            // progress. The callback clears both inputs after the send.
            IconButton(
                onClick = { viewModel.sendReply(ticket.id, reply, imageUri, context) { reply = ""; imageUri = null } },
                enabled = !isSubmitting && (reply.isNotBlank() || imageUri != null)
            ) {
                Icon(Icons.AutoMirrored.Rounded.Send, "ارسال", tint = SupportColors.PrimaryPurple)
            }
        }
    }
}

/** A ticket on the support home: title, category, status, last update and message count. */
@Composable
fun SupportConversationCard(ticket: SupportTicketDto, onClick: () -> Unit) {
    // An unknown status falls back to the closed label and colour through statusLabel.
    val (label, color) = statusLabel(ticket.status)
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(SupportColors.CardBg)
            .border(1.dp, SupportColors.CardBorder, RoundedCornerShape(14.dp)).clickable(onClick = onClick).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(ticket.title, color = SupportColors.TextDark, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily, maxLines = 1, modifier = Modifier.weight(1f))
            Text(label, color = Color.White, fontSize = 10.sp, fontFamily = iranSansFontFamily, modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(color).padding(horizontal = 8.dp, vertical = 2.dp))
        }
        // A known category key shows as its label, otherwise the raw key is shown, e.g. "BILLING"
        // would appear as BILLING. updatedAt falls back to its raw text when it is not an ISO
        // instant.
        Text(
            "${ticketCategories.firstOrNull { it.first == ticket.category }?.second ?: ticket.category} · ${ticket.updatedAt.formatTicketTime()}",
            color = SupportColors.TextMuted,
            fontSize = 11.sp,
            fontFamily = iranSansFontFamily
        )
        // The last message preview appears only when messages is non-null and not empty.
        ticket.messages?.lastOrNull()?.let { Text(it.message, color = SupportColors.TextLight, fontSize = 12.sp, maxLines = 1, fontFamily = iranSansFontFamily) }
    }
}

/** A ticket row of the history drawer, in the row's text colour. */
@Composable
fun SupportHistoryDrawerCardContent(isSelected: Boolean, ticket: SupportTicketDto, textColor: Color) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp)) {
        // Selection is marked by bold weight only; the row colour comes from the caller's
        // textColor.
        Text(ticket.title, color = textColor, fontSize = 13.sp, fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal, maxLines = 1, fontFamily = iranSansFontFamily)
        Text(statusLabel(ticket.status).first + " · " + ticket.updatedAt.formatTicketTime(), color = SupportColors.TextLight, fontSize = 11.sp, fontFamily = iranSansFontFamily)
    }
}

/** Support's message on the end side; a tap on the copy icon copies it. */
@Composable
fun AssistantMessageBubble(message: String, timestamp: String, attachmentUrl: String? = null, onImageClick: (String) -> Unit = {}) {
    val context = LocalContext.current
    // CenterEnd puts support's bubbles on the end side, which flips under right-to-left layout.
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
        Column(
            Modifier.widthIn(max = 300.dp).clip(RoundedCornerShape(16.dp)).background(SupportColors.CardBg)
                .border(1.dp, SupportColors.CardBorder, RoundedCornerShape(16.dp)).padding(12.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(8.dp).clip(CircleShape).background(SupportColors.PrimaryPurple))
                Spacer(Modifier.width(6.dp))
                Text("پشتیبانی", color = SupportColors.PrimaryPurple, fontSize = 11.sp, fontWeight = FontWeight.Bold, fontFamily = iranSansFontFamily)
            }
            Text(message, color = SupportColors.TextDark, fontSize = 13.sp, lineHeight = 22.sp, fontFamily = iranSansFontFamily)
            attachmentUrl?.let { TicketImage(it, onImageClick) }
            // The timestamp row, and with it the copy button, is left out when the timestamp is
            // blank.
            if (timestamp.isNotBlank()) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight with fill false lets a long timestamp shrink so the copy icon keeps
                    // its room.
                    Text(timestamp, color = SupportColors.TextLight, fontSize = 10.sp, modifier = Modifier.weight(1f, fill = false))
                    IconButton(onClick = { copyText(context, message) }, modifier = Modifier.size(24.dp), content = Singletons.assistantCopyIcon)
                }
            }
        }
    }
}

/** The user's message on the start side, with the copy action when [showCopy]. */
@Composable
fun UserMessageBubble(message: String, timestamp: String, attachmentUrl: String?, onImageClick: (String) -> Unit, showCopy: Boolean) {
    val context = LocalContext.current
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
        Column(Modifier.widthIn(max = 300.dp).clip(RoundedCornerShape(16.dp)).background(SupportColors.LavenderBubble).padding(12.dp)) {
            Text(message, color = SupportColors.TextDark, fontSize = 13.sp, lineHeight = 22.sp, fontFamily = iranSansFontFamily)
            attachmentUrl?.let { TicketImage(it, onImageClick) }
            // Unlike the support bubble, this row shows even for a blank timestamp, and the copy
            // button depends only on showCopy.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(timestamp, color = SupportColors.TextLight, fontSize = 10.sp)
                if (showCopy) IconButton(onClick = { copyText(context, message) }, modifier = Modifier.size(24.dp), content = Singletons.userCopyIcon)
            }
        }
    }
}

/**
 * The image is loaded from the resolved url, but a tap hands back the raw url; the viewer in
 * TicketsScreen resolves it again.
 */
@Composable
private fun TicketImage(url: String, onImageClick: (String) -> Unit) {
    // The spacer and image are emitted into the caller's Column, so the gap falls between the
    // message text and the image.
    Spacer(Modifier.height(6.dp))
    AsyncImage(
        model = ApiClient.resolveMediaUrl(url),
        contentDescription = "تصویر پیوست",
        contentScale = ContentScale.Crop,
        modifier = Modifier.size(140.dp).clip(RoundedCornerShape(10.dp)).clickable { onImageClick(url) }
    )
}
