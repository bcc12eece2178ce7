/*
 * Dagger factory for LearningCommitmentRepositoryImpl, whose only dependency is ApiService. get
 * resolves that provider on every call and passes the result to newInstance, so each call returns
 * a new repository.
 */
package com.example.data.repository;

import com.example.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LearningCommitmentRepositoryImpl_Factory implements Factory<LearningCommitmentRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private LearningCommitmentRepositoryImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public LearningCommitmentRepositoryImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  public static LearningCommitmentRepositoryImpl_Factory create(
      Provider<ApiService> apiServiceProvider) {
    return new LearningCommitmentRepositoryImpl_Factory(apiServiceProvider);
  }

  /**
   * Lets a caller construct the repository directly from an existing ApiService.
   */
  public static LearningCommitmentRepositoryImpl newInstance(ApiService apiService) {
    return new LearningCommitmentRepositoryImpl(apiService);
  }
}
