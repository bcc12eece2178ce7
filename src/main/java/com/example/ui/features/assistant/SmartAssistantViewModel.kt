/*
 * Runs an AI chat screen from one state flow: it loads session lists and messages from the chat
 * repository, stages picked images as cache files and sends prompts with a fresh random intent key
 * per send. Charged requests are tracked in two per-owner stores, an operation summary and a
 * charged intent, both keyed by owner, the "AI_CHAT" feature and the operation key. On creation
 * and on retry, those records are checked against the subscription repository's operation status
 * (RESERVED, COMMITTED or RELEASED) and either monitored, reloaded or resent. Every asynchronous
 * continuation compares the current user id, selected session id and navigationVersion with
 * snapshots taken at launch, and drops or limits its state changes when they differ. Collaborators
 * that are not injected are built from ApiClient and SessionManager.
 */
package com.example.ui.features.assistant

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.repository.AiChatRepository
import com.example.data.repository.AiChatRepositoryImpl
import com.example.data.repository.PendingChargedIntentRecord
import com.example.data.repository.PendingChargedIntentStore
import com.example.data.repository.PendingChargedIntentStoreImpl
import com.example.data.repository.SubscriptionRepositoryImpl
import com.example.data.store.PendingOperationRecord
import com.example.data.store.PendingOperationStore
import com.example.data.store.PendingOperationStoreImpl
import com.example.domain.repository.SubscriptionRepository
import com.example.network.ApiClient
import com.example.network.NetworkResult
import com.example.network.SessionManager
import com.example.network.TokenManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Every constructor dependency except the chat repository is nullable; a null value falls back to
 * a default built from ApiClient or SessionManager, so tests can inject fakes and production code
 * can pass nothing.
 */
