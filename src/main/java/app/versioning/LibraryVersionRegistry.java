/*
 * Process-wide holder of a set of library descriptors, created lazily and read through an
 * unmodifiable view.
 */
package app.versioning;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LibraryVersionRegistry {
  private volatile static LibraryVersionRegistry instance;

  private final Set<LibraryDescriptor> libraries = new HashSet<>();


  LibraryVersionRegistry() {}

  public static LibraryVersionRegistry getInstance() {
    if (instance == null) {
      synchronized (LibraryVersionRegistry.class) {
        if (instance == null) {
          instance = new LibraryVersionRegistry();
        }
      }
    }
    return instance;
  }


  Set<LibraryDescriptor> getLibraries() {
    synchronized (libraries) {
      // The view is live over the set, so the lock guards only the wrapping, not later reads
      // through the view.
      return Collections.unmodifiableSet(libraries);
    }
  }
}
