package app.di;

import java.util.Objects;

import javax.inject.Provider;

/**
 * A provider wrapper which caches the first value returned by a delegate provider.
 */
public final class ScopedProvider implements Provider {

  /** Used as a sentinel value to mean an initialized object could be null. */
  private static final Object UNINITIALIZED = new Object();

  /**
   * Cleared after the first successful get() so the delegate and anything it references can be
   * garbage collected.
   */
  private volatile Provider delegate;
  /**
   * Starting from a sentinel instead of null lets a null result be cached as a real value.
   */
  private volatile Object cachedValue = UNINITIALIZED;

  private ScopedProvider(Provider delegate) {
    this.delegate = delegate;
  }

  /** Wraps the delegate in a {@link ScopedProvider} if it hasn't already been nested. */
  public static Provider of(Provider delegate) {
    Objects.requireNonNull(delegate);
    // Returning an existing ScopedProvider unchanged avoids wrapping one cache inside another.
    return (delegate instanceof ScopedProvider)
        ? delegate
        : new ScopedProvider(delegate);
  }

  @Override
  public Object get() {
    // The field is read once into a local, so the fast path reads the volatile only once.
    Object result = cachedValue;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        // Checked again under the lock because another thread may have set the value while this
        // one waited.
        result = cachedValue;
        if (result == UNINITIALIZED) {
          // cachedValue is read again after delegate.get(), since a reentrant call on this thread
          // may already have stored a value. resolve() throws if the two values differ.
          result = delegate.get();
          cachedValue = resolve(cachedValue, result);

          // We don't need our delegate anymore.  We help it get GC'ed by setting it to null,
          // allowing references it holds to be GC'ed as well.
          this.delegate = null;
        }
      }
    }
    return result;
  }

  /** Resolves the value of this provider when it might be in the midst of creation. */
  public static Object resolve(Object cached, Object created) {
    if (cached == UNINITIALIZED) {
      return created;
    } else if (cached != created) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + cached
              + " & "
              + created
              + ". This is likely due to a circular dependency.");
    }
    return cached;
  }
}