class SmartAssistantViewModel(
    internal val repository: AiChatRepository = AiChatRepositoryImpl(),
    private val subscriptionRepository: SubscriptionRepository? = null,
    private val pendingOperationStore: PendingOperationStore? = null,
    private val pendingChargedIntentStore: PendingChargedIntentStore? = null,
    private val tokenManager: TokenManager? = null
) : ViewModel() {

    /**
     * Retry memory written by sendMessage and cleared when handleUnknownStream settles the active
     * intent; retryLastMessage resends only when this prompt equals the text of the last user
     * bubble.
     */
    internal var lastUserPrompt: String? = null
    /**
     * Base64 image of the last send; retryLastMessage refuses to resend an image message when this
     * is null but lastUserImageUri is set.
     */
    internal var lastUserImageBase64: String? = null
    /**
     * Staged file URI of the last send's image, also deleted in onCleared.
     */
    internal var lastUserImageUri: String? = null
    /**
     * Key of the send or recovered operation whose completion the UI is waiting for; pollers
     * compare it with their own key to decide whether they may unlock isGenerating after the user
     * moved to another chat, and whether they may clear the retry memory.
     */
    internal var activeIntentKey: String? = null
    // Bumped whenever the visible chat changes, so stale work for an old chat can be detected
    private var navigationVersion: Long = 0
    /**
     * The injected manager wins; otherwise the global ApiClient one is read on every call, so an
     * account switch is seen by the next check.
     */
    internal fun getEffectiveTokenManager(): TokenManager? = tokenManager ?: ApiClient.tokenManager

    /**
     * All three parts must match, with the user id trimmed. For example, a send in session "a" at
     * version 3 followed by startNewChat (version 4) and reopening "a" (version 5) no longer
     * matches, even though the session id is equal again.
     */
    internal fun isSameConversation(ownerId: String?, sessionId: String?, version: Long): Boolean {
        val currentOwnerId = getEffectiveTokenManager()?.userId?.trim()
        return currentOwnerId == ownerId &&
            _uiState.value.currentSessionId == sessionId &&
            navigationVersion == version
    }

    /**
     * Built once on first access; if building the default throws, for example because ApiClient is
     * not ready, it stays null for the whole ViewModel, and every caller uses safe calls so status
     * checks are then skipped.
     */
    private val effectiveSubscriptionRepository: SubscriptionRepository? by lazy {
        subscriptionRepository ?: try {
            SubscriptionRepositoryImpl(ApiClient.apiService, getEffectiveTokenManager())
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Exposes the lazily built repository to other members, which may receive null.
     */
    internal fun getEffectiveSubscriptionRepository(): SubscriptionRepository? = effectiveSubscriptionRepository

    /**
     * A null context is passed when SessionManager cannot supply one; the store is still created,
     * so callers never see a null store.
     */
    private val effectivePendingOperationStore: PendingOperationStore by lazy {
        pendingOperationStore ?: PendingOperationStoreImpl(
            try { SessionManager.getAppContext() } catch (_: Throwable) { null }
        )
    }

    /**
     * Same fallback as the operation store: the store is always built, with a null context when
     * SessionManager throws.
     */
    private val effectivePendingChargedIntentStore: PendingChargedIntentStore by lazy {
        pendingChargedIntentStore ?: PendingChargedIntentStoreImpl(
            try { SessionManager.getAppContext() } catch (_: Throwable) { null }
        )
    }

    /**
     * Internal mutable state; all changes go through update with copy, so concurrent coroutines
     * replace whole snapshots instead of writing fields.
     */
    internal val _uiState = MutableStateFlow(SmartAssistantUiState())
    val uiState: StateFlow<SmartAssistantUiState> = _uiState.asStateFlow()

    /**
     * Each call returns at once: loadUserProfile writes cached values synchronously, while
     * sessions and recovery run in viewModelScope coroutines.
     */
    init {
        loadSessions()
        loadUserProfile()
        recoverPendingOperations()
    }

    /**
     * Blank ids are ignored. The summary is saved synchronously, but the charged intent is saved
     * in a coroutine whose failures are swallowed, so the two stores may disagree; recovery and
     * retry therefore merge keys from both.
     */
    internal fun recordPendingOperation(ownerId: String, operationId: String, sessionId: String?) {
        if (ownerId.isBlank() || operationId.isBlank()) return
        effectivePendingOperationStore.savePendingOperation(
            ownerId = ownerId,
            feature = "AI_CHAT",
            operationKey = operationId,
            targetId = sessionId
        )
        viewModelScope.launch {
            try {
                effectivePendingChargedIntentStore.saveIntent(
                    PendingChargedIntentRecord(
                        ownerId = ownerId,
                        feature = "AI_CHAT",
                        operationKey = operationId,
                        targetId = sessionId
                    )
                )
            } catch (_: Throwable) {
            }
        }
    }

    // True only when both the pending operation and its charged intent were removed.
    private suspend fun prunePendingOperationAsync(ownerId: String, operationId: String): Boolean {
        // Nothing can have been stored under a blank id, so this counts as already pruned.
        if (ownerId.isBlank() || operationId.isBlank()) return true
        // Each removal is wrapped on its own, so a failing summary store still lets the intent
        // removal run.
        val summaryRemoved = runCatching {
            effectivePendingOperationStore.removePendingOperation(
                ownerId = ownerId,
                feature = "AI_CHAT",
                operationKey = operationId
            )
        }.isSuccess
        val intentRemoved = runCatching {
            effectivePendingChargedIntentStore.removeIntent(
                ownerId = ownerId,
                feature = "AI_CHAT",
                operationKey = operationId
            )
        }.isSuccess
        // Callers use a false result to show that the previous request could not be settled.
        return summaryRemoved && intentRemoved
    }

    /**
     * Fire-and-forget variant for callers that do not need the result; the outcome is discarded.
     */
    internal fun prunePendingOperation(ownerId: String, operationId: String) {
        if (ownerId.isBlank() || operationId.isBlank()) return
        viewModelScope.launch {
            prunePendingOperationAsync(ownerId, operationId)
        }
    }

    // Re-checks AI chat operations left pending for the current user and resumes or settles each one.
    private fun recoverPendingOperations() {
        // Runs once from init; keys are checked one after another, and a RESERVED key suspends
        // this loop while it is monitored.
        viewModelScope.launch {
            // The owner is captured once; without a user there is no per-owner record to read.
            val ownerForAll = getEffectiveTokenManager()?.getUserId()?.trim() ?: ""
            if (ownerForAll.isBlank()) return@launch
            // Snapshot used in the COMMITTED branch to avoid reopening a chat after the user
            // navigated during recovery.
            val recoveryVersion = navigationVersion

            // A failing store read counts as no records, so recovery continues with the other
            // store.
            val pendingMetadata = runCatching {
                effectivePendingOperationStore.getPendingOperations(ownerForAll, "AI_CHAT")
            }.getOrDefault(emptyList())
            val pendingIntents = runCatching {
                effectivePendingChargedIntentStore.getPendingIntents(ownerForAll, "AI_CHAT")
            }.getOrDefault(emptyList())
            // Union of keys from both stores, deduplicated, so a key written to only one store is
            // still checked.
            val operationKeys = (pendingMetadata.map { it.operationKey } + pendingIntents.map { it.operationKey })
                .toSet()
            if (operationKeys.isEmpty()) return@launch

            operationKeys.forEach { operationKey ->
                val targetId = pendingIntents.firstOrNull { it.operationKey == operationKey }?.targetId
                    ?: pendingMetadata.firstOrNull { it.operationKey == operationKey }?.targetId
                // A missing repository yields null and falls to the else branch; errors leave the
                // records in place for a later recovery.
                when (val status = effectiveSubscriptionRepository?.getOperationStatus("AI_CHAT", operationKey)) {
                    is NetworkResult.Success -> {
                        // A user switch ends recovery of every remaining key, not just this one.
                        if (getEffectiveTokenManager()?.getUserId()?.trim() != ownerForAll) return@launch
                        // Upper-casing makes the status match case-insensitive.
                        when (status.data.status.uppercase()) {
                            "RESERVED" -> {
                                // Still reserved: the UI is locked and monitored as if this were
                                // the live send, which takes up to about eight seconds before the
                                // next key.
                                activeIntentKey = operationKey
                                _uiState.update { it.copy(isGenerating = true) }
                                monitorPendingOperation(ownerForAll, operationKey, targetId)
                            }
                            "COMMITTED" -> {
                                // Reloading happens only when no navigation took place and either
                                // no chat is open or the target chat is open; with no chat open,
                                // loadSession opens the target.
                                prunePendingOperation(ownerForAll, operationKey)
                                if (!targetId.isNullOrBlank() &&
                                    recoveryVersion == navigationVersion &&
                                    (_uiState.value.currentSessionId == null || _uiState.value.currentSessionId == targetId)
                                ) {
                                    loadSession(targetId)
                                }
                                // Forces a fresh subscription fetch after a settled charge; the
                                // result is not used here.
                                effectiveSubscriptionRepository?.getMySubscription(true)
                            }
                            "RELEASED" -> {
                                // Released means there is no answer to show, so only the records
                                // and the subscription are refreshed.
                                prunePendingOperation(ownerForAll, operationKey)
                                effectiveSubscriptionRepository?.getMySubscription(true)
                            }
                            else -> Unit
                        }
                    }
                    is NetworkResult.Error -> Unit
                    else -> Unit
                }
            }
        }
    }

    // Polls the operation status up to four times, every two seconds, until it is committed or released
    private suspend fun monitorPendingOperation(
        userId: String,
        operationKey: String,
        sessionId: String?,
        selectedSessionId: String? = _uiState.value.currentSessionId,
        selectedVersion: Long = navigationVersion
    ) {
        // Each attempt waits first, so checks happen at about 2, 4, 6 and 8 seconds; a missing
        // repository or a non-success result just moves on to the next attempt. The default
        // parameters snapshot the selection at call time.
        repeat(4) {
            delay(2000)
            // A different user means this work belongs to another account, so it stops without
            // touching state.
            if (getEffectiveTokenManager()?.getUserId()?.trim() != userId) return
            val result = getEffectiveSubscriptionRepository()?.getOperationStatus("AI_CHAT", operationKey) ?: return@repeat
            if (result !is NetworkResult.Success) return@repeat
            // Checked again because the status call suspended and the account may have changed
            // meanwhile.
            if (getEffectiveTokenManager()?.getUserId()?.trim() != userId) return
            when {
                result.data.status.equals("COMMITTED", true) -> {
                    // Awaited, because its result decides whether the error banner is shown below.
                    val pruned = prunePendingOperationAsync(userId, operationKey)
                    if (getEffectiveTokenManager()?.getUserId()?.trim() != userId) return
                    // Only cleared when it still points here; a newer send would already have
                    // replaced it.
                    val wasCurrentIntent = activeIntentKey == operationKey
                    if (wasCurrentIntent) activeIntentKey = null
                    // In the same conversation the UI is unlocked and a failed prune shows an
                    // error. Reload only happens with a known session that was either the one
                    // selected or when nothing was selected.
                    if (isSameConversation(userId, selectedSessionId, selectedVersion)) {
                        _uiState.update {
                            it.copy(
                                isGenerating = false,
                                errorMessage =
                                    if (pruned) it.errorMessage
                                    else "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید."
                            )
                        }
                        if (!sessionId.isNullOrBlank() && (selectedSessionId == null || selectedSessionId == sessionId)) loadSession(sessionId)
                    } else if (wasCurrentIntent) {
                        _uiState.update { it.copy(isGenerating = false) }
                    }
                    getEffectiveSubscriptionRepository()?.getMySubscription(forceRefresh = true)
                    return
                }
                // Released: no reload, only prune, clear the active key and unlock.
                result.data.status.equals("RELEASED", true) -> {
                    prunePendingOperationAsync(userId, operationKey)
                    if (getEffectiveTokenManager()?.getUserId()?.trim() != userId) return
                    val wasCurrentIntent = activeIntentKey == operationKey
                    if (wasCurrentIntent) activeIntentKey = null
                    getEffectiveSubscriptionRepository()?.getMySubscription(forceRefresh = true)
                    if (isSameConversation(userId, selectedSessionId, selectedVersion) || wasCurrentIntent) {
                        _uiState.update { it.copy(isGenerating = false) }
                    }
                    return
                }
            }
        }
        // After four attempts the operation is still unresolved; its records stay for the next
        // recovery, and the lock is released only if this operation still owns it.
        if (getEffectiveTokenManager()?.getUserId()?.trim() != userId) return
        if (activeIntentKey == operationKey) _uiState.update { it.copy(isGenerating = false) }
    }

    /*
    * Loads User Profile from local cache (login)
    */
    private fun loadUserProfile() {
        // Reads the token manager's cached values synchronously; a blank or missing name becomes a
        // fixed default label, while the image URL may stay null.
        val tm = getEffectiveTokenManager()
        val fullName = tm?.getUserFullName()?.takeIf { it.isNotBlank() } ?: "کاربر"
        val imageUrl = tm?.getProfileImageUrl()

        _uiState.update {
            it.copy(
                userFullName = fullName,
                userProfileImageUrl = imageUrl
            )
        }

        // Best-effort background refresh from API (does not block UI)
        viewModelScope.launch {
            try {
                // Any exception is swallowed, so the cached values written above remain on screen.
                applyUserProfile(fullName, imageUrl)
            } catch (_: Exception) {
                // ignore
            }
        }
    }

    fun onImagePicked(context: Context, uri: Uri) {
        // Runs on the IO dispatcher because the picked content is copied to a file.
        viewModelScope.launch(Dispatchers.IO) {
            var staged: File? = null
            try {
                // Only "image/png" is kept; any other or unknown type is labelled "image/jpeg".
                // For example, "image/webp" becomes "image/jpeg" with extension "jpg".
                val mimeType = context.contentResolver.getType(uri)?.let { value -> if (value == "image/png") "image/png" else "image/jpeg" } ?: "image/jpeg"
                val extension = if (mimeType == "image/png") "png" else "jpg"
                // The "assistant_vision_" prefix is what deleteStagedImage requires before it
                // deletes a file.
                val stagedFile = File(context.cacheDir, "assistant_vision_${UUID.randomUUID()}.$extension")
                staged = stagedFile
                // If the resolver returns no stream, nothing is staged or changed and the
                // coroutine ends.
                val stagedUri = context.contentResolver.openInputStream(uri)?.use { input ->
                    stagedFile.outputStream().use { output -> input.copyTo(output) }
                    Uri.fromFile(stagedFile).toString()
                } ?: return@launch
                stagedFile.deleteOnExit()
                // Deletes the earlier staged image before it is replaced, so repeated picks do not
                // pile up cache files.
                deleteStagedImage(_uiState.value.selectedImageUri)
                _uiState.update { it.copy(selectedImageUri = stagedUri, selectedImageMimeType = mimeType) }
                // Receives the staged copy rather than the original URI, so later steps do not
                // depend on access to the source.
                processPickedImage(context, Uri.parse(stagedUri))
            } catch (_: Exception) {
                // On any failure the partial copy is removed and a fixed error message is shown.
                staged?.delete()
                _uiState.update { it.copy(errorMessage = "انتخاب تصویر ناموفق بود.") }
            }
        }
    }

    /**
     * Deletes only "file" URIs whose name has the staging prefix; remote URLs, data URIs and
     * content URIs, such as images from loaded messages, are never deleted.
     */
    private fun deleteStagedImage(uriString: String?) {
        val path = uriString?.let { Uri.parse(it) }?.takeIf { it.scheme == "file" }?.path ?: return
        val file = File(path)
        if (file.name.startsWith("assistant_vision_")) file.delete()
    }

    /**
     * Deletes every staged copy still referenced: the pending selection, the retry image and
     * images in the visible messages.
     */
    override fun onCleared() {
        deleteStagedImage(_uiState.value.selectedImageUri)
        deleteStagedImage(lastUserImageUri)
        _uiState.value.messages.forEach { deleteStagedImage(it.imageUrl) }
        super.onCleared()
    }

    /**
     * Deletes the staged file, then clears the URI, MIME type and base64 together, so a later send
     * has no image left.
     */
    fun removeSelectedImage() {
        deleteStagedImage(_uiState.value.selectedImageUri)
        _uiState.update { it.copy(selectedImageUri = null, selectedImageMimeType = null, selectedImageBase64 = null) }
    }

    fun updateInputText(text: String) {
        _uiState.update { it.copy(inputText = text) }
    }

    fun clearError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    /**
     * On success the list is replaced; on failure the old list stays and only the loading flag is
     * cleared.
     */
    fun loadSessions() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingSessions = true) }
            when (val result = repository.getSessions()) {
                is NetworkResult.Success -> {
                    // Blank or missing titles get a default label, the time prefers updatedAt over
                    // createdAt, and summaries carry no messages.
                    val sessions = result.data.map { dto ->
                        ChatSession(
                            dto.realId,
                            dto.realTitle?.takeIf { title -> !title.isBlank() } ?: "گفتگوی جدید",
                            formatTimestamp(dto.updatedAt ?: dto.createdAt),
                            emptyList()
                        )
                    }
                    _uiState.update { it.copy(isLoadingSessions = false, chatSessions = sessions) }
                }
                is NetworkResult.Error -> {
                    _uiState.update { it.copy(isLoadingSessions = false) }
                }
                is NetworkResult.Exception -> {
                    _uiState.update { it.copy(isLoadingSessions = false) }
                }
            }
        }
    }

    fun selectMode(mode: AiChatMode) {
        _uiState.update { it.copy(selectedMode = mode) }
    }

    fun clearMode() {
        _uiState.update { it.copy(selectedMode = null) }
    }

    /**
     * Bumping the version makes pending work for the previous chat stop updating the screen;
     * isGenerating and activeIntentKey are left for their pollers to settle.
     */
    fun startNewChat() {
        navigationVersion += 1
        _uiState.update { current ->
            current.copy(
                messages = emptyList(),
                isLoadingMessages = false,
                currentSessionId = null,
                selectedMode = null
            )
        }
    }

    /**
     * Reopening the current session keeps its messages, generating flag and queue status so an
     * in-flight reply is not wiped; switching bumps the version and clears them. The owner is
     * captured to reject a response that arrives after an account switch.
     */
    fun loadSession(sessionId: String) {
        val ownerIdAtRequest = getEffectiveTokenManager()?.userId?.trim().orEmpty()
        val wasAlreadyCurrent = _uiState.value.currentSessionId == sessionId
        if (!wasAlreadyCurrent) navigationVersion += 1

        _uiState.update { current ->
            current.copy(
                currentSessionId = sessionId,
                messages = if (wasAlreadyCurrent) current.messages else emptyList(),
                isLoadingMessages = true,
                isGenerating = if (wasAlreadyCurrent) current.isGenerating else false,
                queueStatusMessage = if (wasAlreadyCurrent) current.queueStatusMessage else null,
                errorMessage = null
            )
        }

        viewModelScope.launch {
            // Results are dropped if the user switched chat or account while the request was running
            when (val result = repository.getMessages(sessionId)) {
                is NetworkResult.Success -> {
                    val ownerIdAtCompletion = getEffectiveTokenManager()?.userId?.trim().orEmpty()
                    // The version is not compared, so a response for a session the user left and
                    // reopened is still applied.
                    if (_uiState.value.currentSessionId != sessionId || ownerIdAtCompletion != ownerIdAtRequest) return@launch

                    // A missing id gets a random one. Role "user" is matched case-insensitively.
                    // The image is the first attachment typed "image" or with an "http" or
                    // "data:image" URL.
                    val messages = result.data.map {
                        SmartChatMessage(
                            id = it.id ?: UUID.randomUUID().toString(),
                            text = it.content ?: "",
                            isUser = it.role.equals("user", true),
                            timestamp = formatTimestamp(it.createdAt),
                            imageUrl = it.attachments?.firstOrNull {
                                attachment -> attachment.type == "image" || attachment.url.startsWith("http") || attachment.url.startsWith("data:image")
                            }?.url
                        )
                    }
                    // Checked again inside update, because the selection may change between the
                    // check above and this write.
                    _uiState.update { current ->
                        if (current.currentSessionId == sessionId) current.copy(messages = messages, isLoadingMessages = false)
                        else current
                    }
                }
                is NetworkResult.Error -> {
                    val ownerIdAtCompletion = getEffectiveTokenManager()?.userId?.trim().orEmpty()
                    if (_uiState.value.currentSessionId == sessionId && ownerIdAtCompletion == ownerIdAtRequest) {
                        _uiState.update { it.copy(isLoadingMessages = false, errorMessage = result.message) }
                    }
                }
                is NetworkResult.Exception -> {
                    val ownerIdAtCompletion = getEffectiveTokenManager()?.userId?.trim().orEmpty()
                    if (_uiState.value.currentSessionId == sessionId && ownerIdAtCompletion == ownerIdAtRequest) {
                        _uiState.update { it.copy(isLoadingMessages = false, errorMessage = result.throwable.localizedMessage) }
                    }
                }
            }
        }
    }

    /**
     * On failure only an error is shown. On success the version is bumped only when the deleted
     * chat was open, so work for it stops updating the screen.
     */
    fun deleteSession(sessionId: String) {
        viewModelScope.launch {
            val result = repository.deleteSession(sessionId)
            if (result !is NetworkResult.Success) {
                _uiState.update { it.copy(errorMessage = "حذف گفتگو ناموفق بود.") }
                return@launch
            }
            if (_uiState.value.currentSessionId == sessionId) navigationVersion += 1
            _uiState.update { current ->
                val shouldClearMessages = current.currentSessionId == sessionId
                current.copy(
                    currentSessionId = if (shouldClearMessages) null else current.currentSessionId,
                    messages = if (shouldClearMessages) emptyList() else current.messages,
                    chatSessions = current.chatSessions.filterNot { it.id == sessionId }
                )
            }
        }
    }

    /**
     * sendMessage — sends a new message, or retries the last one.
     *
     * A retry re-sends the last stored image and replaces a trailing error message.
     */
    fun sendMessage(prompt: String? = null, isRetry: Boolean = false) {
        // Owner, session and version are snapshotted before any async work; sendMessageStraight
        // receives them to judge later whether results still belong on screen.
        val ownerId = getEffectiveTokenManager()?.getUserId()?.trim().orEmpty()
        val targetSessionId = _uiState.value.currentSessionId
        val sendNavigationVersion = navigationVersion
        // For retry, use stored image data; for new messages, use current state
        val imageBase64ToSend: String? = if (isRetry) lastUserImageBase64 else _uiState.value.selectedImageBase64
        val imageUriToSend: String? = if (isRetry) lastUserImageUri else _uiState.value.selectedImageUri
        var textToSend = prompt ?: _uiState.value.inputText

        // If there's an image but no text, use a default prompt asking to review the image
        if (textToSend.isBlank() && imageBase64ToSend != null) {
            // With an image but no text, a fixed prompt asking to review the image is sent, so an
            // image-only message is not rejected as blank.
            textToSend = "لطفاً این تصویر را بررسی و تحلیل کن."
        }

        // Blank text or a reply already running silently ignores the call, which allows one send
        // at a time.
        if (textToSend.isBlank() || _uiState.value.isGenerating) return

        // Without a user id the pending records cannot be stored under an owner, so the send is
        // refused with an error.
        if (ownerId.isBlank()) {
            _uiState.update {
                it.copy(
                    errorMessage = "حساب کاربری مشخص نیست؛ دوباره وارد شوید."
                )
            }
            return
        }
        // Every send gets a fresh intent key and remembers its prompt and image
        val intentKey = UUID.randomUUID().toString().also {
            // Stored before the send starts so pollers and retryLastMessage can match this
            // request.
            this.activeIntentKey = it
            this.lastUserPrompt = textToSend
            this.lastUserImageUri = imageUriToSend
            this.lastUserImageBase64 = imageBase64ToSend
        }

        val currentTime = getCurrentTimeFormatted()
        // Add user message immediately for new messages; show thinking for retries
        if (!isRetry) {
            // A new send adds the user bubble and an empty AI placeholder whose id is passed on,
            // so a stream or error later targets exactly that bubble.
            val msg = SmartChatMessage(
                text = textToSend,
                isUser = true,
                timestamp = currentTime,
                imageUrl = imageUriToSend
            )
            val aiMessage = SmartChatMessage(
                id = UUID.randomUUID().toString(),
                text = "",
                isUser = false,
                timestamp = currentTime
            )
            // The staged image is not deleted here because the user bubble now points at it;
            // onCleared removes it later.
            _uiState.update {
                it.copy(
                    messages = it.messages + msg + aiMessage,
                    inputText = "",
                    isGenerating = true,
                    errorMessage = null,
                    selectedImageUri = null,
                    selectedImageBase64 = null
                )
            }

            viewModelScope.launch {
                sendMessageStraight(
                    sendOwnerId = ownerId,
                    sendSessionId = targetSessionId,
                    sendNavigationVersion = sendNavigationVersion,
                    intentKey = intentKey,
                    textToSend = textToSend,
                    currentTime = currentTime,
                    aiMessageId = aiMessage.id,
                    selectedBase64 = imageBase64ToSend
                )
            }
        } else {
            // A retry adds no second user bubble; it reuses the one already shown.
            val aiMessage = SmartChatMessage(
                id = UUID.randomUUID().toString(),
                text = "",
                isUser = false,
                timestamp = currentTime
            )
            _uiState.update {
                // Only a trailing error bubble is replaced; otherwise the new placeholder is
                // appended after the last message.
                val active = it.messages.lastOrNull()?.isError == true
                val base = if (active) it.messages.dropLast(1) else it.messages
                it.copy(
                    messages = base + aiMessage,
                    inputText = "",
                    isGenerating = true,
                    errorMessage = null,
                    selectedImageUri = null,
                    selectedImageBase64 = null
                )
            }

            viewModelScope.launch {
                sendMessageStraight(
                    sendOwnerId = ownerId,
                    sendSessionId = targetSessionId,
                    sendNavigationVersion = sendNavigationVersion,
                    intentKey = intentKey,
                    textToSend = textToSend,
                    currentTime = currentTime,
                    aiMessageId = aiMessage.id,
                    selectedBase64 = imageBase64ToSend
                )
            }
        }
    }

    /**
     * Polls the backend for the final status of an unresolved stream
     * using up to 3 attempts with 2-second delays.
     */
    internal suspend fun handleUnknownStream(
        aiMessageId: String,
        targetSessionId: String?,
        intentKey: String,
        ownerId: String,
        reason: String?,
        sendNavigationVersion: Long
    ) {
        // Set only when the server reports COMMITTED or RELEASED; any other outcome ends in the
        // unresolved handling below.
        var resolved = false
        // Without a session id polling is skipped and the request is treated as unresolved at
        // once.
        if (targetSessionId != null) {
            // The delay only precedes the second and third attempts, so checks happen at about 0,
            // 2 and 4 seconds.
            for (attempt in 0 until 3) {
                if (attempt > 0) delay(2000L)
                if (getEffectiveTokenManager()?.getUserId()?.trim() != ownerId) return
                // With no repository there is nothing to ask, so the loop ends as unresolved.
                val statusResult = getEffectiveSubscriptionRepository()?.let { repo ->
                    repo.getOperationStatus("AI_CHAT", intentKey)
                } ?: break

                // An account switch during the status call ends this work silently.
                if (statusResult is NetworkResult.Success) {
                    if (getEffectiveTokenManager()?.getUserId()?.trim() != ownerId) return
                    val status = statusResult.data
                    when {
                        status.status.equals("COMMITTED", ignoreCase = true) -> {
                            // Pruning is fire-and-forget here, unlike monitorPendingOperation, so
                            // a failed prune shows no error.
                            prunePendingOperation(ownerId, intentKey)
                            // Retry memory is cleared only for the active intent, so a newer
                            // send's prompt and image survive.
                            val isActiveInFlight = activeIntentKey == intentKey
                            if (isActiveInFlight) {
                                activeIntentKey = null
                                lastUserPrompt = null
                                lastUserImageUri = null
                                lastUserImageBase64 = null
                            }
                            // In the same conversation the session is reloaded so the
                            // server-stored answer replaces the empty placeholder.
                            if (isSameConversation(ownerId, targetSessionId, sendNavigationVersion)) {
                                _uiState.update { st -> st.copy(isGenerating = false) }
                                // Reload session to show the committed AI response
                                loadSession(targetSessionId)
                            } else if (isActiveInFlight) {
                                _uiState.update { it.copy(isGenerating = false) }
                            }
                            // Refresh subscription
                            getEffectiveSubscriptionRepository()?.getMySubscription(forceRefresh = true)
                            resolved = true
                            break
                        }
                        // Released: the charge was returned and no answer exists, so the
                        // placeholder is marked as failed.
                        status.status.equals("RELEASED", ignoreCase = true) -> {
                            prunePendingOperation(ownerId, intentKey)
                            val isActiveInFlight = activeIntentKey == intentKey
                            if (isActiveInFlight) {
                                activeIntentKey = null
                                lastUserPrompt = null
                                lastUserImageUri = null
                                lastUserImageBase64 = null
                            }
                            // handleStreamingError also unlocks the UI, so no separate
                            // isGenerating update is needed in this branch.
                            if (isSameConversation(ownerId, targetSessionId, sendNavigationVersion)) {
                                handleStreamingError(aiMessageId, "پاسخ دریافت نشد")
                            } else if (isActiveInFlight) {
                                _uiState.update { it.copy(isGenerating = false) }
                            }
                            getEffectiveSubscriptionRepository()?.getMySubscription(forceRefresh = true)
                            resolved = true
                            break
                        }
                        // Still reserved: the loop continues, and three reserved answers leave the
                        // request unresolved.
                        status.status.equals("RESERVED", ignoreCase = true) -> {
                            // Reservation still pending — continue polling
                        }
                    }
                } else {
                    // Poll failed — stop polling and unlock UI below
                    break
                }
            }
        }
        // Unresolved requests keep their stored records for later recovery; only the visible state
        // is settled here.
        if (!resolved) {
            // Same conversation: the placeholder gets an error; otherwise the lock is released
            // only if this request still holds it.
            if (isSameConversation(ownerId, targetSessionId, sendNavigationVersion)) {
                handleStreamingError(aiMessageId, "وضعیت درخواست هنوز مشخص نیست")
            } else {
                // Release local UI lock only
                if (activeIntentKey == intentKey) {
                    _uiState.update { it.copy(isGenerating = false) }
                }
            }
        }
    }

    /** Shared stream error handler — marks the AI message as failed and unlocks the UI. */
    internal fun handleStreamingError(aiMessageId: String, errorText: String?) {
        // Partially streamed text is kept; an empty bubble gets errorText or a default. The banner
        // is set to errorText, so a null errorText clears any earlier banner. Callers must check
        // the conversation first, because the UI is unlocked regardless.
        Log.e("SmartAssistant", "handleStreamingError for msg ${aiMessageId}: $errorText")
        _uiState.update { st ->
            val updatedMessages = st.messages.map { msg ->
                if (msg.id == aiMessageId) {
                    msg.copy(
                        isError = true,
                        text = if (msg.text.isNotBlank()) msg.text else (errorText ?: "خطا در دریافت پاسخ از هوش مصنوعی.")
                    )
                } else msg
            }
            st.copy(
                messages = updatedMessages,
                isGenerating = false,
                errorMessage = errorText
            )
        }
    }

    /**
     * Decides whether to resend the last prompt or first settle a stored pending operation for the
     * open chat, using the snapshots below to drop work after navigation.
     */
    fun retryLastMessage() {
        val currentState = _uiState.value
        // No retry while a reply is running or messages are loading.
        if (currentState.isGenerating || currentState.isLoadingMessages) return
        // Without a user message there is nothing to retry.
        val lastUserMessage = currentState.messages.lastOrNull { it.isUser } ?: return
        
        val ownerId = getEffectiveTokenManager()?.getUserId()?.trim().orEmpty()
        val selectedSessionIdSnapshot = currentState.currentSessionId
        val navVersionSnapshot = navigationVersion
        
        // Stored records are keyed by owner and matched to a session, so an unsaved new chat or an
        // unknown user cannot be retried.
        if (ownerId.isBlank() || selectedSessionIdSnapshot.isNullOrBlank()) {
            _uiState.update { it.copy(errorMessage = "گفتگو یا حساب کاربری مشخص نیست؛ گفتگو را دوباره باز کنید.") }
            return
        }

        viewModelScope.launch {
            // Pairs an operation key with the one session it targets.
            class MergedCandidate(val key: String, val targetId: String)

            val pendingOps: List<PendingOperationRecord>
            val pendingIntents: List<PendingChargedIntentRecord>
            // Both reads share one try; if either fails the retry is abandoned, with an error
            // shown only if the same conversation is still open.
            try {
                pendingOps = effectivePendingOperationStore.getPendingOperations(ownerId, "AI_CHAT")
                pendingIntents = effectivePendingChargedIntentStore.getPendingIntents(ownerId, "AI_CHAT")
            } catch (_: Throwable) {
                if (isSameConversation(ownerId, selectedSessionIdSnapshot, navVersionSnapshot)) {
                    _uiState.update { it.copy(errorMessage = "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید.") }
                }
                return@launch
            }
            
            // The user navigated while the stores were read, so the retry ends silently.
            if (!isSameConversation(ownerId, selectedSessionIdSnapshot, navVersionSnapshot)) {
                return@launch
            }
            
            val candidates = mutableListOf<MergedCandidate>()
            // Union of keys from both stores, as in recovery, so a key present in only one store
            // is still checked.
            val allKeys = (pendingOps.map { it.operationKey } + pendingIntents.map { it.operationKey }).toSet()
            
            // Stored operation and charged intent of one key must agree on owner, feature and target session
            for (key in allKeys) {
                val op = pendingOps.firstOrNull { it.operationKey == key }
                val intent = pendingIntents.firstOrNull { it.operationKey == key }
                
                // A record for another owner or feature makes every key doubtful, so the whole
                // retry is abandoned.
                if (op != null && (op.ownerId != ownerId || op.feature != "AI_CHAT")) {
                    _uiState.update { it.copy(errorMessage = "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید.") }
                    return@launch
                }
                if (intent != null && (intent.ownerId != ownerId || intent.feature != "AI_CHAT")) {
                    _uiState.update { it.copy(errorMessage = "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید.") }
                    return@launch
                }
                
                val opTarget = op?.targetId?.takeIf { it.isNotBlank() }
                val intentTarget = intent?.targetId?.takeIf { it.isNotBlank() }
                
                // Two known targets that differ cannot be merged into one candidate.
                if (opTarget != null && intentTarget != null && opTarget != intentTarget) {
                    _uiState.update { it.copy(errorMessage = "چند درخواست نامشخص برای این گفتگو وجود دارد؛ کمی بعد دوباره تلاش کنید.") }
                    return@launch
                }
                
                // The operation's target wins and the intent's fills in. For example, op target
                // "s1" with no intent target gives candidate (key, "s1"); with neither known, the
                // retry aborts.
                val targetId = opTarget ?: intentTarget
                if (targetId != null) {
                    candidates.add(MergedCandidate(key, targetId))
                } else {
                    _uiState.update { it.copy(errorMessage = "چند درخواست نامشخص برای این گفتگو وجود دارد؛ کمی بعد دوباره تلاش کنید.") }
                    return@launch
                }
            }
            
            // An active intent that has no stored record cannot be checked against the server, so
            // retrying could double-send.
            if (activeIntentKey != null && candidates.none { it.key == activeIntentKey }) {
                _uiState.update { it.copy(errorMessage = "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید.") }
                return@launch
            }
            
            // Candidates for other sessions are ignored; they are left for recovery.
            val sameSelectedCandidates = candidates.filter { it.targetId == selectedSessionIdSnapshot }
            
            // More than one pending request for the open chat is ambiguous, so nothing is resent.
            if (sameSelectedCandidates.size > 1) {
                _uiState.update { it.copy(errorMessage = "چند درخواست نامشخص برای این گفتگو وجود دارد؛ کمی بعد دوباره تلاش کنید.") }
                return@launch
            }
            
            // Resending is allowed only if the stored prompt equals the last user text and any
            // image still has its base64. For example, a stored image URI with null base64 gives
            // false.
            val checkSameMsg = lastUserPrompt == lastUserMessage.text && 
                              (lastUserImageUri == null || lastUserImageBase64 != null)
            
            // No pending record for this chat: a plain resend happens only when the last bubble is
            // an error and the stored data matches.
            if (sameSelectedCandidates.isEmpty()) {
                val lastErrorMsg = _uiState.value.messages.lastOrNull()?.takeIf { it.isError }
                if (lastErrorMsg != null && checkSameMsg) {
                    if (!isSameConversation(ownerId, selectedSessionIdSnapshot, navVersionSnapshot)) return@launch
                    sendMessage(lastUserMessage.text, isRetry = true)
                } else {
                    _uiState.update { it.copy(errorMessage = "متن یا تصویر درخواست قبلی در دسترس نیست؛ پیام را دوباره وارد کنید.") }
                }
                return@launch
            }
            
            // Exactly one candidate remains at this point.
            val mergedCandidate = sameSelectedCandidates.first()
            val operationKey = mergedCandidate.key
            val targetSessionId = mergedCandidate.targetId
            
            // Without a repository the status cannot be checked, so the error is shown before the
            // UI is locked.
            val subscriptionRepo = getEffectiveSubscriptionRepository() ?: run {
                _uiState.update { it.copy(errorMessage = "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید.") }
                return@launch
            }
            
            // Locks the UI before the network call so another send cannot start meanwhile.
            _uiState.update { it.copy(isGenerating = true, errorMessage = null) }

            val first = subscriptionRepo.getOperationStatus("AI_CHAT", operationKey)
            
            // An account switch during the call unlocks the UI and drops the result.
            val currentOwnerId = getEffectiveTokenManager()?.getUserId()?.trim().orEmpty()
            if (currentOwnerId != ownerId) {
                _uiState.update { it.copy(isGenerating = false) }
                return@launch
            }
            // Snapshot taken after the call; the COMMITTED and RELEASED branches check again after
            // pruning.
            val selectionStillSelected = isSameConversation(ownerId, selectedSessionIdSnapshot, navVersionSnapshot)
            
            when (first) {
                is NetworkResult.Success -> {
                    when (first.data.status.uppercase()) {
                        "COMMITTED" -> {
                            // Awaited: a failed prune shows an error and skips the reload, so the
                            // records remain for a later attempt.
                            val pruned = prunePendingOperationAsync(ownerId, operationKey)
                            if (activeIntentKey == operationKey) activeIntentKey = null
                            
                            val currentlySelected = isSameConversation(ownerId, selectedSessionIdSnapshot, navVersionSnapshot)
                            if (currentlySelected) {
                                _uiState.update { it.copy(
                                    isGenerating = false,
                                    errorMessage = if (pruned) null else "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید."
                                ) }
                                if (pruned) {
                                    loadSession(targetSessionId)
                                }
                                subscriptionRepo.getMySubscription(true)
                            } else {
                                _uiState.update { it.copy(isGenerating = false) }
                            }
                        }
                        "RESERVED" -> {
                            // Still reserved: this becomes the active operation and is monitored
                            // only if the chat is still selected; otherwise the UI is just
                            // unlocked.
                            activeIntentKey = operationKey
                            if (selectionStillSelected) {
                                monitorPendingOperation(ownerId, operationKey, targetSessionId, selectedSessionIdSnapshot, navVersionSnapshot)
                            } else {
                                _uiState.update { it.copy(isGenerating = false) }
                            }
                        }
                        "RELEASED" -> {
                            // Released: the charge was returned, so after a successful prune the
                            // message is resent when the stored data still matches.
                            val pruned = prunePendingOperationAsync(ownerId, operationKey)
                            if (activeIntentKey == operationKey) activeIntentKey = null
                            
                            val currentlySelected = isSameConversation(ownerId, selectedSessionIdSnapshot, navVersionSnapshot)
                            if (currentlySelected) {
                                _uiState.update { it.copy(isGenerating = false) }
                                if (!pruned) {
                                    _uiState.update { it.copy(errorMessage = "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید.") }
                                } else if (checkSameMsg) {
                                    sendMessage(lastUserMessage.text, isRetry = true)
                                } else {
                                    _uiState.update { it.copy(errorMessage = "متن یا تصویر درخواست قبلی در دسترس نیست؛ پیام را دوباره وارد کنید.") }
                                }
                            } else {
                                _uiState.update { it.copy(isGenerating = false) }
                            }
                        }
                        else -> {
                            if (selectionStillSelected || activeIntentKey == operationKey) {
                                _uiState.update { it.copy(
                                    isGenerating = false,
                                    errorMessage = if (selectionStillSelected) "وضعیت درخواست نامشخص است؛ کمی بعد دوباره تلاش کنید." else it.errorMessage
                                ) }
                            }
                        }
                    }
                }
                is NetworkResult.Error -> {
                    // 404, or a message containing "NOT_FOUND", means the server has no such
                    // operation; it is handled like RELEASED and the stored records are dropped.
                    val isNotFound = first.code == 404 || first.message?.contains("NOT_FOUND", ignoreCase = true) == true
                    if (isNotFound) {
                        val pruned = prunePendingOperationAsync(ownerId, operationKey)
                        val wasActive = activeIntentKey == operationKey
                        if (wasActive) activeIntentKey = null
                        
                        val currentlySelected = isSameConversation(ownerId, selectedSessionIdSnapshot, navVersionSnapshot)
                        if (currentlySelected) {
                            _uiState.update { it.copy(isGenerating = false) }
                            if (!pruned) {
                                _uiState.update { it.copy(errorMessage = "امکان بررسی وضعیت درخواست قبلی نیست؛ کمی بعد دوباره تلاش کنید.") }
                            } else if (checkSameMsg) {
                                sendMessage(lastUserMessage.text, isRetry = true)
                            } else {
                                _uiState.update { it.copy(errorMessage = "متن یا تصویر درخواست قبلی در دسترس نیست؛ پیام را دوباره وارد کنید.") }
                            }
                        } else {
                            if (wasActive) _uiState.update { it.copy(isGenerating = false) }
                        }
                    } else {
                        if (selectionStillSelected || activeIntentKey == operationKey) {
                            _uiState.update { it.copy(
                                isGenerating = false,
                                errorMessage = if (selectionStillSelected) (first.message ?: "خطا در بررسی وضعیت درخواست") else it.errorMessage
                            ) }
                        }
                    }
                }
                is NetworkResult.Exception -> {
                    // Transport failures unlock the UI the same way, showing the exception's
                    // message when the chat is still selected.
                    if (selectionStillSelected || activeIntentKey == operationKey) {
                        _uiState.update { it.copy(
                            isGenerating = false,
                            errorMessage = if (selectionStillSelected) (first.throwable.localizedMessage ?: "خطای ارتباط در بررسی وضعیت درخواست. لطفاً دوباره تلاش کنید.") else it.errorMessage
                        ) }
                    }
                }
            }
        }
    }

    /**
     * Missing, blank or unparsable input falls back to the current time. The text is read in the
     * device's default time zone; DateFormat.parse ignores trailing characters such as fractional
     * seconds. An input whose time part is 14:05:00 becomes "14:05" in Persian digits.
     */
    private fun formatTimestamp(dateStr: String?): String {
        if (dateStr.isNullOrBlank()) return getCurrentTimeFormatted()
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            val date = inputFormat.parse(dateStr)
            val outputFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            toPersianDigits(outputFormat.format(date ?: Date()))
        } catch (e: Exception) {
            getCurrentTimeFormatted()
        }
    }

    /**
     * Hours and minutes of the current device time, in Persian digits.
     */
    private fun getCurrentTimeFormatted(): String {
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        return toPersianDigits(sdf.format(Date()))
    }

    /**
     * Each ASCII digit indexes the array by its offset from '0'; other characters, such as ':',
     * pass through unchanged, so "09:30" keeps its colon.
     */
    private fun toPersianDigits(text: String): String {
        val persianDigits = charArrayOf('۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹')
        return text.map { char ->
            if (char in '0'..'9') persianDigits[char - '0'] else char
        }.joinToString("")
    }
}
