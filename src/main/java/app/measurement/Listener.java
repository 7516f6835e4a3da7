/*
 * Gathers several unrelated callback roles behind one type, with the integer kind chosen at
 * construction deciding what get() returns. Each shared static instance fixes one kind, so callers
 * pick a behavior by picking an instance rather than by passing arguments. The other methods
 * ignore kind: they turn byte arrays into ByteBuffers, log install results under the
 * ProfileInstaller tag, and point media readers at the slice of an AssetFileDescriptor. No field
 * changes after construction.
 */
package app.measurement;

import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.google.android.gms.internal.measurement.L1_2;
import com.google.android.gms.internal.measurement.N1_2;
import com.google.android.gms.internal.measurement.U1_2;
import com.google.android.gms.internal.measurement.V1_2;
import com.google.android.gms.internal.measurement.W1_2;
import com.google.android.gms.internal.measurement.h2_2;
import com.google.android.gms.internal.measurement.i2_2;
import com.google.android.gms.internal.measurement.j2_2;
import com.google.android.gms.internal.measurement.k2_2;
import com.google.android.gms.internal.measurement.l2_2;
import com.google.android.gms.internal.measurement.m2_2;
import com.google.android.gms.internal.measurement.w2_2;
import com.google.android.gms.internal.measurement.x2_2;
import com.google.android.gms.internal.measurement.z2_2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.List;

import kotlin.collections.builders.MapBuilder;

public final class Listener implements FlagSource, callbacks.Callback, profile.DiagnosticsListener, async.ResultMapper, cache.KeyUpdater, loader.ByteConverter, video.MediaInitializer, com.google.crypto.tink.shaded.protobuf.C_2 {
    public static final Listener MAX_BUNDLE_SIZE = new Listener(0);
    public static final Listener BUNDLE_FOR_ALL_APPS = new Listener(1);
    public static final Listener PRIMARY_FLAG = new Listener(2);
    public static final Listener SECONDARY_FLAG = new Listener(3);
    public static final Listener TERTIARY_FLAG = new Listener(4);
    public static final Listener DEFAULT_FLAG = new Listener(5);
    public static final Listener INSTANCE = new Listener(10);
    /**
     * Selects the branch taken by get(); only 0 to 4 have their own branches, so 5, 6 and 10 all
     * reach the default branch.
     */
    public final int kind;

    public Listener(int kind) {
        this.kind = kind;
    }

    @Override
    public Object then(async.Result result) {
        // Always returns null; the result argument is never read.
        ApiKey key = com.google.android.gms.internal.location.c_2.k;
        return null;
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 0: {
                // The list read and the getClass() call that follow come before each value is
                // fetched; getClass() dereferences the object just obtained, so a null there
                // throws NullPointerException before any value is read.
                List list = FlagRegistry.flags;
                ((N1_2) L1_2.b.get()).getClass();
                // The Long is narrowed with a plain int cast, which keeps only its low 32 bits:
                // 65536 stays 65536, but 4294967296 would become 0.
                return Integer.valueOf((int) ((Long) N1_2.a.C(71, "measurement.upload.max_bundle_size", 65536L).get()).longValue());
            }
            case 1: {
                List list = FlagRegistry.flags;
                ((N1_2) L1_2.b.get()).getClass();
                return (Boolean) N1_2.a.B(2, "measurement.config.bundle_for_all_apps_on_backgrounded", true).get();
            }
            case 2: {
                List list = FlagRegistry.flags;
                ((m2_2) (l2_2) k2_2.b.a.get()).getClass();
                return (Boolean) m2_2.b.get();
            }
            case 3: {
                List list = FlagRegistry.flags;
                ((W1_2) (V1_2) U1_2.b.a.get()).getClass();
                return (Boolean) W1_2.b.get();
            }
            case 4: {
                List list = FlagRegistry.flags;
                ((j2_2) (i2_2) h2_2.b.a.get()).getClass();
                return (Boolean) j2_2.b.get();
            }
            default: {
                ((z2_2) (x2_2) w2_2.b.a.get()).getClass();
                return new Boolean(((Boolean) z2_2.a.get()).booleanValue());
            }
        }
    }

    @Override
    public Class getType() {
        return ByteBuffer.class;
    }

    @Override
    public Object wrap(byte[] bytes) {
        // ByteBuffer.wrap shares the array instead of copying it, so later writes to bytes show
        // through the buffer; the buffer starts at position 0 with limit and capacity equal to
        // bytes.length.
        return ByteBuffer.wrap(bytes);
    }

    @Override
    public void updateDigest(byte[] bArr, Object obj, MessageDigest messageDigest) {
    }

    /**
     * Leaves both arguments unread and fixes kind at 6, so get() on such an instance takes the
     * default branch.
     */
    public Listener(MapBuilder mapBuilder, support.MapSource source) {
        this.kind = 6;
    }

    @Override
    public void logCompressedDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void logResult(int code, Object data) {
        String message;
        switch (code) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                message = "";
                break;
        }
        // Codes 6, 7 and 8 go to error level with data cast to Throwable, so for these codes data
        // must be a Throwable or null or the cast throws ClassCastException; every other code,
        // known or not, logs at debug, and an unlisted one such as 9 logs an empty message.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", message, (Throwable) data);
            return;
        }
        Log.d("ProfileInstaller", message);
    }

    @Override
    public void setExtractorSource(MediaExtractor mediaExtractor, Object obj) throws IOException {
        AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) obj;
        // Passes the start offset and length rather than just the descriptor, because an
        // AssetFileDescriptor can cover only a slice of a larger file; obj must be an
        // AssetFileDescriptor or the cast throws.
        mediaExtractor.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
    }

    @Override
    public void setRetrieverSource(MediaMetadataRetriever mediaMetadataRetriever, Object obj) {
        AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) obj;
        // Same slice rules as setExtractorSource, applied to the metadata retriever.
        mediaMetadataRetriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
    }
}
