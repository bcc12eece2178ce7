/*
 * Supplies ApiService by delegating to SmartPlanNetworkModule's singleton; it needs no inputs, so
 * create() takes no providers and get() just calls the static provideApiService.
 */
package com.example.di;

import com.example.network.ApiService;

import dagger.internal.Factory;

public final class SmartPlanNetworkModule_ProvideApiServiceFactory implements Factory<ApiService> {

  @Override
  public ApiService get() {
    return provideApiService();
  }

  public static SmartPlanNetworkModule_ProvideApiServiceFactory create() {
    return new SmartPlanNetworkModule_ProvideApiServiceFactory();
  }

  public static ApiService provideApiService() {
    return SmartPlanNetworkModule.INSTANCE.provideApiService();
  }
}
