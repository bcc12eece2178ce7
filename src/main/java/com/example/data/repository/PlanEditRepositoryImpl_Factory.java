/*
 * Dagger factory for PlanEditRepositoryImpl, which needs an ApiService, a Context and the
 * pending-operation DAO. create stores the three providers without resolving them. get resolves
 * all three and passes them, in the constructor's order, to newInstance. Nothing is cached here,
 * so every get call yields a new repository.
 */
package com.example.data.repository;

import android.content.Context;

import com.example.data.local.dao.PlanEditPendingOperationDao;
import com.example.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlanEditRepositoryImpl_Factory implements Factory<PlanEditRepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<Context> contextProvider;

  private final Provider<PlanEditPendingOperationDao> pendingOperationDaoProvider;

  private PlanEditRepositoryImpl_Factory(Provider<ApiService> apiServiceProvider,
      Provider<Context> contextProvider,
      Provider<PlanEditPendingOperationDao> pendingOperationDaoProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.contextProvider = contextProvider;
    this.pendingOperationDaoProvider = pendingOperationDaoProvider;
  }

  @Override
  public PlanEditRepositoryImpl get() {
    // The providers are resolved left to right: service, then context, then DAO. An exception from
    // any one of them stops the repository from being built.
    return newInstance(apiServiceProvider.get(), contextProvider.get(), pendingOperationDaoProvider.get());
  }

  public static PlanEditRepositoryImpl_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<Context> contextProvider,
      Provider<PlanEditPendingOperationDao> pendingOperationDaoProvider) {
    return new PlanEditRepositoryImpl_Factory(apiServiceProvider, contextProvider, pendingOperationDaoProvider);
  }

  /**
   * Static, so a caller that already holds the three objects can build a repository without going
   * through providers.
   */
  public static PlanEditRepositoryImpl newInstance(ApiService apiService, Context context,
      PlanEditPendingOperationDao pendingOperationDao) {
    return new PlanEditRepositoryImpl(apiService, context, pendingOperationDao);
  }
}
