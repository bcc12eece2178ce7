/*
 * Exposes home banners as a Flow plus a suspending refresh that reports only success or failure.
 */
package com.example.domain.repository

import com.example.domain.model.HomeBanner
import kotlinx.coroutines.flow.Flow

interface HomeBannerRepository {
    fun observeBanners(): Flow<List<HomeBanner>>
    suspend fun refreshBanners(force: Boolean = false): Result<Unit>
}
