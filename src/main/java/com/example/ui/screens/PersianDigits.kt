/*
 * Exposes toPersianNumber as a String extension and as a plain function.
 */
@file:JvmName("PersianDigitsKt")

package com.example.ui.screens

import com.example.ui.core.toPersianNumber

fun String.toPersianDigits(): String = toPersianNumber()

/**
 * Both functions compile to a static method taking one String, so this rename keeps their JVM
 * signatures apart.
 */
@JvmName("persianDigitsOf")
fun toPersianDigits(text: String): String = text.toPersianNumber()
