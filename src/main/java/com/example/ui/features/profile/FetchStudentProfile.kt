/*
 * Exposes the student profile fetch as a NetworkResult by running the raw request through
 * safeApiCall.
 */
package com.example.ui.features.profile

import com.example.network.NetworkResult
import com.example.network.StudentProfileResponseDto
import com.example.network.safeApiCall

suspend fun fetchStudentProfile(): NetworkResult<StudentProfileResponseDto> {
    return safeApiCall { fetchStudentProfileRequest() }
}
