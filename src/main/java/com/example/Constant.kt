/*
 * Exposes the backend API base address as a top-level read-only property.
 */
package com.example

/**
 * The getter has no backing field and returns the same literal on every read.
 */
val API_BASE_URL: String
    get() = "https://api.backend.example"
