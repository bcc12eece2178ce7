/*
 * Key function that ignores its argument and always returns null.
 */
package com.example.ui.features.dashboard

val reportHistoryDefaultKey: (Any) -> Any? = { null }
