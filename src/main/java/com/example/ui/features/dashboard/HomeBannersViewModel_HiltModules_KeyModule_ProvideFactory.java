/*
 * Supplies the Boolean that KeyModule contributes to Hilt's key set; get, provide and the shared
 * instance from create all return KeyModule.provide(), which is always true.
 */
package com.example.ui.features.dashboard;

import dagger.internal.Factory;

public final class HomeBannersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static HomeBannersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HomeBannersViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialized on the first create call, so only one factory object exists.
   */
  private static final class InstanceHolder {
    static final HomeBannersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HomeBannersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
