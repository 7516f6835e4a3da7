/*
 * Extracts JPEG bytes from an image's first plane and, on Samsung devices whose uppercased
 * Build.DEVICE is in SAMSUNG_DEVICES, drops anything that comes before a usable Start of Image
 * marker. jpegImageToJpegByteArray copies the whole buffer, then canParseSosMarker walks the marker
 * segments from offset 2. If that never reaches a Start of Scan marker, findSoiOffset scans byte by
 * byte for the next FF D8 pair, and the copy starts there.
 */
package androidx.camera.core.internal.compat.quirk;

import android.os.Build;

import androidx.camera.core.ImageProxy;

import i0.j2_2;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A quirk for devices (Samsung A24) whose JPEG output may not have a well-formed marker chain
 * after the Start of Image marker, so the JPEG data is cut out starting at the first Start of
 * Image marker found.
 */
public final class IncorrectJpegMetadataQuirk implements j2_2 {

    public static final Set SAMSUNG_DEVICES = new HashSet(Arrays.asList("A24"));

    public static boolean load() {
        return isSamsungProblematicDevice();
    }

    public static boolean isSamsungProblematicDevice() {
        return "Samsung".equalsIgnoreCase(Build.BRAND)
                && SAMSUNG_DEVICES.contains(Build.DEVICE.toUpperCase(Locale.US));
    }

    /**
     * Extracts the JPEG bytes from the image proxy. If no Start of Scan marker is reached by
     * walking the marker segments, the data is copied from the first Start of Image marker
     * found after the leading marker.
     *
     * @param image the image proxy containing the JPEG data.
     * @return the JPEG byte array, trimmed to the buffer limit.
     */
    public byte[] jpegImageToJpegByteArray(ImageProxy image) {
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        // The array is sized to the buffer's limit, the end of its data.
        byte[] bytes = new byte[buffer.limit()];
        buffer.rewind();
        buffer.get(bytes);
        int jpegStartOffset = 0;
        if (!canParseSosMarker(bytes)) {
            jpegStartOffset = findSoiOffset(bytes);
            if (jpegStartOffset == -1) {
                // With no later SOI, the whole array is returned.
                return bytes;
            }
        }
        return Arrays.copyOfRange(bytes, jpegStartOffset, buffer.limit());
    }

    /**
     * Returns {@code true} if a Start of Scan (SOS) marker is reached by walking the marker
     * segments that follow the Start of Image marker.
     */
    public final boolean canParseSosMarker(byte[] bytes) {
        // Starts at 2 because bytes 0 and 1 are taken to be the leading SOI.
        int offset = 2;
        // Each step needs four bytes: two for the marker and two for the big-endian length.
        while (offset + 4 <= bytes.length) {
            if (bytes[offset] == (byte) 0xFF) {
                if (bytes[offset] == (byte) 0xFF && bytes[offset + 1] == (byte) 0xDA) {
                    return true;
                }
            } else {
                // Any non-FF byte where a marker should be ends the walk and reports false.
                break;
            }
            // The length field counts itself but not the marker, hence +2. Example: FF E1 00 10 at
            // offset 2 moves the offset to 2+16+2=20.
            offset += ((bytes[offset + 2] & 0xFF) << 8 | (bytes[offset + 3] & 0xFF)) + 2;
        }
        return false;
    }

    /**
     * Finds the first Start of Image (SOI) offset in the byte array, searching from offset 2,
     * or returns -1 if there is none.
     */
    public final int findSoiOffset(byte[] bytes) {
        int offset = 2;
        while (offset + 1 < bytes.length) {
            if (bytes[offset] == (byte) 0xFF && bytes[offset + 1] == (byte) 0xD8) {
                return offset;
            }
            offset++;
        }
        return -1;
    }
}
