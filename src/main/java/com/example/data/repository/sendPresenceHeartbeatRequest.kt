/*
 * Sends a study presence heartbeat through the API service and returns the raw Retrofit response
 * without inspecting it.
 */
package com.example.data.repository

import com.example.network.StudyPresenceHeartbeatDto
import com.example.network.StudyPresenceHeartbeatResponseDto
import retrofit2.Response

internal suspend fun StudyTaskRepositoryImpl.sendPresenceHeartbeatRequest(
    request: StudyPresenceHeartbeatDto
): Response<StudyPresenceHeartbeatResponseDto> {
    return apiService.sendStudyPresenceHeartbeat(request)
}
