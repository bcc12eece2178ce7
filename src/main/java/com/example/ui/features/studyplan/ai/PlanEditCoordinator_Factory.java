/*
 * Creates PlanEditCoordinator objects: create wraps a PlanEditRepository provider, and each get
 * call fetches a repository from it and passes it to newInstance, which calls the constructor.
 */
package com.example.ui.features.studyplan.ai;

import com.example.domain.repository.PlanEditRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlanEditCoordinator_Factory implements Factory<PlanEditCoordinator> {
  private final Provider<PlanEditRepository> planEditRepositoryProvider;

  private PlanEditCoordinator_Factory(Provider<PlanEditRepository> planEditRepositoryProvider) {
    this.planEditRepositoryProvider = planEditRepositoryProvider;
  }

  @Override
  public PlanEditCoordinator get() {
    // The repository is requested on every call, so each coordinator gets whatever the provider
    // returns at that moment, shared or fresh according to its binding.
    return newInstance(planEditRepositoryProvider.get());
  }

  public static PlanEditCoordinator_Factory create(
      Provider<PlanEditRepository> planEditRepositoryProvider) {
    return new PlanEditCoordinator_Factory(planEditRepositoryProvider);
  }

  public static PlanEditCoordinator newInstance(PlanEditRepository planEditRepository) {
    return new PlanEditCoordinator(planEditRepository);
  }
}
