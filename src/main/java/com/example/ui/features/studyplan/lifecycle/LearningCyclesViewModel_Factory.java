/*
 * Builds LearningCyclesViewModel instances for Dagger. The create method wraps a repository
 * provider. Each get call asks that provider for a repository and hands it to newInstance, which
 * runs the constructor. Callers that already hold a repository can use newInstance directly.
 */
package com.example.ui.features.studyplan.lifecycle;

import com.example.domain.repository.LearningCommitmentRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LearningCyclesViewModel_Factory implements Factory<LearningCyclesViewModel> {
  private final Provider<LearningCommitmentRepository> commitmentRepositoryProvider;

  private LearningCyclesViewModel_Factory(
      Provider<LearningCommitmentRepository> commitmentRepositoryProvider) {
    this.commitmentRepositoryProvider = commitmentRepositoryProvider;
  }

  @Override
  public LearningCyclesViewModel get() {
    // The provider is queried on every call, so whether the repository is shared or fresh depends
    // on the provider, not on this factory.
    return newInstance(commitmentRepositoryProvider.get());
  }

  public static LearningCyclesViewModel_Factory create(
      Provider<LearningCommitmentRepository> commitmentRepositoryProvider) {
    return new LearningCyclesViewModel_Factory(commitmentRepositoryProvider);
  }

  public static LearningCyclesViewModel newInstance(
      LearningCommitmentRepository commitmentRepository) {
    return new LearningCyclesViewModel(commitmentRepository);
  }
}
