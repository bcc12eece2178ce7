/*
 * Dagger factory that builds AppConfigRepositoryImpl from an ApiService and a Context. create only
 * stores the two providers and resolves neither of them. Each get call resolves both providers and
 * passes the results to newInstance, so every call returns a new repository unless the caller
 * caches it.
 */
package com.example.data.repository;

import android.content.Context;

import com.example.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppConfigRepositoryImpl_Factory implements Factory<AppConfigRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<Context> contextProvider;

  private AppConfigRepositoryImpl_Factory(Provider<ApiService> apiServiceProvider,
      Provider<Context> contextProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppConfigRepositoryImpl get() {
    return newInstance(apiServiceProvider.get(), contextProvider.get());
  }

  public static AppConfigRepositoryImpl_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<Context> contextProvider) {
    return new AppConfigRepositoryImpl_Factory(apiServiceProvider, contextProvider);
  }

  public static AppConfigRepositoryImpl newInstance(ApiService apiService, Context context) {
    return new AppConfigRepositoryImpl(apiService, context);
  }
}
