/*
 * Creates PlanningWizardCoordinator objects from a wizard repository, a generation tracker and a
 * mode store. create keeps one provider for each, and each get call queries them in that order and
 * passes the results to newInstance. WeeklyPlanCoordinator's factory takes the same tracker and
 * mode store types, so the two coordinators share that state only if those providers return shared
 * objects.
 */
package com.example.ui.features.studyplan.ai;

import com.example.domain.repository.PlanningWizardRepository;
import com.example.domain.store.PlanningModeStore;
import com.example.domain.tracker.PlanningGenerationTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlanningWizardCoordinator_Factory implements Factory<PlanningWizardCoordinator> {
  private final Provider<PlanningWizardRepository> planningWizardRepositoryProvider;

  /**
   * The same tracker type is also injected into AiWeeklyPlanViewModel; each get here makes its own
   * request.
   */
  private final Provider<PlanningGenerationTracker> generationTrackerProvider;

  private final Provider<PlanningModeStore> modeStoreProvider;

  private PlanningWizardCoordinator_Factory(
      Provider<PlanningWizardRepository> planningWizardRepositoryProvider,
      Provider<PlanningGenerationTracker> generationTrackerProvider,
      Provider<PlanningModeStore> modeStoreProvider) {
    this.planningWizardRepositoryProvider = planningWizardRepositoryProvider;
    this.generationTrackerProvider = generationTrackerProvider;
    this.modeStoreProvider = modeStoreProvider;
  }

  @Override
  public PlanningWizardCoordinator get() {
    // Java evaluates these arguments left to right, so a provider that throws stops the later ones
    // from being asked and no coordinator is built.
    return newInstance(planningWizardRepositoryProvider.get(), generationTrackerProvider.get(), modeStoreProvider.get());
  }

  public static PlanningWizardCoordinator_Factory create(
      Provider<PlanningWizardRepository> planningWizardRepositoryProvider,
      Provider<PlanningGenerationTracker> generationTrackerProvider,
      Provider<PlanningModeStore> modeStoreProvider) {
    return new PlanningWizardCoordinator_Factory(planningWizardRepositoryProvider, generationTrackerProvider, modeStoreProvider);
  }

  /**
   * Skips the providers; callers pass built dependencies in constructor order.
   */
  public static PlanningWizardCoordinator newInstance(
      PlanningWizardRepository planningWizardRepository,
      PlanningGenerationTracker generationTracker, PlanningModeStore modeStore) {
    return new PlanningWizardCoordinator(planningWizardRepository, generationTracker, modeStore);
  }
}
