package com.example.ui.core

/**
 * Four values of any types, destructured in order where a Triple is one short.
 */
data class Tuple4<out A, out B, out C, out D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
)
