/*
 * Holds the lazy map key for the KeyModule entry, the same string as the BindsModule key, so both
 * maps share it.
 */
package com.example.ui.features.premium;

public final class PremiumPlansViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.example.ui.features.premium.PremiumPlansViewModel";

  static PremiumPlansViewModel keepFieldType = null;
}
