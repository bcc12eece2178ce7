/*
 * Supplies the TokenManager for injection: get() takes a Context from its provider and passes it
 * to SmartPlanNetworkModule's singleton. The static provideTokenManager serves callers that
 * already hold a Context.
 */
package com.example.di;

import android.content.Context;
import com.example.network.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SmartPlanNetworkModule_ProvideTokenManagerFactory implements Factory<TokenManager> {
  private final Provider<Context> contextProvider;

  private SmartPlanNetworkModule_ProvideTokenManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TokenManager get() {
    // The Context provider is read again on each call.
    return provideTokenManager(contextProvider.get());
  }

  public static SmartPlanNetworkModule_ProvideTokenManagerFactory create(Provider<Context> contextProvider) {
    return new SmartPlanNetworkModule_ProvideTokenManagerFactory(contextProvider);
  }

  public static TokenManager provideTokenManager(Context context) {
    return SmartPlanNetworkModule.INSTANCE.provideTokenManager(context);
  }
}
