/*
 * Bundles several callback roles behind one type, where the kind fixed at construction picks the
 * value get() returns and each static instance stands for one kind. The remaining methods ignore
 * kind: byte arrays become InputStreams, media readers are pointed at a ByteBuffer, a result
 * Bundle is mapped to a CloudMessage, and accept() fetches the last known location over a remote
 * call and delivers it to a result sink. Any Throwable from that call, checked or not, is rethrown
 * unchanged through sneakyThrow.
 */
package app.measurement;

import android.content.Intent;
import android.location.Location;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Parcel;

import async.ResultSink;
import binder.RemoteProxy;
import features.LocationFeatures;
import video.ByteBufferDataSource;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.internal.location.zzee;
import com.google.android.gms.internal.measurement.J2_2;
import com.google.android.gms.internal.measurement.K2_2;
import com.google.android.gms.internal.measurement.L1_2;
import com.google.android.gms.internal.measurement.L2;
import com.google.android.gms.internal.measurement.M2_2;
import com.google.android.gms.internal.measurement.N1_2;
import com.google.android.gms.internal.measurement.N2_2;
import com.google.android.gms.internal.measurement.O2_2;
import com.google.android.gms.internal.measurement.U1_2;
import com.google.android.gms.internal.measurement.V1_2;
import com.google.android.gms.internal.measurement.W1_2;
import com.google.android.gms.location.LastLocationRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class StreamAdapter implements FlagSource, remote.ClientCall, loader.ByteConverter, async.ResultMapper, video.MediaInitializer, com.google.crypto.tink.shaded.protobuf.C_2 {
    public static final StreamAdapter MAX_QUEUE_TIME = new StreamAdapter(0);
    public static final StreamAdapter NOTIFY_TRIGGER_URIS = new StreamAdapter(1);
    public static final StreamAdapter MAX_EVENTS_PER_BUNDLE = new StreamAdapter(2);
    public static final StreamAdapter STRING_FLAG = new StreamAdapter(3);
    public static final StreamAdapter PRIMARY_FLAG = new StreamAdapter(4);
    public static final StreamAdapter DEFAULT_FLAG = new StreamAdapter(5);
    public static final StreamAdapter INSTANCE = new StreamAdapter(10);
    public static final StreamAdapter SECONDARY_INSTANCE = new StreamAdapter(15);
    /**
     * Only 0 to 4 have their own branches in get(); 5, 10 and 15 fall to the default branch.
     */
    public final int kind;

    public StreamAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object then(async.Result result) {
        // result must hold a Bundle; a missing notification_data entry yields null rather than a
        // message.
        Intent intent = (Intent) ((Bundle) result.getValue()).getParcelable("notification_data");
        if (intent != null) {
            return new CloudMessage(intent);
        }
        return null;
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 0: {
                List list = FlagRegistry.flags;
                ((N1_2) L1_2.b.get()).getClass();
                return (Long) N1_2.a.C(62, "measurement.rb.attribution.max_queue_time", 864000000L).get();
            }
            case 1: {
                List list = FlagRegistry.flags;
                ((N1_2) L1_2.b.get()).getClass();
                return (Boolean) N1_2.a.B(30, "measurement.config.notify_trigger_uris_on_backgrounded", true).get();
            }
            case 2: {
                List list = FlagRegistry.flags;
                ((N1_2) L1_2.b.get()).getClass();
                // Narrowed to int with a plain cast, which keeps only the low 32 bits of the Long;
                // 1000 stays 1000.
                return Integer.valueOf((int) ((Long) N1_2.a.C(75, "measurement.upload.max_events_per_bundle", 1000L).get()).longValue());
            }
            case 3: {
                List list = FlagRegistry.flags;
                ((W1_2) (V1_2) U1_2.b.a.get()).getClass();
                // Unlike the other kinds, this one yields a String.
                return (String) W1_2.a.get();
            }
            case 4: {
                List list = FlagRegistry.flags;
                ((O2_2) (N2_2) M2_2.b.a.get()).getClass();
                return (Boolean) O2_2.a.get();
            }
            default: {
                ((L2) (K2_2) J2_2.b.a.get()).getClass();
                return new Boolean(((Boolean) L2.b.get()).booleanValue());
            }
        }
    }

    @Override
    public Class getType() {
        return InputStream.class;
    }

    @Override
    public Object wrap(byte[] bytes) {
        // ByteArrayInputStream reads bytes in place without copying, so changes to the array while
        // the stream is open show up in what it reads.
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public void accept(Object obj, Object obj2) {
        try {
            ResultSink sink = (ResultSink) obj2;
            com.google.android.gms.internal.location.n_2 client = (com.google.android.gms.internal.location.n_2) obj;
            new LastLocationRequest.Builder();
            // Built once and written into the data parcel by the first two paths below; the third
            // path sends a data parcel with nothing written into it.
            LastLocationRequest lastLocationRequest = new LastLocationRequest(Long.MAX_VALUE, 0, false, null);
            client.getClass();
            // The transport is picked by passing LocationFeatures.LATEST, then LEGACY, to
            // client.w; the first that returns true decides, and the last branch runs only when
            // neither does.
            if (client.w(LocationFeatures.LATEST)) {
                RemoteProxy proxy = (com.google.android.gms.internal.location.C_2) client.m();
                com.google.android.gms.internal.location.k_2 callback = new com.google.android.gms.internal.location.k_2(sink);
                // This path wraps the callback before writing it, while the LEGACY path writes the
                // callback binder directly; on both, the sink is handed only to the callback, so
                // this method never sets it itself.
                zzee wrapper = new zzee(4, null, callback, null, null);
                Parcel data = proxy.obtainData();
                com.google.android.gms.internal.location.d_2.b(data, lastLocationRequest);
                com.google.android.gms.internal.location.d_2.b(data, wrapper);
                proxy.send(90, data);
            } else if (client.w(LocationFeatures.LEGACY)) {
                RemoteProxy proxy = (com.google.android.gms.internal.location.C_2) client.m();
                com.google.android.gms.internal.location.k_2 callback = new com.google.android.gms.internal.location.k_2(sink);
                Parcel data = proxy.obtainData();
                com.google.android.gms.internal.location.d_2.b(data, lastLocationRequest);
                data.writeStrongBinder(callback);
                proxy.send(82, data);
            } else {
                RemoteProxy proxy = (com.google.android.gms.internal.location.C_2) client.m();
                Parcel data = proxy.obtainData();
                Parcel reply = Parcel.obtain();
                try {
                    // Synchronous call: readException rethrows any exception the remote side wrote
                    // into the reply.
                    proxy.remote.transact(7, data, reply, 0);
                    reply.readException();
                } catch (RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                // The location is read from the reply before the reply is recycled, then passed
                // straight to the sink.
                Location location = (Location) com.google.android.gms.internal.location.d_2.a(reply, Location.CREATOR);
                reply.recycle();
                sink.setResult(location);
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw only tells the compiler this path ends, while
            // checked exceptions such as the RemoteException that transact can raise pass through
            // undeclared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void setExtractorSource(MediaExtractor mediaExtractor, Object obj) throws IOException {
        ByteBuffer byteBuffer = (ByteBuffer) obj;
        // obj must be a ByteBuffer; reading goes through ByteBufferDataSource rather than a file
        // descriptor.
        mediaExtractor.setDataSource(new ByteBufferDataSource(byteBuffer));
    }

    @Override
    public void setRetrieverSource(MediaMetadataRetriever mediaMetadataRetriever, Object obj) {
        ByteBuffer byteBuffer = (ByteBuffer) obj;
        mediaMetadataRetriever.setDataSource(new ByteBufferDataSource(byteBuffer));
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so no ClassCastException occurs and the
        // original throwable propagates as is.
        throw (T) thrown;
    }
}
