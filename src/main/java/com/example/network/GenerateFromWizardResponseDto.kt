/*
 * Reply to starting a generation; the status defaults to BUILDING and the request id to an empty
 * string.
 */
package com.example.network

data class GenerateFromWizardResponseDto(
    val requestId: String = "",
    val status: String = "BUILDING",
    val progressState: String? = null,
    val message: String? = null,
    val planId: String? = null,
    val errorCode: String? = null
)
