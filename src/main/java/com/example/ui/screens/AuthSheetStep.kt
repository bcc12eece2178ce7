package com.example.ui.screens

/**
 * The OTP calls move the sheet from PHONE to OTP, then to VERIFY.
 */
enum class AuthSheetStep {
    PHONE, OTP, VERIFY, PROFILE
}
