/*
 * AI chat failure that also carries an optional error code string.
 */
package com.example.data.repository

class AiStreamErrorException(
    message: String,
    val code: String? = null,
) : AiChatApiException(message)
