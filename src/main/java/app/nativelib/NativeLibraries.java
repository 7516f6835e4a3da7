/*
 * Finds a named native library inside the app's installed APK files. getSourceDirs lists the base
 * APK and then any split APKs. findNativeLibrary opens each APK in turn and probes
 * lib/<abi>/<name> entries in the caller's ABI order, returning the open ZipFile together with the
 * matching entry. findAbiDirectories instead scans every entry of every APK to collect the ABI
 * folder names that hold the library. closeQuietly closes a resource and ignores I/O errors.
 */
package app.nativelib;

import app.measurement.NativeLibraryLocation;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.firebase.messaging.z_2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibraries {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
    /**
     * Returns null when no APK holds the library under any of the given ABIs. On success the
     * ZipFile stays open inside the returned location, so the caller must close it. An earlier APK
     * wins over a later one, and within one APK an earlier ABI in the array wins.
     */
    public static NativeLibraryLocation findNativeLibrary(Context context, String[] abis, String libraryName, z_2 logger) {
        String[] apkPaths = getSourceDirs(context);
        int length = apkPaths.length;
        for (int apkIndex = 0; apkIndex < length; apkIndex++) {
            String apkPath = apkPaths[apkIndex];
            ZipFile zipFile = null;
            int maxAttempts = 5;
            // Opening the APK may fail, so it is retried a few times
            for (int attempt = 0; attempt < maxAttempts && zipFile == null; attempt++) {
                try {
                    zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
                } catch (IOException e) {
                }
            }
            // An APK that still fails to open after five attempts is skipped without any log.
            if (zipFile != null) {
                int pass = 0;
                // The whole ABI scan runs up to five passes over the same open ZipFile before this
                // APK is given up.
                while (true) {
                    int nextPass = pass + 1;
                    if (pass >= 5) {
                        break;
                    }
                    int abiCount = abis.length;
                    int abiIndex = 0;
                    while (abiIndex < abiCount) {
                        String abi = abis[abiIndex];
                        char separator = File.separatorChar;
                        // For example, with '/' as the separator, abi "arm64-v8a" and name
                        // "libfoo.so", this gives "lib/arm64-v8a/libfoo.so".
                        String entryPath = "lib" + separator + abi + separator + libraryName;
                        logger.v("Looking for %s in APK %s...", entryPath, apkPath);
                        ZipEntry entry = zipFile.getEntry(entryPath);
                        if (entry != null) {
                            NativeLibraryLocation location = new NativeLibraryLocation();
                            location.zipFile = zipFile;
                            location.entry = entry;
                            return location;
                        }
                        abiIndex++;
                    }
                    pass = nextPass;
                }
                // The file is closed here only on a miss, because a match returns earlier with the
                // file still open.
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
    /**
     * Returns each distinct ABI folder name whose lib/<abi>/<libraryName> entry exists in any APK,
     * in HashSet order. The array is empty when nothing matches or no APK opens.
     */
    public static String[] findAbiDirectories(Context context, String libraryName) {
        StringBuilder patternBuilder = new StringBuilder();
        char separator = File.separatorChar;
        patternBuilder.append("lib");
        patternBuilder.append(separator);
        // The character class excludes the separator, so the captured group is exactly one path
        // segment.
        patternBuilder.append("([^\\");
        patternBuilder.append(separator);
        patternBuilder.append("]*)");
        patternBuilder.append(separator);
        patternBuilder.append(libraryName);
        Pattern pattern = Pattern.compile(patternBuilder.toString());
        HashSet<String> hashSet = new HashSet<>();
        for (String apkPath : getSourceDirs(context)) {
            File file = new File(apkPath);
            ZipFile zipFile = null;
            try {
                // Unlike findNativeLibrary, each APK gets only one open attempt here.
                zipFile = new ZipFile(file, ZipFile.OPEN_READ);
            } catch (IOException e) {
            }
            if (zipFile != null) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    Matcher matcher = pattern.matcher(entries.nextElement().getName());
                    // matches() must fit the whole entry name, so a deeper path such as
                    // lib/x/y/<name> is rejected.
                    if (matcher.matches()) {
                        hashSet.add(matcher.group(1));
                    }
                }
                closeQuietly(zipFile);
            }
        }
        return hashSet.toArray(new String[hashSet.size()]);
    }
    /**
     * The base sourceDir always comes first, followed by the split APK paths in their listed
     * order. A null or empty split list yields a one-element array.
     */
    public static String[] getSourceDirs(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] splitSourceDirs = applicationInfo.splitSourceDirs;
        if (splitSourceDirs == null || splitSourceDirs.length == 0) {
            return new String[]{applicationInfo.sourceDir};
        }
        String[] sourceDirs = new String[splitSourceDirs.length + 1];
        sourceDirs[0] = applicationInfo.sourceDir;
        System.arraycopy(splitSourceDirs, 0, sourceDirs, 1, splitSourceDirs.length);
        return sourceDirs;
    }
}
