/*
 * Binder interface that delivers the zzno result of an upload-batches request.
 */
package app.measurement;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzno;

public interface UploadBatchesCallback extends IInterface
{
    void onBatchesReady(zzno batches) throws RemoteException;
}
