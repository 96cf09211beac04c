/*
 * Acts as a dependency-injection factory that builds a TimeSource from the provided config via
 * TimeSourceModule.provide. provideCheckedValue rejects a null TimeSource with the given message.
 */
package app.transport;

import app.inject.Provider;
import app.di.Factory;
import app.di.Preconditions;
import app.scheduling.TimeSource;
import app.config.Config;

public final class ProviderFactory implements Factory {
  private final Provider configProvider;

  public ProviderFactory(Provider configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public TimeSource get() {
    return provideCheckedValue((Config) configProvider.get());
  }

  public static ProviderFactory create(Provider configProvider) {
    return new ProviderFactory(configProvider);
  }

  public static TimeSource provideCheckedValue(Config config) {
    return Preconditions.checkNotNull(
        TimeSourceModule.provide(config), "Cannot return null from a non-@Nullable @Provides method");
  }
}
