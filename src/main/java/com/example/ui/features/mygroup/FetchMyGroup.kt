/*
 * Returns the Retrofit response from api.getMyGroup as is, with nothing wrapped.
 */
package com.example.ui.features.mygroup

import com.example.network.MyGroupResponseDto

import retrofit2.Response

internal suspend fun MyGroupViewModel.fetchMyGroup(): Response<MyGroupResponseDto> =
    api.getMyGroup()
