/*
 * Binds ten SmartPlan interfaces to their implementations with Dagger, each scoped as a singleton
 * so every injection point shares one instance. The interfaces sit under domain packages, and the
 * classes come from data, store, sync, tracker and network packages. A consumer that asks for a
 * domain interface receives the bound class without naming it.
 */
package com.example.di

import com.example.data.repository.AppConfigRepositoryImpl
import com.example.data.repository.LearningCommitmentRepositoryImpl
import com.example.data.repository.PlanEditRepositoryImpl
import com.example.data.repository.PlanningWizardRepositoryImpl
import com.example.data.repository.WeeklyPlanRepositoryImpl
import com.example.data.store.PlanningModeStoreImpl
import com.example.data.sync.StudySyncEventSourceImpl
import com.example.data.tracker.PlanningGenerationTrackerImpl
import com.example.domain.connectivity.PlanningConnectivityObserver
import com.example.domain.repository.AppConfigRepository
import com.example.domain.repository.LearningCommitmentRepository
import com.example.domain.repository.PlanEditRepository
import com.example.domain.repository.PlanningWizardRepository
import com.example.domain.repository.WeeklyPlanRepository
import com.example.domain.store.PlanningModeStore
import com.example.domain.sync.StudySyncEventSource
import com.example.domain.telemetry.PlanningTelemetry
import com.example.domain.tracker.PlanningGenerationTracker
import com.example.network.PlanningConnectivityObserverImpl
import com.example.network.PlanningTelemetryLogger
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class SmartPlanBindingsModule {

    @Binds
    @Singleton
    abstract fun bindAppConfigRepository(impl: AppConfigRepositoryImpl): AppConfigRepository

    @Binds
    @Singleton
    abstract fun bindPlanningWizardRepository(impl: PlanningWizardRepositoryImpl): PlanningWizardRepository

    @Binds
    @Singleton
    abstract fun bindWeeklyPlanRepository(impl: WeeklyPlanRepositoryImpl): WeeklyPlanRepository

    /**
     * Telemetry is bound to a logger class from the network package rather than to a data-layer
     * implementation.
     */
    @Binds
    @Singleton
    abstract fun bindPlanningTelemetry(impl: PlanningTelemetryLogger): PlanningTelemetry

    @Binds
    @Singleton
    abstract fun bindPlanningGenerationTracker(impl: PlanningGenerationTrackerImpl): PlanningGenerationTracker

    /**
     * The connectivity observer also comes from the network package, while its interface lives in
     * the domain package.
     */
    @Binds
    @Singleton
    abstract fun bindPlanningConnectivityObserver(impl: PlanningConnectivityObserverImpl): PlanningConnectivityObserver

    @Binds
    @Singleton
    abstract fun bindStudySyncEventSource(impl: StudySyncEventSourceImpl): StudySyncEventSource

    /**
     * Being internal, this binding method is visible only inside its Kotlin module; the binding
     * still takes effect in the generated graph.
     */
    @Binds
    @Singleton
    internal abstract fun bindPlanEditRepository(impl: PlanEditRepositoryImpl): PlanEditRepository

    @Binds
    @Singleton
    abstract fun bindPlanningModeStore(impl: PlanningModeStoreImpl): PlanningModeStore

    @Binds
    @Singleton
    abstract fun bindLearningCommitmentRepository(impl: LearningCommitmentRepositoryImpl): LearningCommitmentRepository
}
