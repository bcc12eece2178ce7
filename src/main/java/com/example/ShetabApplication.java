package com.example;

import android.app.Application;

import com.example.data.worker.SyncWorker;
import com.example.network.ApiClient;
import com.example.notifications.ShetabFirebaseMessagingServiceKt;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Java because it names the component that Dagger generates from ShetabApplication_HiltComponents
 * while javac runs, after Kotlin has compiled. Hilt's activity and view-model managers find the
 * component through this holder.
 */
public class ShetabApplication extends Application implements GeneratedComponentManagerHolder {
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      () -> DaggerShetabApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(this))
          .build());

  @Override
  public ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @Override
  public void onCreate() {
    ((ShetabApplication_GeneratedInjector) generatedComponent()).injectShetabApplication(this);
    super.onCreate();
    ApiClient.INSTANCE.init(this);
    ShetabFirebaseMessagingServiceKt.createChannels(this);
    SyncWorker.Companion.enqueue(this);
  }
}
