/*
 * Brings the objects held by ApiClient, plus DAOs from AppDatabase, into the Hilt graph, then
 * combines them into a SubscriptionRepository. Dagger fills provideSubscriptionRepository's three
 * parameters from the ApiService, TokenManager and QuotaClock providers in this same module. All
 * of these share singleton scope.
 */
package com.example.di

import android.content.Context
import com.example.data.AppDatabase
import com.example.data.local.dao.PersonalDevPendingProgressDao
import com.example.data.local.dao.PlanEditPendingOperationDao
import com.example.data.repository.SubscriptionRepositoryImpl
import com.example.domain.repository.SubscriptionRepository
import com.example.network.ApiClient
import com.example.network.ApiService
import com.example.network.QuotaClock
import com.example.network.RealQuotaClock
import com.example.network.TokenManager
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton

/**
 * Hilt module for SmartPlan network infrastructure.
 *
 * Provides:
 * - [ApiService] — taken from [ApiClient]
 * - pending-operation DAOs from [AppDatabase]
 * - [TokenManager] — the [ApiClient] instance, or a new one if none exists
 * - [QuotaClock] — backed by [RealQuotaClock]
 * - [SubscriptionRepository] — backed by [SubscriptionRepositoryImpl]
 */
@Module
object SmartPlanNetworkModule {

    @Provides
    @Singleton
    fun provideApiService(): ApiService = ApiClient.apiService

    @Provides
    @Singleton
    fun providePlanEditPendingOperationDao(
        @ApplicationContext context: Context,
    ): PlanEditPendingOperationDao = AppDatabase.getDatabase(context).planEditPendingOperationDao()

    @Provides
    @Singleton
    fun providePersonalDevPendingProgressDao(
        @ApplicationContext context: Context,
    ): PersonalDevPendingProgressDao = AppDatabase.getDatabase(context).personalDevPendingProgressDao()

    /**
     * This uses the same fallback as SyncWorker. When ApiClient has no token manager yet, the new
     * instance becomes the graph's singleton, and this method does not assign it back to
     * ApiClient.
     */
    @Provides
    @Singleton
    fun provideTokenManager(
        @ApplicationContext context: Context,
    ): TokenManager = ApiClient.tokenManager ?: TokenManager(context)

    @Provides
    @Singleton
    fun provideQuotaClock(): QuotaClock = RealQuotaClock()

    /**
     * The parameters are resolved by type from the providers above, so the repository gets the
     * same singletons that other consumers receive.
     */
    @Provides
    @Singleton
    fun provideSubscriptionRepository(
        apiService: ApiService,
        tokenManager: TokenManager,
        quotaClock: QuotaClock,
    ): SubscriptionRepository =
        SubscriptionRepositoryImpl(apiService, tokenManager, quotaClock)
}
