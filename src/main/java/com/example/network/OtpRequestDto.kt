/*
 * Request asking for an OTP to be sent to the given phone.
 */
package com.example.network

data class OtpRequestDto(
    val phone: String
)
