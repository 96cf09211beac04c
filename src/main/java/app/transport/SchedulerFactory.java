/*
 * Acts as a dependency-injection factory for EventScheduler. get fetches the executor, backend
 * registry, event store, uploader and guard from their providers, casts each one, and passes them
 * to createEventScheduler, which builds a new scheduler on every call. create builds the factory
 * itself from the five providers.
 */
package app.transport;

import java.util.concurrent.Executor;

import app.inject.Provider;
import app.di.Factory;
import app.backend.BackendRegistry;
import app.scheduling.EventStore;
import app.upload.Uploader;
import app.sync.Guard;

public final class SchedulerFactory implements Factory {

    private final Provider executorProvider;

    private final Provider backendRegistryProvider;

    private final Provider eventStoreProvider;

    private final Provider uploaderProvider;

    private final Provider guardProvider;

    public SchedulerFactory(
            Provider executorProvider,
            Provider backendRegistryProvider,
            Provider eventStoreProvider,
            Provider uploaderProvider,
            Provider guardProvider) {
        this.executorProvider = executorProvider;
        this.backendRegistryProvider = backendRegistryProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.uploaderProvider = uploaderProvider;
        this.guardProvider = guardProvider;
    }

    public static SchedulerFactory create(
            Provider executorProvider,
            Provider backendRegistryProvider,
            Provider eventStoreProvider,
            Provider uploaderProvider,
            Provider guardProvider) {
        return new SchedulerFactory(
                executorProvider,
                backendRegistryProvider,
                eventStoreProvider,
                uploaderProvider,
                guardProvider);
    }

    /**
     * This is a plain constructor call with no null checks, so a scheduler can be built without
     * the factory.
     */
    public static EventScheduler createEventScheduler(
            Executor executor, BackendRegistry backendRegistry,
            EventStore eventStore, Uploader uploader, Guard guard) {

        return new EventScheduler(executor, backendRegistry, eventStore, uploader, guard);
    }

    @Override
    public EventScheduler get() {

        return createEventScheduler(
                (Executor) executorProvider.get(),
                (BackendRegistry) backendRegistryProvider.get(),
                (EventStore) eventStoreProvider.get(),
                (Uploader) uploaderProvider.get(),
                (Guard) guardProvider.get());
    }
}
