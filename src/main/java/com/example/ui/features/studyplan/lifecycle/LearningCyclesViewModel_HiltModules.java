/*
 * Registers LearningCyclesViewModel with Hilt's view-model maps. BindsModule puts the instance
 * under its class key in the HiltViewModelMap, and KeyModule puts true under the same key in the
 * key set. Both entries use the same class key, so a key found in the key set matches an entry in
 * the instance map.
 */
package com.example.ui.features.studyplan.lifecycle;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LearningCyclesViewModel_HiltModules {
  private LearningCyclesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LearningCyclesViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(LearningCyclesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LearningCyclesViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is the constant true; what the entry adds is the key itself.
      return true;
    }
  }
}
