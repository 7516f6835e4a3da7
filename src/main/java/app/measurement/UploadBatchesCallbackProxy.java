/*
 * Caller-side proxy for UploadBatchesCallback. onBatchesReady writes the zzno into a parcel from
 * obtainParcel using p3_2.b, then sends it over the remote binder with transact.
 */
package app.measurement;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.p3_2;
import com.google.android.gms.measurement.internal.zzno;

import binder.RemoteProxyBase;

public final class UploadBatchesCallbackProxy extends RemoteProxyBase implements UploadBatchesCallback
{
    public UploadBatchesCallbackProxy(IBinder remote, String interfaceDescriptor, int adapterVersion)
    {
        super(remote, interfaceDescriptor, adapterVersion);
    }

    @Override
    public final void onBatchesReady(zzno batches) throws RemoteException
    {
        Parcel parcel = obtainParcel();
        p3_2.b(parcel, batches);
        transact(parcel);
    }
}
