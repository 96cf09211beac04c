/*
 * Acts as a dependency-injection factory for the EventStore. Each get call pulls a context,
 * uploader, time source and config from its providers, casts them to their types and passes them
 * to EventStoreModule.provide. provideEventStore rejects a null store through
 * Preconditions.checkNotNull with the given message. The static create and provideEventStore let
 * callers build the factory or the store without an instance.
 */
package app.transport;

import android.content.Context;

import app.inject.Provider;
import app.di.Factory;
import app.di.Preconditions;
import app.scheduling.EventStore;
import app.scheduling.TimeSource;
import app.upload.Uploader;
import app.config.Config;

public final class EventStoreFactory implements Factory {
  private final Provider contextProvider;

  private final Provider uploaderProvider;

  private final Provider timeSourceProvider;

  private final Provider configProvider;

  public EventStoreFactory(
          Provider contextProvider,
          Provider uploaderProvider,
          Provider timeSourceProvider,
          Provider configProvider) {
    this.contextProvider = contextProvider;
    this.uploaderProvider = uploaderProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.configProvider = configProvider;
  }

  @Override
  public EventStore get() {
    // A provider that returns the wrong type fails here with a ClassCastException.
    return provideEventStore(
        (Context) contextProvider.get(),
        (Uploader) uploaderProvider.get(),
        (TimeSource) timeSourceProvider.get(),
        (Config) configProvider.get());
  }

  public static EventStoreFactory create(
          Provider contextProvider,
          Provider uploaderProvider,
          Provider timeSourceProvider,
          Provider configProvider) {
    return new EventStoreFactory(
            contextProvider, uploaderProvider, timeSourceProvider, configProvider);
  }

  public static EventStore provideEventStore(
          Context context,
          Uploader uploader,
          TimeSource timeSource,
          Config config) {

    return Preconditions.checkNotNull(
            EventStoreModule.provide(context, uploader, timeSource, config),
            "Cannot return null from a non-@Nullable @Provides method");
  }
}
