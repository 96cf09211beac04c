/*
 * Builds c_2 component definitions that provide a LibraryDescriptor, either from fixed strings or
 * from a version read from the Context.
 */
package app.versioning;

import android.content.Context;

import z1.c_2;
import z1.r_2;

public abstract class LibraryVersionComponents {
    public static c_2 ofLibrary(String library, String version) {
        return c_2.l(LibraryDescriptor.create(library, version), LibraryDescriptor.class);
    }

    public interface VersionExtractor {
        String extract(Object input);
    }


    public static c_2 ofLibraryWithExtractor(
            String library, VersionExtractor versionExtractor) {
        // The extractor runs only when the factory lambda is called, receiving the Context fetched
        // from the container.
        return c_2.m(LibraryDescriptor.class)
                .b(
                        r_2.i(Context.class))
                .e(
                        container ->
                                LibraryDescriptor.create(library, versionExtractor.extract((Context) container.a(Context.class))))
                .d();
    }
}
