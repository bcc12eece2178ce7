/*
 * Dagger factory for WeeklyPlanRepositoryImpl, with ApiService as its only dependency. get
 * resolves the stored provider every time and passes the service to newInstance, which returns a
 * new repository on each call.
 */
package com.example.data.repository;

import com.example.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WeeklyPlanRepositoryImpl_Factory implements Factory<WeeklyPlanRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private WeeklyPlanRepositoryImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public WeeklyPlanRepositoryImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  public static WeeklyPlanRepositoryImpl_Factory create(
      Provider<ApiService> apiServiceProvider) {
    return new WeeklyPlanRepositoryImpl_Factory(apiServiceProvider);
  }

  public static WeeklyPlanRepositoryImpl newInstance(ApiService apiService) {
    return new WeeklyPlanRepositoryImpl(apiService);
  }
}
