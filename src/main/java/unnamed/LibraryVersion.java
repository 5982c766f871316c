/*
 * Immutable value pairing a library name with a version string, both required to be non-null.
 * Equality, hashing and toString are all built from those two strings.
 */
package unnamed;

public class LibraryVersion extends VersionBase {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        // The checks run in field order, so a null name is reported before the version is
        // examined.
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
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj == this) {
            return true;
        }
        if (obj instanceof VersionBase) {
            VersionBase other = (VersionBase) obj;
            // Two instances are equal when both their names and their versions match as strings.
            if (this.libraryName.equals(((LibraryVersion) other).libraryName) && this.version.equals(((LibraryVersion) other).version)) {
                equal = true;
            }
            return equal;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the name hash with the multiplier 1000003 and then XORs in the version hash, so
        // equal pairs always hash alike, consistent with equals.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public String toString() {
        String name = this.libraryName;
        String ver = this.version;
        // The capacity is only a starting hint; for example, name core and version 1.0 produce
        // LibraryVersion{libraryName=core, version=1.0}.
        StringBuilder sb = new StringBuilder(String.valueOf(name).length() + 21 + String.valueOf(ver).length());
        sb.append("LibraryVersion{libraryName=");
        sb.append(name);
        sb.append(", version=");
        sb.append(ver);
        sb.append("}");
        return sb.toString();
    }
}
