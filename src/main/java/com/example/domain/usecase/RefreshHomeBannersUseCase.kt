/*
 * Triggers a banner refresh through the repository; force defaults to false, and the repository's
 * Result passes through unchanged.
 */
package com.example.domain.usecase

import com.example.domain.repository.HomeBannerRepository
import javax.inject.Inject

class RefreshHomeBannersUseCase @Inject constructor(
    private val homeBannerRepository: HomeBannerRepository,
) {
    suspend operator fun invoke(force: Boolean = false): Result<Unit> =
        homeBannerRepository.refreshBanners(force)
}
