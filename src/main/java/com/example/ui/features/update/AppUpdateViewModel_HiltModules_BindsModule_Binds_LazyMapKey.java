/*
 * Holds the class-name string for the lazy key of the BindsModule entry and a static field of type
 * AppUpdateViewModel.
 */
package com.example.ui.features.update;

public final class AppUpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.example.ui.features.update.AppUpdateViewModel";

  static AppUpdateViewModel keepFieldType;
}
