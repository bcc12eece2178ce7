/*
 * Supplies the boolean key-set entry for LearningCyclesViewModel through Dagger's Factory
 * interface. Both get and provide delegate to KeyModule.provide, which returns true.
 */
package com.example.ui.features.studyplan.lifecycle;

import dagger.internal.Factory;

public final class LearningCyclesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LearningCyclesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory has no state, so one instance is shared. The holder class builds that instance
    // the first time create runs.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LearningCyclesViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final LearningCyclesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LearningCyclesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
