/*
 * Result of an OTP request; expiresIn is null when it is not sent.
 */
package com.example.network

data class OtpRequestBodyDto(
    val expiresIn: Int? = null
)
