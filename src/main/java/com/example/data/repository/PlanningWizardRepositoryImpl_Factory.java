/*
 * Dagger factory for PlanningWizardRepositoryImpl, which depends only on ApiService. create wraps
 * the provider, and get resolves it on each call. newInstance then builds a new repository, so
 * successive get calls never return the same object.
 */
package com.example.data.repository;

import com.example.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlanningWizardRepositoryImpl_Factory implements Factory<PlanningWizardRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private PlanningWizardRepositoryImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PlanningWizardRepositoryImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  public static PlanningWizardRepositoryImpl_Factory create(
      Provider<ApiService> apiServiceProvider) {
    return new PlanningWizardRepositoryImpl_Factory(apiServiceProvider);
  }

  public static PlanningWizardRepositoryImpl newInstance(ApiService apiService) {
    return new PlanningWizardRepositoryImpl(apiService);
  }
}
