/*
 * Another multi-interface callback holder whose int type picks the behavior. getValue reads one
 * measurement flag per type, create builds a pooled object, open and close manage a
 * FileInputStream, and the encoder, decoder and event callbacks do nothing. Six shared instances
 * with types 0 to 5 are built in the static block.
 */
package app.measurement;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.camera.video.internal.encoder.EncodeException;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import bitmap.BitmapPool;

import com.google.android.gms.internal.measurement.L1_2;
import com.google.android.gms.internal.measurement.N1_2;
import com.google.android.gms.internal.measurement.h2_2;
import com.google.android.gms.internal.measurement.i2_2;
import com.google.android.gms.internal.measurement.j2_2;
import com.google.android.gms.internal.measurement.q2_2;
import com.google.android.gms.internal.measurement.r2_2;
import com.google.android.gms.internal.measurement.s2_2;
import com.google.android.gms.internal.measurement.t2_2;
import com.google.android.gms.internal.measurement.u2_2;
import com.google.android.gms.internal.measurement.v2_2;

import decoder.DecodeListener;
import digest.DigestHolder;
import encoder.EncodedOutput;
import encoder.EncoderEventListener;
import events.EventCallback;
import loader.FileDataOpener;
import pool.PoolFactory;
import resource.PooledResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class StreamValueProvider implements FlagValueSupplier, androidx.preference.e_2, EventCallback, EncoderEventListener, PoolFactory, FileDataOpener, DecodeListener, com.google.crypto.tink.shaded.protobuf.C_2 {
    public static final app.measurement.StreamValueProvider fifthInstance;
    public static final app.measurement.StreamValueProvider firstInstance;
    public static final app.measurement.StreamValueProvider fourthInstance;
    public static app.measurement.StreamValueProvider lastInstance;
    public static final app.measurement.StreamValueProvider secondInstance;
    public static final app.measurement.StreamValueProvider sixthInstance;
    public static final app.measurement.StreamValueProvider thirdInstance;
    public final int type;

    @Override
    public final CharSequence c(Preference preference) {
        // isEmpty on null is true, so this always returns the string resource read through the
        // preference's field a.
        return TextUtils.isEmpty((CharSequence) null) ? ((ListPreference) preference).a.getString(2131755108) : null;
    }

    /**
     * These callbacks have empty bodies, so registering this object as a listener ignores every
     * event it receives.
     */
    @Override
    public final void onEncodeStart() {
    }

    @Override
    public final void onBoundsObtained() {
    }

    @Override
    public final void onEncodeStop() {
    }

    @Override
    public final void onEvent(int i, Object obj) {
    }

    @Override
    public final void onFlacData(androidx.media3.extractor.flac.a_2 data) {
    }

    @Override
    public final void onDecodeComplete(Bitmap bitmap, BitmapPool pool) {
    }

    @Override
    public final void onEncodeError(EncodeException encodeException) {
    }

    @Override
    public final Object open(File file) throws FileNotFoundException {
        // A missing or unreadable file throws FileNotFoundException. The caller owns the stream
        // and releases it through close.
        return new FileInputStream(file);
    }

    @Override
    public final void onEncodedData(EncodedOutput output) {
    }

    @Override
    public final Object getValue() {
        // Reading the flag list makes sure the flag registry is loaded first.
        switch (this.type) {
            // Types 0, 1 and 2 look up named keys on N1_2.a; types 3, 4 and the default case read
            // holders with no key in view.
            case 0:
                List list = MeasurementFlags.allFlags;
                ((N1_2) L1_2.b.get()).getClass();
                return (String) N1_2.a.D(64, "measurement.rb.attribution.query_parameters_to_remove", "").get();
            case 1:
                List list2 = MeasurementFlags.allFlags;
                ((N1_2) L1_2.b.get()).getClass();
                // The long is narrowed with an int cast, keeping only its low 32 bits.
                return Integer.valueOf((int) ((Long) N1_2.a.C(24, "measurement.rb.max_trigger_registrations_per_day", 1000L).get()).longValue());
            case 2:
                List list3 = MeasurementFlags.allFlags;
                ((N1_2) L1_2.b.get()).getClass();
                return (Long) N1_2.a.C(11, "45769094", 3600000L).get();
            case 3:
                List list4 = MeasurementFlags.allFlags;
                ((v2_2) (u2_2) t2_2.b.a.get()).getClass();
                return (Boolean) v2_2.a.get();
            case 4:
                List list5 = MeasurementFlags.allFlags;
                ((j2_2) (i2_2) h2_2.b.a.get()).getClass();
                return (Boolean) j2_2.a.get();
            // Type 5 and any type without its own case return here.
            default:
                ((s2_2) (r2_2) q2_2.b.a.get()).getClass();
                return new Boolean(((Boolean) s2_2.a.get()).booleanValue());
        }
    }

    @Override
    public final Object create() {
        // Type 13 gives a new PooledResource. Every other type, including 0 to 5, gives a
        // DigestHolder around a fresh SHA-256 MessageDigest, so each created object has its own
        // digest state.
        switch (this.type) {
            case 13:
                return new PooledResource();
            default:
                try {
                    return new DigestHolder(MessageDigest.getInstance("SHA-256"));
                } catch (NoSuchAlgorithmException e) {
                    // Java platforms are required to provide SHA-256, so this path is not
                    // expected. It is rethrown unchecked because create declares no checked
                    // exceptions.
                    throw new RuntimeException(e);
                }
        }
    }

    @Override
    public final Class getDataClass() {
        // Matches the FileInputStream returned by open and the InputStream that close expects.
        return InputStream.class;
    }

    @Override
    public final void close(Object obj) throws IOException {
        ((InputStream) obj).close();
    }

    static {
        firstInstance = new StreamValueProvider(0);
        secondInstance = new StreamValueProvider(1);
        thirdInstance = new StreamValueProvider(2);
        fourthInstance = new StreamValueProvider(3);
        fifthInstance = new StreamValueProvider(4);
        sixthInstance = new StreamValueProvider(5);
    }

    public StreamValueProvider(int type) {
        this.type = type;
    }
}
