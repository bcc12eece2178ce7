/*
 * Supplies PlanningTelemetryLogger objects, which need no dependencies; create hands out one
 * shared factory, but each get call still constructs a new logger.
 */
package com.example.network;

import dagger.internal.Factory;

public final class PlanningTelemetryLogger_Factory implements Factory<PlanningTelemetryLogger> {
  @Override
  public PlanningTelemetryLogger get() {
    return newInstance();
  }

  public static PlanningTelemetryLogger_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PlanningTelemetryLogger newInstance() {
    return new PlanningTelemetryLogger();
  }

  /**
   * Nested holder is initialized on first access, so INSTANCE is built once, on the first create
   * call.
   */
  private static final class InstanceHolder {
    private static final PlanningTelemetryLogger_Factory INSTANCE = new PlanningTelemetryLogger_Factory();
  }
}
