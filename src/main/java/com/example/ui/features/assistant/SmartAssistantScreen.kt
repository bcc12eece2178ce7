/*
 * Renders a chat assistant screen. It has a side drawer of chat sessions, a top bar, a bottom
 * input area and a body that shows a spinner, an empty-state mode picker or the message list. All
 * displayed data comes from the view model's uiState flow, collected as Compose state. Every user
 * action goes back as a call on the view model: sending, choosing or clearing a mode, picking or
 * removing an image, and starting, loading or deleting sessions. The screen also handles
 * orientation: a top-bar toggle asks the host activity for landscape or portrait, and portrait is
 * requested again when the screen leaves composition. The resulting landscape flag is published to
 * descendants through LocalIsScreenLandscape.
 */
package com.example.ui.features.assistant

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.example.R
import com.example.ui.theme.LocalShetabColors
import com.example.ui.theme.IranSansFontFamily
import kotlinx.coroutines.launch

/**
 * Entry composable for the assistant. It reads state from the view model and wires drawer, top
 * bar, input area and body callbacks back to it.
 */
@Composable
fun SmartAssistantScreen(
    navController: NavController,
    model: SmartAssistantViewModel = viewModel()
) {
    // The State object itself is kept, not only its value, because it is handed to ChatItemContent
    // further down; uiState on the next line reads through it by delegation.
    val uiStateHolder = model.uiState.collectAsState()
    val uiState by uiStateHolder
    val drawerState = androidx.compose.material3.rememberDrawerState(initialValue = DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val palette = LocalShetabColors.current

    val context = LocalContext.current
    // Opens the system content picker for images. A null uri, as returned when the user backs out,
    // is ignored; otherwise the uri and the current context go to onImagePicked.
    val photoPickerLauncher = rememberLauncherForActivityResult(
        contract = androidx.activity.result.contract.ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let { model.onImagePicked(context, it) }
    }

    // Keyed on the message count, so it reruns only when messages are added or removed, not when
    // an existing message changes. With five messages it scrolls to index 4.
    LaunchedEffect(uiState.messages.size) {
        // The guard stops a scroll to index -1 when the list is empty.
        if (uiState.messages.isNotEmpty()) {
            listState.animateScrollToItem(uiState.messages.size - 1)
        }
    }

    val configuration = LocalConfiguration.current
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Set only by the orientation toggle; it is combined with the real orientation below.
    var forcedLandscape by remember { mutableStateOf(false) }
    // The activity is looked up once per context. If none is found, every orientation request on
    // this screen is skipped.
    val activity = remember(context) { findActivity(context) }

    // True when the user forced landscape or the device already reports landscape, so a physically
    // rotated phone counts as locked too.
    val isLandscapeLocked = forcedLandscape || isLandscape

    // When the screen leaves composition, or the activity changes, portrait is requested no matter
    // what was set before. Any exception from that request is dropped silently.
    DisposableEffect(activity) {
        onDispose {
            activity?.let {
                try {
                    it.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } catch (e: Exception) { }
            }
        }
    }

    // Children read this flag through LocalIsScreenLandscape instead of taking it as a parameter.
    CompositionLocalProvider(LocalIsScreenLandscape provides isLandscapeLocked) {
    ModalNavigationDrawer(
        drawerContent = {
            ModalDrawerSheet(
                modifier = Modifier.width(300.dp),
                drawerShape = RoundedCornerShape(topEnd = 24.dp, bottomEnd = 24.dp),
                drawerContainerColor = palette.cardBg
            ) {
                // Starting a new chat or opening a session closes the drawer after the model call.
                // Deleting a session leaves the drawer open so more sessions can be managed.
                ChatHistoryDrawer(
                    chatSessions = uiState.chatSessions,
                    currentSessionId = uiState.currentSessionId,
                    onNewChatClick = {
                        model.startNewChat()
                        scope.launch { drawerState.close() }
                    },
                    onSessionClick = { sessionId ->
                        model.loadSession(sessionId)
                        scope.launch { drawerState.close() }
                    },
                    onDeleteSession = { sessionId ->
                        model.deleteSession(sessionId)
                    }
                )
            }
        },
        drawerState = drawerState
    ) {
        // The top bar and input area are slots; the body receives the scaffold padding so it does
        // not sit under them.
        Scaffold(
            topBar = {
                MinichatTopBar(
                    title = stringResource(R.string.assistant_empty_title),
                    subtitle = uiState.selectedMode?.title ?: stringResource(R.string.assistant_empty_subtitle),
                    onBackClick = { navController.popBackStack() },
                    onMenuClick = { scope.launch { drawerState.open() } },
                    isLandscape = isLandscapeLocked,
                    onOrientationClick = {
                        forcedLandscape = !isLandscapeLocked
                        activity?.let {
                            // A failed orientation request is logged here rather than crashing the
                            // click.
                            try {
                                // This reads isLandscapeLocked as captured in this composition,
                                // before the forcedLandscape change above is applied. From
                                // portrait with the flag false, a tap sets the flag true and
                                // requests sensor landscape. A second tap sets it false and
                                // requests portrait. If the device is already physically landscape
                                // with the flag false, a tap keeps the flag false and requests
                                // portrait.
                                it.requestedOrientation = if (!isLandscapeLocked) {
                                    android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                                } else {
                                    android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                }
                            } catch (e: Exception) {
                                android.util.Log.e("SmartAssistantScreen", "Failed to toggle orientation", e)
                            }
                        }
                    }
                )
            },
            bottomBar = {
                // Bottom Input Bar
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .displayCutoutPadding()
                        .navigationBarsPadding()
                        .imePadding()
                ) {
                    // The badge appears only while a mode is selected, and tapping it clears the
                    // mode in the model.
                    uiState.selectedMode?.let { mode ->
                        ActiveModeBadge(mode = mode, onClick = { model.clearMode() })
                    }

                    // The preview row exists only while an image is selected. Its button removes
                    // the image through the model, not by local state.
                    uiState.selectedImageUri?.let { uri ->
                        Box(
                            modifier = Modifier
                                .padding(horizontal = 14.dp, vertical = 4.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(palette.cardBg)
                                .border(1.dp, palette.borderLight, RoundedCornerShape(8.dp))
                                .padding(6.dp)
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                AsyncImage(
                                    model = uri,
                                    contentDescription = "تصویر ضمیمه شده",
                                    modifier = Modifier
                                        .size(44.dp)
                                        .clip(RoundedCornerShape(6.dp)),
                                    contentScale = ContentScale.Crop
                                )
                                Spacer(modifier = Modifier.width(10.dp))
                                Text(
                                    text = "تصویر پیوست شد",
                                    color = palette.primaryText,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                    fontFamily = IranSansFontFamily,
                                    modifier = Modifier.weight(1f)
                                )
                                IconButton(
                                    onClick = { model.removeSelectedImage() },
                                    modifier = Modifier.size(28.dp),
                                    content = `ComposableSingletons$SmartAssistantScreenKt`.removeImageIcon
                                )
                            }
                        }
                    }

                    // The text, the send action and the generating flag all come from or go to the
                    // model. Attach opens the picker above with an image-only MIME filter.
                    MinichatComposer(
                        value = uiState.inputText,
                        onValueChange = InputTextUpdater(model),
                        onSendClick = { model.sendMessage() },
                        onAttachClick = { photoPickerLauncher.launch("image/*") },
                        isGenerating = uiState.isGenerating
                    )
                }
            },
            containerColor = palette.bgMain
        ) { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                // Loading takes priority over everything. An empty list shows the welcome and mode
                // picker, and any messages show the list.
                if (uiState.isLoadingMessages) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = Color(0xFF8B5CF6))
                    }
                } else if (uiState.messages.isEmpty()) {
                    // Empty Chat Preview & quick selection
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .displayCutoutPadding()
                            .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal))
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 20.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Empty-state header: graphic, welcome title and a short prompt, stacked
                        // and centred in a scrollable column.
                        SmartAssistantRobotGraphic(
                            modifier = Modifier.padding(bottom = 12.dp)
                        )
                        Text(
                            text = stringResource(R.string.assistant_welcome_title),
                            color = palette.primaryText,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                        Text(
                            text = "حالت دلخواه خود را انتخاب کرده یا مستقیماً سوال خود را بپرسید:",
                            color = palette.secondaryText,
                            fontSize = 13.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp
                        )
                        Spacer(modifier = Modifier.height(16.dp))

                        // Mode Selection grid inside center area
                        SuggestedModesGrid(
                            selectedMode = uiState.selectedMode,
                            onModeSelected = { mode ->
                                model.selectMode(mode)
                            }
                        )

                        Spacer(modifier = Modifier.height(16.dp))
                    }
                } else {
                    // Chat Bubbles List
                    LazyColumn(
                        state = listState,
                        contentPadding = PaddingValues(top = 8.dp, bottom = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        modifier = Modifier
                            .fillMaxSize()
                            .displayCutoutPadding()
                            .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal))
                            .padding(horizontal = 14.dp)
                    ) {
                        // When a mode is set, an extra unkeyed item sits before the messages,
                        // which shifts every message one index down in the list.
                        if (uiState.selectedMode != null) {
                            item {
                                // The non-null assertion relies on the null check one line above
                                // on the same state value.
                                InChatMessageModeFlag(uiState.selectedMode!!)
                            }
                        }

                        val messages = uiState.messages
                        // The item factory is built once per list composition from the current
                        // messages, the model and the state holder.
                        val chatItem = ChatItemContent(messages, model, uiStateHolder)
                        // Items are keyed by message id, so Compose keeps each row's state when
                        // messages are inserted. Ids must be unique within the list, because
                        // LazyColumn rejects duplicate keys.
                        items(count = messages.size, key = { index -> messages[index].id }) { index -> chatItem(this, index) }
                    }
                }
            }
        }
    }
    }
}

