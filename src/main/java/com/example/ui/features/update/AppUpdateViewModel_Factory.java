/*
 * Builds AppUpdateViewModel instances for Dagger from a CheckAppUpdateUseCase provider. The get
 * method fetches a use case from the provider and passes it to newInstance, which calls the
 * constructor. The newInstance method also works alone when a use case is already at hand.
 */
package com.example.ui.features.update;

import com.example.domain.usecase.CheckAppUpdateUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppUpdateViewModel_Factory implements Factory<AppUpdateViewModel> {
  private final Provider<CheckAppUpdateUseCase> checkAppUpdateUseCaseProvider;

  private AppUpdateViewModel_Factory(
      Provider<CheckAppUpdateUseCase> checkAppUpdateUseCaseProvider) {
    this.checkAppUpdateUseCaseProvider = checkAppUpdateUseCaseProvider;
  }

  @Override
  public AppUpdateViewModel get() {
    // A new provider lookup happens on each call, so use-case reuse is up to the provider.
    return newInstance(checkAppUpdateUseCaseProvider.get());
  }

  public static AppUpdateViewModel_Factory create(
      Provider<CheckAppUpdateUseCase> checkAppUpdateUseCaseProvider) {
    return new AppUpdateViewModel_Factory(checkAppUpdateUseCaseProvider);
  }

  public static AppUpdateViewModel newInstance(CheckAppUpdateUseCase checkAppUpdateUseCase) {
    return new AppUpdateViewModel(checkAppUpdateUseCase);
  }
}
