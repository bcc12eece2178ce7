/*
 * Builds PlanningConnectivityObserverImpl objects for injection: create wraps a Context provider,
 * and each get call fetches one Context from it and passes it to newInstance, which calls the
 * constructor.
 */
package com.example.network;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlanningConnectivityObserverImpl_Factory implements Factory<PlanningConnectivityObserverImpl> {
  private final Provider<Context> contextProvider;

  /**
   * Private, so create is the only way other code obtains this factory.
   */
  private PlanningConnectivityObserverImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlanningConnectivityObserverImpl get() {
    return newInstance(contextProvider.get());
  }

  public static PlanningConnectivityObserverImpl_Factory create(Provider<Context> contextProvider) {
    return new PlanningConnectivityObserverImpl_Factory(contextProvider);
  }

  public static PlanningConnectivityObserverImpl newInstance(Context context) {
    return new PlanningConnectivityObserverImpl(context);
  }
}
