/*
 * Receiving side of UploadBatchesCallback: method a decodes incoming transactions and forwards the
 * zzno to onBatchesReady.
 */
package app.measurement;

import android.os.Parcel;

import com.google.android.gms.internal.measurement.o3_2;
import com.google.android.gms.internal.measurement.p3_2;
import com.google.android.gms.measurement.internal.zzno;

public abstract class UploadBatchesCallbackStub extends o3_2 implements UploadBatchesCallback
{
    public UploadBatchesCallbackStub()
    {
        super("com.google.android.gms.measurement.internal.IUploadBatchesCallback");
    }

    @Override
    public final boolean a(int code, Parcel data, Parcel reply)
    {
        // Only transaction code 2 is handled; for any other code, returning false reports it as
        // unhandled.
        if (code!=2)
        {
            return false;
        }
        // A subclass must also implement UploadBatchesCallbackHandler, because the dispatch below
        // casts this to that type.
        zzno batches = (zzno)p3_2.a(data, zzno.CREATOR);
        p3_2.d(data);
        ((UploadBatchesCallbackHandler)this).onBatchesReady(batches);
        return true;
    }
}
