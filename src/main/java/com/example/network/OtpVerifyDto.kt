/*
 * Request verifying an OTP code for a phone, with an optional platform.
 */
package com.example.network

data class OtpVerifyDto(
    val phone: String,
    val code: String,
    val platform: String? = null
)
