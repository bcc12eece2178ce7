/*
 * Exposes the home banners as a Flow by passing straight through to
 * HomeBannerRepository.observeBanners, with no transformation.
 */
package com.example.domain.usecase

import com.example.domain.model.HomeBanner
import com.example.domain.repository.HomeBannerRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class ObserveHomeBannersUseCase @Inject constructor(
    private val homeBannerRepository: HomeBannerRepository,
) {
    operator fun invoke(): Flow<List<HomeBanner>> = homeBannerRepository.observeBanners()
}
