/*
 * Dagger module that binds HomeBannerRepository to HomeBannerRepositoryImpl as a singleton, so
 * every injection of the interface shares one instance.
 */
package com.example.di

import com.example.data.repository.HomeBannerRepositoryImpl
import com.example.domain.repository.HomeBannerRepository
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class HomeBannerBindingsModule {

    @Binds
    @Singleton
    abstract fun bindHomeBannerRepository(impl: HomeBannerRepositoryImpl): HomeBannerRepository
}
