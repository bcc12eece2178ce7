/*
 * Dagger factory for HomeBannerRepositoryImpl, which needs four dependencies: an ApiService, the
 * banner DAO, the BannerSyncStore and an application Context. create keeps the providers
 * unresolved, and get resolves all four and passes them to newInstance. No instance is cached, so
 * each get builds a separate repository, while the dependencies are shared only if their own
 * providers return shared objects.
 */
package com.example.data.repository;

import android.content.Context;

import com.example.data.local.cache.BannerSyncStore;
import com.example.data.local.dao.HomeBannerDao;
import com.example.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeBannerRepositoryImpl_Factory implements Factory<HomeBannerRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<HomeBannerDao> bannerDaoProvider;

  private final Provider<BannerSyncStore> syncStoreProvider;

  private final Provider<Context> appContextProvider;

  private HomeBannerRepositoryImpl_Factory(Provider<ApiService> apiServiceProvider,
      Provider<HomeBannerDao> bannerDaoProvider, Provider<BannerSyncStore> syncStoreProvider,
      Provider<Context> appContextProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.bannerDaoProvider = bannerDaoProvider;
    this.syncStoreProvider = syncStoreProvider;
    this.appContextProvider = appContextProvider;
  }

  /**
   * The providers are asked in argument order: service, DAO, sync store, then context. If one of
   * them throws, the providers after it are never called and no repository is built.
   */
  @Override
  public HomeBannerRepositoryImpl get() {
    return newInstance(apiServiceProvider.get(), bannerDaoProvider.get(), syncStoreProvider.get(), appContextProvider.get());
  }

  public static HomeBannerRepositoryImpl_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<HomeBannerDao> bannerDaoProvider, Provider<BannerSyncStore> syncStoreProvider,
      Provider<Context> appContextProvider) {
    return new HomeBannerRepositoryImpl_Factory(apiServiceProvider, bannerDaoProvider, syncStoreProvider, appContextProvider);
  }

  /**
   * Static, so a caller that already holds the four objects can build a repository without any
   * providers.
   */
  public static HomeBannerRepositoryImpl newInstance(ApiService apiService,
      HomeBannerDao bannerDao, BannerSyncStore syncStore, Context appContext) {
    return new HomeBannerRepositoryImpl(apiService, bannerDao, syncStore, appContext);
  }
}
