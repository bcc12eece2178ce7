/*
 * Holds the lazy map key for the KeyModule entry, the same string as the BindsModule key, so both
 * maps use one key.
 */
package com.example.ui.features.dashboard;

public final class HomeBannersViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.example.ui.features.dashboard.HomeBannersViewModel";

  static HomeBannersViewModel keepFieldType = null;
}
