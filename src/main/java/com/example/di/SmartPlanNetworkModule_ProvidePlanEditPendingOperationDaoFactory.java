/*
 * Supplies a PlanEditPendingOperationDao for injection: get() pulls a Context from the held
 * provider and passes it to SmartPlanNetworkModule's singleton. Instances come from create(),
 * since the constructor is private.
 */
package com.example.di;

import android.content.Context;
import com.example.data.local.dao.PlanEditPendingOperationDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SmartPlanNetworkModule_ProvidePlanEditPendingOperationDaoFactory implements Factory<PlanEditPendingOperationDao> {
  private final Provider<Context> contextProvider;

  private SmartPlanNetworkModule_ProvidePlanEditPendingOperationDaoFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlanEditPendingOperationDao get() {
    return providePlanEditPendingOperationDao(contextProvider.get());
  }

  public static SmartPlanNetworkModule_ProvidePlanEditPendingOperationDaoFactory create(Provider<Context> contextProvider) {
    return new SmartPlanNetworkModule_ProvidePlanEditPendingOperationDaoFactory(contextProvider);
  }

  /**
   * Calls the module directly with a Context already in hand, without needing a factory instance.
   */
  public static PlanEditPendingOperationDao providePlanEditPendingOperationDao(Context context) {
    return SmartPlanNetworkModule.INSTANCE.providePlanEditPendingOperationDao(context);
  }
}
