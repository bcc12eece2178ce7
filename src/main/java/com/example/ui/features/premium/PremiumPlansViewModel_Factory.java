/*
 * Creates PremiumPlansViewModel objects from a subscription repository, a token manager, a quota
 * clock and an API service. create stores one provider per dependency; each get call pulls one
 * value from every provider in constructor order and passes all four to newInstance, which calls
 * the constructor.
 */
package com.example.ui.features.premium;

import com.example.domain.repository.SubscriptionRepository;
import com.example.network.ApiService;
import com.example.network.QuotaClock;
import com.example.network.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PremiumPlansViewModel_Factory implements Factory<PremiumPlansViewModel> {
  /**
   * The providers are not queried when the factory is built, only in get, so a failing dependency
   * surfaces only when a view model is requested.
   */
  private final Provider<SubscriptionRepository> subscriptionRepositoryProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<QuotaClock> quotaClockProvider;

  private final Provider<ApiService> apiServiceProvider;

  private PremiumPlansViewModel_Factory(
      Provider<SubscriptionRepository> subscriptionRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider, Provider<QuotaClock> quotaClockProvider,
      Provider<ApiService> apiServiceProvider) {
    this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.quotaClockProvider = quotaClockProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  /**
   * Each call builds a new view model; the dependencies it receives are shared or fresh according
   * to each provider's binding.
   */
  @Override
  public PremiumPlansViewModel get() {
    // Order is subscription repository, token manager, quota clock, API service; Java evaluates
    // left to right, so an exception from one provider stops the later ones from being queried.
    return newInstance(subscriptionRepositoryProvider.get(), tokenManagerProvider.get(), quotaClockProvider.get(), apiServiceProvider.get());
  }

  public static PremiumPlansViewModel_Factory create(
      Provider<SubscriptionRepository> subscriptionRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider, Provider<QuotaClock> quotaClockProvider,
      Provider<ApiService> apiServiceProvider) {
    return new PremiumPlansViewModel_Factory(subscriptionRepositoryProvider, tokenManagerProvider, quotaClockProvider, apiServiceProvider);
  }

  public static PremiumPlansViewModel newInstance(SubscriptionRepository subscriptionRepository,
      TokenManager tokenManager, QuotaClock quotaClock, ApiService apiService) {
    return new PremiumPlansViewModel(subscriptionRepository, tokenManager, quotaClock, apiService);
  }
}
