package com.example.data.repository

import com.example.network.FocusMusicDto

/**
 * Supplies the focus music tracks offered in the focus timer.
 */
interface FocusMusicRepository {
    suspend fun getFocusMusicTracks(forceRefresh: Boolean = false): List<FocusMusicDto>
}