/**
 * Walks down ContextWrapper base contexts until it reaches an Activity. It returns null when it
 * reaches a context that is neither, so callers must handle the missing activity.
 */
private fun findActivity(context: Context): Activity? = when (context) {
    is Activity -> context
    is ContextWrapper -> findActivity(context.baseContext)
    else -> null
}

/**
 * Stateless drawer content. It renders the sessions it is given and reports new, select and delete
 * actions through callbacks without changing anything itself.
 */
@Composable
fun ChatHistoryDrawer(
    chatSessions: List<ChatSession>,
    currentSessionId: String?,
    onNewChatClick: () -> Unit,
    onSessionClick: (String) -> Unit,
    onDeleteSession: (String) -> Unit
) {
    val palette = LocalShetabColors.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(20.dp)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.assistant_drawer_title),
            color = palette.primaryText,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(24.dp))

        // Starting a new chat is delegated entirely to onNewChatClick; the button has no local
        // behaviour.
        Button(
            onClick = onNewChatClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6366F1)),
            content = `ComposableSingletons$SmartAssistantScreenKt`.newChatButtonContent
        )

        Spacer(modifier = Modifier.height(32.dp))

        Text(
            text = stringResource(R.string.assistant_drawer_history_list),
            color = palette.secondaryText,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.height(16.dp))

        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each row is compared to currentSessionId. The matching session gets a highlighted
            // background and bold title, and a null id highlights nothing.
            items(chatSessions) { session ->
                val isActive = currentSessionId == session.id
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(if (isActive) palette.borderLight else Color.Transparent)
                        .clickable { onSessionClick(session.id) }
                        .padding(vertical = 10.dp, horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The title is kept to one line and takes the remaining width, leaving room
                    // for the delete icon.
                    Text(
                        text = session.title,
                        color = palette.primaryText,
                        fontSize = 13.sp,
                        fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal,
                        maxLines = 1,
                        modifier = Modifier.weight(1f)
                    )
                    // The session with this exact id never gets a delete button; every other
                    // session does.
                    if (session.id != "default_chat_session") {
                        IconButton(
                            onClick = { onDeleteSession(session.id) },
                            modifier = Modifier.size(24.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Rounded.Delete,
                                contentDescription = "حذف",
                                tint = palette.secondaryText,
                                modifier = Modifier.size(16.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}
