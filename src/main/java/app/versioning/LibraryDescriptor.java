/*
 * Abstract name and version pair; create builds the LibraryVersion implementation from two
 * strings.
 */
package app.versioning;

/**
 * ライブラリ名とバージョン
 */
public abstract class LibraryDescriptor {

    public abstract String getLibraryName();

    public abstract String getVersion();

    public static LibraryDescriptor create(String name, String version) {
        return new LibraryVersion(name, version);
    }
}
