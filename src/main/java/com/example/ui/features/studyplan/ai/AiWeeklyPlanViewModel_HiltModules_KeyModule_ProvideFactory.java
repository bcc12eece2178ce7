/*
 * Supplies the Boolean that KeyModule contributes to Hilt's key set; get, provide and the shared
 * instance from create all return KeyModule.provide(), which is always true.
 */
package com.example.ui.features.studyplan.ai;

import dagger.internal.Factory;

public final class AiWeeklyPlanViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AiWeeklyPlanViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AiWeeklyPlanViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialized on the first create call, so only one factory object exists.
   */
  private static final class InstanceHolder {
    static final AiWeeklyPlanViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AiWeeklyPlanViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
