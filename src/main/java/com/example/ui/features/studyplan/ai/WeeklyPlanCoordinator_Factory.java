/*
 * Creates WeeklyPlanCoordinator objects from a weekly plan repository, a generation tracker and a
 * mode store. create keeps one provider for each, and each get call queries them in that order and
 * passes the results to newInstance. The tracker and mode store types match those of
 * PlanningWizardCoordinator's factory, so shared state between the coordinators depends on how
 * those types are bound.
 */
package com.example.ui.features.studyplan.ai;

import com.example.domain.repository.WeeklyPlanRepository;
import com.example.domain.store.PlanningModeStore;
import com.example.domain.tracker.PlanningGenerationTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WeeklyPlanCoordinator_Factory implements Factory<WeeklyPlanCoordinator> {
  private final Provider<WeeklyPlanRepository> weeklyPlanRepositoryProvider;

  /**
   * Requested anew on every get call, not captured once when the factory is created.
   */
  private final Provider<PlanningGenerationTracker> generationTrackerProvider;

  private final Provider<PlanningModeStore> modeStoreProvider;

  private WeeklyPlanCoordinator_Factory(
      Provider<WeeklyPlanRepository> weeklyPlanRepositoryProvider,
      Provider<PlanningGenerationTracker> generationTrackerProvider,
      Provider<PlanningModeStore> modeStoreProvider) {
    this.weeklyPlanRepositoryProvider = weeklyPlanRepositoryProvider;
    this.generationTrackerProvider = generationTrackerProvider;
    this.modeStoreProvider = modeStoreProvider;
  }

  @Override
  public WeeklyPlanCoordinator get() {
    // Arguments are evaluated left to right, so an exception from the repository provider means
    // the tracker and mode store providers are never queried.
    return newInstance(weeklyPlanRepositoryProvider.get(), generationTrackerProvider.get(), modeStoreProvider.get());
  }

  public static WeeklyPlanCoordinator_Factory create(
      Provider<WeeklyPlanRepository> weeklyPlanRepositoryProvider,
      Provider<PlanningGenerationTracker> generationTrackerProvider,
      Provider<PlanningModeStore> modeStoreProvider) {
    return new WeeklyPlanCoordinator_Factory(weeklyPlanRepositoryProvider, generationTrackerProvider, modeStoreProvider);
  }

  /**
   * Skips the providers; callers pass built dependencies in constructor order.
   */
  public static WeeklyPlanCoordinator newInstance(
      WeeklyPlanRepository weeklyPlanRepository,
      PlanningGenerationTracker generationTracker, PlanningModeStore modeStore) {
    return new WeeklyPlanCoordinator(weeklyPlanRepository, generationTracker, modeStore);
  }
}
