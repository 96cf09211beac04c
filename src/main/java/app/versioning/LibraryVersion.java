/*
 * Immutable library name and version pair that rejects nulls at construction and compares by both
 * values.
 */
package app.versioning;

final class LibraryVersion extends LibraryDescriptor {
    private final String libraryName;
    private final String version;

    LibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public String getLibraryName() {
        return libraryName;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any LibraryDescriptor with equal name and version counts as equal, not only another
        // LibraryVersion.
        if (o instanceof LibraryDescriptor) {
            LibraryDescriptor other = (LibraryDescriptor) o;
            if (libraryName.equals(other.getLibraryName()) && version.equals(other.getVersion())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR, so this is ((name hash ^ 1000003) * 1000003) ^
        // version hash, with 0xf4243 equal to 1000003 and overflow wrapping in int.
        return (libraryName.hashCode() ^ 0xf4243) * 1000003 ^ version.hashCode();
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
    }
}
