/*
 * Supplies a HomeBannerDao for dependency injection: get() reads a Context from its provider and
 * hands it to HomeBannerDataModule's singleton. The static provideHomeBannerDao lets callers that
 * already hold a Context skip the factory object.
 */
package com.example.di;

import android.content.Context;
import com.example.data.local.dao.HomeBannerDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeBannerDataModule_ProvideHomeBannerDaoFactory implements Factory<HomeBannerDao> {
  private final Provider<Context> contextProvider;

  private HomeBannerDataModule_ProvideHomeBannerDaoFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HomeBannerDao get() {
    // The Context is fetched again on every call, so each get() asks the module anew.
    return provideHomeBannerDao(contextProvider.get());
  }

  public static HomeBannerDataModule_ProvideHomeBannerDaoFactory create(Provider<Context> contextProvider) {
    return new HomeBannerDataModule_ProvideHomeBannerDaoFactory(contextProvider);
  }

  public static HomeBannerDao provideHomeBannerDao(Context context) {
    return HomeBannerDataModule.INSTANCE.provideHomeBannerDao(context);
  }
}
