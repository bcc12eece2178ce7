/*
 * Builds the banner data pieces from the application context, both as singletons. The DAO comes
 * from the shared AppDatabase, and the BannerSyncStore is backed by SharedPreferences.
 */
package com.example.di

import android.content.Context
import com.example.data.AppDatabase
import com.example.data.local.cache.BannerSyncStore
import com.example.data.local.cache.SharedPreferencesBannerSyncStore
import com.example.data.local.dao.HomeBannerDao
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

/**
 * Hilt module for HomeBanner data layer.
 */
@Module
object HomeBannerDataModule {

    @Provides
    @Singleton
    fun provideHomeBannerDao(
        @ApplicationContext context: Context,
    ): HomeBannerDao = AppDatabase.getDatabase(context).homeBannerDao()

    /**
     * Callers depend only on the BannerSyncStore interface, so the storage behind it is chosen on
     * this one line.
     */
    @Provides
    @Singleton
    fun provideBannerSyncStore(
        @ApplicationContext context: Context,
    ): BannerSyncStore = SharedPreferencesBannerSyncStore(context)
}
