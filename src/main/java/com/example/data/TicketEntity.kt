package com.example.data

/**
 * One support ticket row of the `tickets` table; the conversation is kept as one text column.
 */
data class TicketEntity(
    val id: Int = 0,
    val title: String,
    val category: String,
    val dateStr: String,
    val status: String,
    val conversation: String
)
