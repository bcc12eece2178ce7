/*
 * Creates AiWeeklyPlanViewModel objects from three coordinators in this package and four domain
 * services: a sync event source, a generation tracker, a connectivity observer and telemetry.
 * create stores seven providers; each get call asks every provider for one value and hands the
 * results to newInstance. The weekly plan and wizard coordinators also take a
 * PlanningGenerationTracker, so the view model and those coordinators see one tracker only if its
 * binding returns a shared object.
 */
package com.example.ui.features.studyplan.ai;

import com.example.domain.connectivity.PlanningConnectivityObserver;
import com.example.domain.sync.StudySyncEventSource;
import com.example.domain.telemetry.PlanningTelemetry;
import com.example.domain.tracker.PlanningGenerationTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AiWeeklyPlanViewModel_Factory implements Factory<AiWeeklyPlanViewModel> {
  private final Provider<WeeklyPlanCoordinator> weeklyPlanCoordinatorProvider;

  private final Provider<PlanningWizardCoordinator> planningWizardCoordinatorProvider;

  private final Provider<PlanEditCoordinator> planEditCoordinatorProvider;

  private final Provider<StudySyncEventSource> syncEventSourceProvider;

  /**
   * Queried separately from any tracker the coordinators receive; whether these are the same
   * object depends on how PlanningGenerationTracker is bound.
   */
  private final Provider<PlanningGenerationTracker> generationTrackerProvider;

  private final Provider<PlanningConnectivityObserver> connectivityObserverProvider;

  private final Provider<PlanningTelemetry> planningTelemetryProvider;

  /**
   * Private, so instances come only from create; the seven providers are stored as given and not
   * queried until get.
   */
  private AiWeeklyPlanViewModel_Factory(
      Provider<WeeklyPlanCoordinator> weeklyPlanCoordinatorProvider,
      Provider<PlanningWizardCoordinator> planningWizardCoordinatorProvider,
      Provider<PlanEditCoordinator> planEditCoordinatorProvider,
      Provider<StudySyncEventSource> syncEventSourceProvider,
      Provider<PlanningGenerationTracker> generationTrackerProvider,
      Provider<PlanningConnectivityObserver> connectivityObserverProvider,
      Provider<PlanningTelemetry> planningTelemetryProvider) {
    this.weeklyPlanCoordinatorProvider = weeklyPlanCoordinatorProvider;
    this.planningWizardCoordinatorProvider = planningWizardCoordinatorProvider;
    this.planEditCoordinatorProvider = planEditCoordinatorProvider;
    this.syncEventSourceProvider = syncEventSourceProvider;
    this.generationTrackerProvider = generationTrackerProvider;
    this.connectivityObserverProvider = connectivityObserverProvider;
    this.planningTelemetryProvider = planningTelemetryProvider;
  }

  /**
   * Each call builds a new view model and makes seven provider requests, one per dependency.
   */
  @Override
  public AiWeeklyPlanViewModel get() {
    // Java evaluates these arguments left to right: weekly plan, wizard, edit, sync, tracker,
    // connectivity, telemetry. If any provider throws, the ones after it are not queried and no
    // view model is built.
    return newInstance(weeklyPlanCoordinatorProvider.get(), planningWizardCoordinatorProvider.get(), planEditCoordinatorProvider.get(), syncEventSourceProvider.get(), generationTrackerProvider.get(), connectivityObserverProvider.get(), planningTelemetryProvider.get());
  }

  public static AiWeeklyPlanViewModel_Factory create(
      Provider<WeeklyPlanCoordinator> weeklyPlanCoordinatorProvider,
      Provider<PlanningWizardCoordinator> planningWizardCoordinatorProvider,
      Provider<PlanEditCoordinator> planEditCoordinatorProvider,
      Provider<StudySyncEventSource> syncEventSourceProvider,
      Provider<PlanningGenerationTracker> generationTrackerProvider,
      Provider<PlanningConnectivityObserver> connectivityObserverProvider,
      Provider<PlanningTelemetry> planningTelemetryProvider) {
    return new AiWeeklyPlanViewModel_Factory(weeklyPlanCoordinatorProvider, planningWizardCoordinatorProvider, planEditCoordinatorProvider, syncEventSourceProvider, generationTrackerProvider, connectivityObserverProvider, planningTelemetryProvider);
  }

  /**
   * Skips the providers: callers pass dependencies that are already built, in the same order as
   * the view model constructor.
   */
  public static AiWeeklyPlanViewModel newInstance(WeeklyPlanCoordinator weeklyPlanCoordinator,
      PlanningWizardCoordinator planningWizardCoordinator,
      PlanEditCoordinator planEditCoordinator, StudySyncEventSource syncEventSource,
      PlanningGenerationTracker generationTracker,
      PlanningConnectivityObserver connectivityObserver, PlanningTelemetry planningTelemetry) {
    return new AiWeeklyPlanViewModel(weeklyPlanCoordinator, planningWizardCoordinator, planEditCoordinator, syncEventSource, generationTracker, connectivityObserver, planningTelemetry);
  }
}
