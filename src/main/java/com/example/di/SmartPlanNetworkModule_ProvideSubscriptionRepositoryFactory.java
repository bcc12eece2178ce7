/*
 * Builds a SubscriptionRepository for injection from an ApiService, a TokenManager and a
 * QuotaClock. Each get() resolves all three providers and passes them, in that order, to
 * SmartPlanNetworkModule's singleton through the static provideSubscriptionRepository, which
 * callers holding the values can also use directly.
 */
package com.example.di;

import com.example.domain.repository.SubscriptionRepository;
import com.example.network.ApiService;
import com.example.network.QuotaClock;
import com.example.network.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SmartPlanNetworkModule_ProvideSubscriptionRepositoryFactory implements Factory<SubscriptionRepository> {
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<TokenManager> tokenManagerProvider;
  private final Provider<QuotaClock> quotaClockProvider;

  private SmartPlanNetworkModule_ProvideSubscriptionRepositoryFactory(Provider<ApiService> apiServiceProvider, Provider<TokenManager> tokenManagerProvider, Provider<QuotaClock> quotaClockProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.quotaClockProvider = quotaClockProvider;
  }

  @Override
  public SubscriptionRepository get() {
    // All three providers are read on every call, so a provider that builds a new object yields a
    // fresh one for each repository.
    return provideSubscriptionRepository(apiServiceProvider.get(), tokenManagerProvider.get(), quotaClockProvider.get());
  }

  /**
   * Providers must be given in the order ApiService, TokenManager, QuotaClock to match the
   * constructor.
   */
  public static SmartPlanNetworkModule_ProvideSubscriptionRepositoryFactory create(Provider<ApiService> apiServiceProvider, Provider<TokenManager> tokenManagerProvider, Provider<QuotaClock> quotaClockProvider) {
    return new SmartPlanNetworkModule_ProvideSubscriptionRepositoryFactory(apiServiceProvider, tokenManagerProvider, quotaClockProvider);
  }

  public static SubscriptionRepository provideSubscriptionRepository(ApiService apiService, TokenManager tokenManager, QuotaClock quotaClock) {
    return SmartPlanNetworkModule.INSTANCE.provideSubscriptionRepository(apiService, tokenManager, quotaClock);
  }
}
