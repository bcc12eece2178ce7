/*
 * Declares the injection method that the singleton component implements.
 */
package com.example;

public interface ShetabApplication_GeneratedInjector {
  void injectShetabApplication(ShetabApplication shetabApplication);
}
