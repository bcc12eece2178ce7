/*
 * Ticket screen state: loaded tickets, selected ticket, busy flags, success modal visibility and
 * an optional error; defaults describe an empty, idle screen.
 */
package com.example.ui.features.tickets

import com.example.network.dto.SupportTicketDto

data class TicketsUiState(
    val tickets: List<SupportTicketDto> = emptyList(),
    val selectedTicket: SupportTicketDto? = null,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isSubmitting: Boolean = false,
    val showSuccessModal: Boolean = false,
    val errorMessage: String? = null
)
