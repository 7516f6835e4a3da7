/*
 * Singleton front for the native SoundTouch audio library. The library is loaded once when the
 * class initializes, and the outcome is kept in loaded. When the library is missing, every public
 * method does nothing, returns 0 or returns false. configure and clearState act without a handle.
 * The pipeline calls need a handle from createPipeline, then use configurePipeline and
 * processShortArrayPipeline, and end with releasePipeline.
 */
package com.syvilix.quanorix.quanorix_main;

import android.util.Log;

import java.nio.ByteBuffer;

public final class SoundTouchNativeBridge {
    public static final SoundTouchNativeBridge INSTANCE = new SoundTouchNativeBridge();
    /**
     * Set exactly once in the static block and checked on every call, so no native method is
     * reached after linking failed.
     */
    public static final boolean loaded;

    static {
        boolean canLoad;
        try {
            System.loadLibrary("quanorix_soundtouch");
            canLoad = true;
        } catch (UnsatisfiedLinkError libraryError) {
            Log.w("quanorix.voice_morph", "SoundTouch libtbchat_soundtouch not loaded, using Kotlin fallback", libraryError);
            canLoad = false;
        }
        loaded = canLoad;
    }

    public static void clearState() {
        if (!loaded) {
            return;
        }
        INSTANCE.nativeClear();
    }

    public static void configure(int sampleRate, int channels, double pitchRatio, double hpfHz,
                                double shelfHz, double shelfDb, double formantShiftRatio) {
        if (!loaded) {
            return;
        }
        INSTANCE.nativeConfigure(sampleRate, channels, pitchRatio, hpfHz, shelfHz, shelfDb, formantShiftRatio);
    }

    public static void configurePipeline(long handle, int sampleRate, int channels, double pitchRatio,
                                        double hpfHz, double shelfHz, double shelfDb,
                                        double formantShiftRatio) {
        // A handle of 0 is what createPipeline returns without the library, so it is treated as no
        // pipeline and skipped.
        if (!loaded || handle == 0) {
            return;
        }
        INSTANCE.nativeConfigurePipeline(handle, sampleRate, channels, pitchRatio, hpfHz, shelfHz, shelfDb, formantShiftRatio);
    }

    public static long createPipeline() {
        if (!loaded) {
            return 0L;
        }
        return INSTANCE.nativeCreatePipeline();
    }

    public static boolean processDirectF32Buffer(int frames, int channels, ByteBuffer buffer) {
        // JNI can only reach the backing memory of a direct buffer, so a heap buffer returns false
        // untouched. The buffer's current position is passed along with it.
        if (!loaded || !buffer.isDirect()) {
            return false;
        }
        return INSTANCE.nativeProcessDirectF32(buffer, buffer.position(), frames, channels);
    }

    public static boolean processShortArrayPipeline(long handle, short[] samples, int frames, int channels) {
        // Returns false without touching samples when the library is absent or the handle is 0.
        // Otherwise the native result is returned.
        if (!loaded || handle == 0) {
            return false;
        }
        return INSTANCE.nativeProcessShortArrayPipeline(handle, samples, frames, channels);
    }

    public static void releasePipeline(long handle) {
        // A 0 handle is ignored, so releasing a pipeline that was never created does nothing.
        if (!loaded || handle == 0) {
            return;
        }
        INSTANCE.nativeReleasePipeline(handle);
    }

    private final native void nativeClear();

    private final native void nativeConfigure(int sampleRate, int channels, double pitchRatio,
                                              double hpfHz, double shelfHz, double shelfDb,
                                              double formantShiftRatio);

    private final native void nativeConfigurePipeline(long handle, int sampleRate, int channels,
                                                      double pitchRatio, double hpfHz, double shelfHz,
                                                      double shelfDb, double formantShiftRatio);

    private final native long nativeCreatePipeline();

    private final native boolean nativeProcessDirect(ByteBuffer buffer, int position, int frames,
                                                     int channels);

    private final native boolean nativeProcessDirectF32(ByteBuffer buffer, int position, int frames,
                                                        int channels);

    private final native boolean nativeProcessShortArrayPipeline(long handle, short[] samples,
                                                                 int frames, int channels);

    private final native void nativeReleasePipeline(long handle);
}
