/*
 * Creates HomeBannersViewModel objects from two use cases. create stores one provider for each;
 * every get call asks both providers for a value and passes them to newInstance, which calls the
 * constructor and can also be called directly with ready-made use cases.
 */
package com.example.ui.features.dashboard;

import com.example.domain.usecase.ObserveHomeBannersUseCase;
import com.example.domain.usecase.RefreshHomeBannersUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeBannersViewModel_Factory implements Factory<HomeBannersViewModel> {
  /**
   * Read on each get call rather than once, so whether a view model receives a shared or a fresh
   * use case depends on how this provider is bound.
   */
  private final Provider<ObserveHomeBannersUseCase> observeHomeBannersUseCaseProvider;

  private final Provider<RefreshHomeBannersUseCase> refreshHomeBannersUseCaseProvider;

  private HomeBannersViewModel_Factory(
      Provider<ObserveHomeBannersUseCase> observeHomeBannersUseCaseProvider,
      Provider<RefreshHomeBannersUseCase> refreshHomeBannersUseCaseProvider) {
    this.observeHomeBannersUseCaseProvider = observeHomeBannersUseCaseProvider;
    this.refreshHomeBannersUseCaseProvider = refreshHomeBannersUseCaseProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the observe provider is queried first; if it
   * throws, the refresh provider is never asked and no view model is built.
   */
  @Override
  public HomeBannersViewModel get() {
    return newInstance(observeHomeBannersUseCaseProvider.get(), refreshHomeBannersUseCaseProvider.get());
  }

  public static HomeBannersViewModel_Factory create(
      Provider<ObserveHomeBannersUseCase> observeHomeBannersUseCaseProvider,
      Provider<RefreshHomeBannersUseCase> refreshHomeBannersUseCaseProvider) {
    return new HomeBannersViewModel_Factory(observeHomeBannersUseCaseProvider, refreshHomeBannersUseCaseProvider);
  }

  public static HomeBannersViewModel newInstance(ObserveHomeBannersUseCase observeHomeBannersUseCase,
      RefreshHomeBannersUseCase refreshHomeBannersUseCase) {
    return new HomeBannersViewModel(observeHomeBannersUseCase, refreshHomeBannersUseCase);
  }
}
