/*
 * Holds the support-ticket screen state in one immutable TicketsUiState, exposed read-only through
 * uiState, and changes it only via update with copy. Each public action launches a coroutine in
 * viewModelScope that calls safeApiCall and branches on Success, Error or Exception. The ticket
 * list loads once at construction. Selecting a ticket, creating one or replying triggers
 * refreshTicketDetails, which swaps the detailed ticket into both the list and the selection.
 * Create and reply share the isSubmitting flag, send multipart text fields plus an optional image
 * read from a content Uri, and report failures with a Toast.
 */
package com.example.ui.features.tickets

import android.app.Application
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.network.ApiClient
import com.example.network.NetworkResult
import com.example.network.dto.SupportTicketDto
import com.example.network.safeApiCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Uses the Application from AndroidViewModel only as its base. Toasts and content reads use the
 * Context passed into createTicket and sendReply.
 */
class TicketsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Single source of truth. Every change goes through update, so each change copies the latest
     * state rather than a stale snapshot.
     */
    private val _uiState = MutableStateFlow(TicketsUiState())
    val uiState: StateFlow<TicketsUiState> = _uiState.asStateFlow()

    init {
        // Runs once per ViewModel instance, so the list starts loading before the screen calls
        // anything.
        loadTickets()
    }

    /**
     * isSilent chooses which flag drives the spinner, isRefreshing for a silent reload or
     * isLoading for a full one. Only a full load clears errorMessage up front, while a silent
     * reload keeps any old error visible until the result arrives.
     */
    fun loadTickets(isSilent: Boolean = false) {
        viewModelScope.launch {
            if (!isSilent) {
                _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            } else {
                _uiState.update { it.copy(isRefreshing = true) }
            }

            // Fetches only the first page, capped at 50 tickets. Older tickets beyond that are
            // never requested.
            when (val result = safeApiCall { ApiClient.apiService.getSupportTickets(page = 1, limit = 50) }) {
                is NetworkResult.Success -> {
                    // A successful response with a null body or a null data field is treated as an
                    // empty list, not as an error.
                    val ticketsList = result.data.body?.data ?: emptyList()
                    _uiState.update { 
                        it.copy(
                            tickets = ticketsList, 
                            isLoading = false, 
                            isRefreshing = false, 
                            errorMessage = null
                        ) 
                    }
                }
                is NetworkResult.Error -> {
                    // Uses the server message when present and a fixed fallback text otherwise.
                    _uiState.update { it.copy(isLoading = false, isRefreshing = false, errorMessage = result.message ?: "خطا در دریافت لیست تیکت‌ها") }
                }
                is NetworkResult.Exception -> {
                    // The exception itself is dropped, and the user sees one fixed message.
                    _uiState.update { it.copy(isLoading = false, isRefreshing = false, errorMessage = "ارتباط با سرور برقرار نشد") }
                }
            }
        }
    }

    fun selectTicket(ticket: SupportTicketDto) {
        // The list item is shown at once. The detailed copy replaces it when refreshTicketDetails
        // completes.
        _uiState.update { it.copy(selectedTicket = ticket) }
        // Also load full details of this ticket in the background
        refreshTicketDetails(ticket.id)
    }

    fun clearSelectedTicket() {
        _uiState.update { it.copy(selectedTicket = null) }
    }

    fun showSuccessModal() {
        _uiState.update { it.copy(showSuccessModal = true) }
    }

    fun dismissSuccessModal() {
        _uiState.update { it.copy(showSuccessModal = false) }
    }

    // Fetch fresh details for a ticket and replace it in the list and selection
    fun refreshTicketDetails(ticketId: String) {
        viewModelScope.launch {
            // Runs in its own coroutine, so callers return before the details arrive. The
            // selection is replaced only if the same ticket is still selected.
            when (val result = safeApiCall { ApiClient.apiService.getSupportTicketDetails(ticketId) }) {
                is NetworkResult.Success -> {
                    // A null body is ignored silently, leaving the list and selection as they
                    // were.
                    val detailedTicket = result.data.body
                    if (detailedTicket != null) {
                        _uiState.update { state ->
                            val updatedList = state.tickets.map { if (it.id == detailedTicket.id) detailedTicket else it }
                            // The ticket is matched by id. If it is not in the list, for example
                            // when it lies beyond the first 50, the list stays unchanged.
                            state.copy(
                                tickets = updatedList,
                                selectedTicket = if (state.selectedTicket?.id == detailedTicket.id) detailedTicket else state.selectedTicket
                            )
                        }
                    }
                }
                else -> {
                    // Suppress background details errors
                }
            }
        }
    }

    // Submit new ticket with optional multipart image
    fun createTicket(
        title: String,
        category: String,
        message: String,
        imageUri: Uri?,
        context: Context,
        onSuccess: (SupportTicketDto) -> Unit
    ) {
        // There is no guard against a second tap while isSubmitting is true. Each call runs its
        // own request.
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true) }

            val titleBody = title.trim().toRequestBody("text/plain".toMediaTypeOrNull())
            val categoryBody = category.toRequestBody("text/plain".toMediaTypeOrNull())
            val priorityBody = "MEDIUM".toRequestBody("text/plain".toMediaTypeOrNull())
            val messageBody = message.trim().toRequestBody("text/plain".toMediaTypeOrNull())

            var imagePart: MultipartBody.Part? = null
            if (imageUri != null) {
                // The whole image is read into memory on the IO dispatcher. A missing stream or
                // any read failure yields null, and the ticket is then sent without an attachment
                // rather than failing.
                val bytes = withContext(Dispatchers.IO) {
                    runCatching {
                        context.contentResolver.openInputStream(imageUri)?.use { stream -> stream.readBytes() }
                    }.getOrNull()
                }
                if (bytes != null) {
                    // The bytes are labelled image/jpeg and named ticket_image.jpg whatever the
                    // source format is.
                    val requestBody = bytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                    imagePart = MultipartBody.Part.createFormData("attachment", "ticket_image.jpg", requestBody)
                }
            }

            when (val result = safeApiCall {
                ApiClient.apiService.createSupportTicket(
                    title = titleBody,
                    category = categoryBody,
                    priority = priorityBody,
                    message = messageBody,
                    attachment = imagePart
                )
            }) {
                is NetworkResult.Success -> {
                    _uiState.update { it.copy(isSubmitting = false) }
                    val newTicket = result.data.body
                    // With a body, the new ticket is placed first and any copy with the same id is
                    // removed. For example, [A, B, C] with a returned B' becomes [B', A, C]. The
                    // ticket is also selected and the success modal is shown.
                    if (newTicket != null) {
                        _uiState.update { state ->
                            state.copy(
                                tickets = listOf(newTicket) + state.tickets.filterNot { it.id == newTicket.id },
                                selectedTicket = newTicket,
                                showSuccessModal = true
                            )
                        }
                        // Called after the state already contains the new ticket, so the callback
                        // can rely on selectedTicket.
                        onSuccess(newTicket)
                    } else {
                        // Without a body, onSuccess is not called and no modal appears. A silent
                        // reload is the only way the new ticket reaches the list.
                        loadTickets(isSilent = true)
                    }
                }
                is NetworkResult.Error -> {
                    _uiState.update { it.copy(isSubmitting = false) }
                    // Failure feedback is a Toast on the caller's Context, not state. The form
                    // stays as it was, and no callback fires.
                    Toast.makeText(context, result.message ?: "خطا در ثبت تیکت", Toast.LENGTH_LONG).show()
                }
                is NetworkResult.Exception -> {
                    _uiState.update { it.copy(isSubmitting = false) }
                    Toast.makeText(context, "ارتباط با سرور برقرار نشد", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    // Reply on support ticket
    fun sendReply(
        ticketId: String,
        message: String,
        imageUri: Uri?,
        context: Context,
        onComplete: () -> Unit
    ) {
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true) }

            // Only the message is sent, trimmed. The reply is not added to local state until the
            // details refresh returns it.
            val messageBody = message.trim().toRequestBody("text/plain".toMediaTypeOrNull())

            var imagePart: MultipartBody.Part? = null
            if (imageUri != null) {
                val bytes = withContext(Dispatchers.IO) {
                    runCatching {
                        context.contentResolver.openInputStream(imageUri)?.use { stream -> stream.readBytes() }
                    }.getOrNull()
                }
                if (bytes != null) {
                    val requestBody = bytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
                    // Same image handling as createTicket. The part name is also attachment, but
                    // the file name differs.
                    imagePart = MultipartBody.Part.createFormData("attachment", "reply_image.jpg", requestBody)
                }
            }

            when (val result = safeApiCall {
                ApiClient.apiService.replySupportTicket(
                    ticketId = ticketId,
                    message = messageBody,
                    attachment = imagePart
                )
            }) {
                is NetworkResult.Success -> {
                    _uiState.update { it.copy(isSubmitting = false) }
                    // Immediately refresh ticket details to include new messages
                    refreshTicketDetails(ticketId)
                    // Runs as soon as the reply succeeds, before the launched details refresh
                    // finishes.
                    onComplete()
                }
                is NetworkResult.Error -> {
                    _uiState.update { it.copy(isSubmitting = false) }
                    // Neither failure branch calls onComplete, so the caller can keep the typed
                    // reply for another attempt.
                    Toast.makeText(context, result.message ?: "خطا در ارسال پیام", Toast.LENGTH_LONG).show()
                }
                is NetworkResult.Exception -> {
                    _uiState.update { it.copy(isSubmitting = false) }
                    Toast.makeText(context, "ارتباط با سرور برقرار نشد", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
