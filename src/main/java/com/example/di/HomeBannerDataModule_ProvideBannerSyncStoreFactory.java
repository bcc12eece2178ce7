/*
 * Supplies a BannerSyncStore to Dagger. Each get call asks the provider for a Context and passes
 * it to HomeBannerDataModule's provideBannerSyncStore. The constructor is private, so instances
 * come only from create, and the static provideBannerSyncStore lets callers skip the provider.
 */
package com.example.di;

import android.content.Context;
import com.example.data.local.cache.BannerSyncStore;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeBannerDataModule_ProvideBannerSyncStoreFactory implements Factory<BannerSyncStore> {
  private final Provider<Context> contextProvider;

  private HomeBannerDataModule_ProvideBannerSyncStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BannerSyncStore get() {
    return provideBannerSyncStore(contextProvider.get());
  }

  public static HomeBannerDataModule_ProvideBannerSyncStoreFactory create(Provider<Context> contextProvider) {
    return new HomeBannerDataModule_ProvideBannerSyncStoreFactory(contextProvider);
  }

  public static BannerSyncStore provideBannerSyncStore(Context context) {
    return HomeBannerDataModule.INSTANCE.provideBannerSyncStore(context);
  }
}
