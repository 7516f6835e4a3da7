/*
 * Bundles several small callback implementations in one class. The int type chooses only what
 * getValue returns; every other method acts the same for all types. getValue reads one measurement
 * flag per type. open and close handle a ParcelFileDescriptor for a file, initRetriever and
 * initExtractor point media readers at that descriptor, and then turns a finished Task into its
 * Bundle or an IOException. Eight shared instances are built once in the static block.
 */
package app.measurement;

import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.google.android.gms.internal.measurement.L1_2;
import com.google.android.gms.internal.measurement.N1_2;
import com.google.android.gms.internal.measurement.O1_2;
import com.google.android.gms.internal.measurement.P1_2;
import com.google.android.gms.internal.measurement.Q1_2;
import com.google.android.gms.internal.measurement.V2_2;
import com.google.android.gms.internal.measurement.W2_2;
import com.google.android.gms.internal.measurement.X2_2;
import com.google.android.gms.internal.measurement.k2_2;
import com.google.android.gms.internal.measurement.l2_2;
import com.google.android.gms.internal.measurement.m2_2;

import decoder.MediaInitializer;
import loader.FileDataOpener;
import tasks.Task;
import tasks.TaskContinuation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public final class PlatformValueProvider implements FlagValueSupplier, androidx.core.view.C_2, androidx.preference.e_2, FileDataOpener, TaskContinuation, MediaInitializer {
    public static final app.measurement.PlatformValueProvider firstInstance;
    public static final app.measurement.PlatformValueProvider secondInstance;
    public static final app.measurement.PlatformValueProvider thirdInstance;
    public static final app.measurement.PlatformValueProvider fourthInstance;
    public static final app.measurement.PlatformValueProvider fifthInstance;
    public static final app.measurement.PlatformValueProvider sixthInstance;
    public static final app.measurement.PlatformValueProvider seventhInstance;
    public static final app.measurement.PlatformValueProvider eighthInstance;
    public static app.measurement.PlatformValueProvider lastAlternateInstance;
    public static app.measurement.PlatformValueProvider lastInstance;
    public final int type;

    @Override
    public final CharSequence c(Preference preference) {
        // TextUtils.isEmpty is true for null, so the summary is always the string resource read
        // through the preference's field a, never null.
        return TextUtils.isEmpty((CharSequence) null) ? ((EditTextPreference) preference).a.getString(2131755108) : null;
    }

    @Override
    public final void d(boolean z, int i, int i2, int i3) {
    }

    @Override
    public final Class getDataClass() {
        // Matches the type open returns and close expects.
        return ParcelFileDescriptor.class;
    }

    @Override
    public final Object open(File file) throws FileNotFoundException {
        // A missing file surfaces as FileNotFoundException from ParcelFileDescriptor.open.
        return ParcelFileDescriptor.open(file, 268435456);
    }

    @Override
    public final void close(Object obj) throws IOException {
        ((ParcelFileDescriptor) obj).close();
    }

    @Override
    public final Object getValue() {
        // Reading the flag list makes sure the flag registry is loaded first.
        switch (this.type) {
            // Types 0, 1, 2 and 5 look up a named key on N1_2.a, each with a value of the type the
            // case returns (string, long, boolean, long). Types 3, 4 and the default case read
            // holders with no key in view.
            case 0:
                List list = MeasurementFlags.allFlags;
                ((N1_2) L1_2.b.get()).getClass();
                return (String) N1_2.a.D(14, "measurement.rb.attribution.event_params", "value|currency").get();
            case 1:
                List list2 = MeasurementFlags.allFlags;
                ((N1_2) L1_2.b.get()).getClass();
                // The long result is narrowed with an int cast, so only its low 32 bits survive.
                return Integer.valueOf((int) ((Long) N1_2.a.C(60, "measurement.rb.attribution.client.min_time_after_boot_seconds", 90L).get()).longValue());
            case 2:
                List list3 = MeasurementFlags.allFlags;
                ((N1_2) L1_2.b.get()).getClass();
                return (Boolean) N1_2.a.B(10, "measurement.config.default_flag_values", true).get();
            case 3:
                List list4 = MeasurementFlags.allFlags;
                ((m2_2) (l2_2) k2_2.b.a.get()).getClass();
                return (Boolean) m2_2.c.get();
            case 4:
                List list5 = MeasurementFlags.allFlags;
                ((Q1_2) (P1_2) O1_2.b.a.get()).getClass();
                return Integer.valueOf((int) ((Long) Q1_2.a.get()).longValue());
            case 5:
                List list6 = MeasurementFlags.allFlags;
                ((N1_2) L1_2.b.get()).getClass();
                return (Long) N1_2.a.C(0, "measurement.ad_id_cache_time", 10000L).get();
            // Types 6 and 16 both land here, as does any type without its own case.
            default:
                ((X2_2) (W2_2) V2_2.b.a.get()).getClass();
                // new Boolean makes a fresh object on each call instead of reusing Boolean.TRUE or
                // Boolean.FALSE.
                return new Boolean(((Boolean) X2_2.a.get()).booleanValue());
        }
    }

    @Override
    public final void initRetriever(MediaMetadataRetriever mediaMetadataRetriever, Object obj) {
        // obj must be the ParcelFileDescriptor returned by open, or the cast throws
        // ClassCastException.
        mediaMetadataRetriever.setDataSource(((ParcelFileDescriptor) obj).getFileDescriptor());
    }

    @Override
    public final void initExtractor(MediaExtractor mediaExtractor, Object obj) throws IOException {
        // Same cast rule as initRetriever: obj must come from open.
        mediaExtractor.setDataSource(((ParcelFileDescriptor) obj).getFileDescriptor());
    }

    @Override
    public final void onScrollProgress(int i, int i2, int i3, int i4) {
    }

    @Override
    public final Object then(Task task) throws IOException {
        // A successful task's result is cast to Bundle and returned.
        if (task.isSuccessful()) {
            return (Bundle) task.getResult();
        }
        // Debug logging under the tag Rpc happens only when that level is enabled. The IOException
        // is thrown either way, with the task's exception as its cause.
        if (Log.isLoggable("Rpc", 3)) {
            Log.d("Rpc", "Error making request: ".concat(String.valueOf(task.getException())));
        }
        throw new IOException("SERVICE_NOT_AVAILABLE", task.getException());
    }

    static {
        // The instances hold types 0 to 6 and 16; type 16 has no getValue case, so it behaves like
        // type 6 there.
        firstInstance = new PlatformValueProvider(0);
        secondInstance = new PlatformValueProvider(1);
        thirdInstance = new PlatformValueProvider(2);
        fourthInstance = new PlatformValueProvider(3);
        fifthInstance = new PlatformValueProvider(4);
        sixthInstance = new PlatformValueProvider(5);
        seventhInstance = new PlatformValueProvider(6);
        eighthInstance = new PlatformValueProvider(16);
    }

    public PlatformValueProvider(int type) {
        this.type = type;
    }
}
