/*
 * Declares the operations a caller can request from the measurement service: logging events,
 * setting and reading user and conditional properties, signalling foreground, background and
 * session changes, and triggering uploads. Nearly every call carries a zzt value for the calling
 * app. Calls that return data declare RemoteException because the implementation may sit behind a
 * binder in another process.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzaf;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzam;
import com.google.android.gms.measurement.internal.zzba;
import com.google.android.gms.measurement.internal.zznm;
import com.google.android.gms.measurement.internal.zzok;
import com.google.android.gms.measurement.internal.zzt;

import java.util.List;

public interface MeasurementService extends IInterface
{
    void setUserProperty(zzok property, zzt appInfo);

    void logEventTimestamp(long timestamp, String name, String value, String origin);

    void onAppBackground(zzt appInfo);

    void setDefaultEventParameters(Bundle parameters, zzt appInfo);

    void performBatchUpload(zzt appInfo);

    void setConditionalProperties(zzt appInfo, List properties);

    void onAppForeground(zzt appInfo);

    void endSession(zzt appInfo);

    /**
     * The result does not come back as a return value; it arrives later through the callback's
     * onBatchesReady.
     */
    void uploadBatches(zzt appInfo, zznm request, UploadBatchesCallback callback);

    void scheduleUpload(zzt appInfo);

    byte[] getEventBytes(zzba event, String appId) throws RemoteException;

    void resetAnalyticsData(zzt appInfo);

    zzam getAppInstanceInfo(zzt appInfo) throws RemoteException;

    void dispatchEvent(zzba event, zzt appInfo);

    String getAppInstanceId(zzt appInfo) throws RemoteException;

    void resetSession(zzt appInfo);

    void registerListener(zzt appInfo, zzaf listener);

    List getConditionalUserPropertiesForApp(String appId, String origin, String prefix) throws RemoteException;

    List getConditionalProperties(String origin, String prefix, zzt appInfo) throws RemoteException;

    /**
     * The returned lists are untyped, so callers must cast each element to the type they expect.
     */
    List getUserProperties(String origin, String prefix, boolean includeInternal, zzt appInfo) throws RemoteException;

    void logEvent(zzah event, zzt appInfo);

    void flushQueue(zzt appInfo);

    List getAllUserProperties(String appId, String origin, String prefix, boolean includeInternal) throws RemoteException;
}
