/*
 * Registers PremiumPlansViewModel with Hilt's view model lookup: BindsModule puts the view model
 * into the map Hilt creates view models from, keyed lazily by class name, and KeyModule puts the
 * same key into the key set with a true placeholder.
 */
package com.example.ui.features.premium;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PremiumPlansViewModel_HiltModules {
  private PremiumPlansViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PremiumPlansViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PremiumPlansViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PremiumPlansViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
