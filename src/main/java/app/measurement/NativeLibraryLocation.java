/*
 * Where NativeLibraries found a library: the open APK and the library's entry in it.
 */
package app.measurement;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeLibraryLocation {
    public ZipFile zipFile;
    public ZipEntry entry;
}
