/*
 * Declares the injection method that the activity component implements.
 */
package com.example;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
