/*
 * Base exception for AI chat failures, carrying a message and optional cause.
 */
package com.example.data.repository

open class AiChatApiException(message: String, cause: Throwable? = null) : Exception(message, cause)
