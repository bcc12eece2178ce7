/*
 * Holds the class-name string used as the lazy key for the BindsModule map entry, plus a static
 * field typed as LearningCyclesViewModel.
 */
package com.example.ui.features.studyplan.lifecycle;

public final class LearningCyclesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.example.ui.features.studyplan.lifecycle.LearningCyclesViewModel";

  static LearningCyclesViewModel keepFieldType;
}
