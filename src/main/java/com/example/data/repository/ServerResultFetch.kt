/*
 * Fetches a manual study task's detail from the API by task id and returns the raw Retrofit
 * response unchecked.
 */
package com.example.data.repository

import com.example.network.ManualStudyTaskResponseDto
import retrofit2.Response

private class ServerResultFetch(
    private val repository: StudyTaskRepositoryImpl,
    private val taskId: String
) {
    suspend fun fetch(): Response<ManualStudyTaskResponseDto> =
        repository.apiService.getManualStudyTaskDetail(taskId)
}
