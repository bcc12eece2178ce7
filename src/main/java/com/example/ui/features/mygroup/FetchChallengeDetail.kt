/*
 * Passes the group and challenge ids to api.getChallengeDetail and returns its Retrofit response
 * as is.
 */
package com.example.ui.features.mygroup

import com.example.network.ChallengeDetailResponseDto

import retrofit2.Response

internal suspend fun MyGroupViewModel.fetchChallengeDetail(
    groupId: String,
    challengeId: String,
): Response<ChallengeDetailResponseDto> = api.getChallengeDetail(groupId, challengeId)
