/*
 * Supplies QuotaClock from SmartPlanNetworkModule's singleton; with no dependencies, get() just
 * forwards to the static provideQuotaClock.
 */
package com.example.di;

import com.example.network.QuotaClock;

import dagger.internal.Factory;

public final class SmartPlanNetworkModule_ProvideQuotaClockFactory implements Factory<QuotaClock> {

  @Override
  public QuotaClock get() {
    return provideQuotaClock();
  }

  public static SmartPlanNetworkModule_ProvideQuotaClockFactory create() {
    return new SmartPlanNetworkModule_ProvideQuotaClockFactory();
  }

  public static QuotaClock provideQuotaClock() {
    return SmartPlanNetworkModule.INSTANCE.provideQuotaClock();
  }
}
