/*
 * Supplies an SdkHeart that reports library versions as space-separated name/version text,
 * combining descriptors given at construction with those in the shared registry.
 */
package app.versioning;

import java.util.Iterator;
import java.util.Set;

import z1.c_2;
import z1.r_2;

public class VersionInfoComponent implements SdkHeart {

  private static String formatLibraries(Set<LibraryDescriptor> libraries) {
    StringBuilder out = new StringBuilder();
    // Joins entries as name/version with single spaces and no trailing space: ("a","1") and
    // ("b","2") give "a/1 b/2" in set iteration order; an empty set gives an empty string.
    for (Iterator<LibraryDescriptor> it = libraries.iterator(); it.hasNext();) {
      LibraryDescriptor entry = it.next();
      out.append(entry.getLibraryName()).append('/').append(entry.getVersion());
      if (it.hasNext()) {
        out.append(' ');
      }
    }
    return out.toString();
  }

  private final String description;

  private final LibraryVersionRegistry registry;

  VersionInfoComponent(Set<LibraryDescriptor> descriptors, LibraryVersionRegistry registry) {
    // Descriptors passed in are formatted once here; registry entries are formatted on each
    // getLibraryVersions call.
    this.description = formatLibraries(descriptors);
    this.registry = registry;
  }

  public static c_2 component() {
    return c_2.c(SdkHeart.class)
            .b(r_2.l(LibraryDescriptor.class))
            .e(container -> new VersionInfoComponent(
                container.c(LibraryDescriptor.class),
                LibraryVersionRegistry.getInstance()))
    .d();
  }

  @Override
  public String getLibraryVersions() {
    Set<LibraryDescriptor> userAgentEntries = registry.getLibraries();
    if (userAgentEntries.isEmpty()) {
      return description;
    }
    return description + " " + formatLibraries(registry.getLibraries());
  }
}
