/*
 * AI chat failure that keeps an optional idempotency key beside its message.
 */
package com.example.data.repository

class AiStreamIncompleteException(
    message: String,
    val idempotencyKey: String? = null,
) : AiChatApiException(message)
