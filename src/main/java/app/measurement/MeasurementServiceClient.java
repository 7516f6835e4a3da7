/*
 * Connects to the remote measurement service. It supplies the start action and the
 * IMeasurementService descriptor, and turns the bound IBinder into a MeasurementService. All
 * constructor arguments pass straight to BaseClient.
 */
package app.measurement;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import client.BaseClient;
import client.ClientSupervisor;
import client.ConnectionCallbacks;
import client.ConnectionFailedListener;
import common.ApiAvailability;

public final class MeasurementServiceClient extends BaseClient {
    @Override
    public final int getMinimumVersion() {
        return 12451000;
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.measurement.START";
    }

    @Override
    public final IInterface createServiceInterface(IBinder remote) {
        // A null binder yields null instead of a proxy.
        if (remote == null) return null;

        // When the service lives in this process, queryLocalInterface returns its implementation,
        // so calls skip parcel marshalling. Otherwise every call goes through a
        // MeasurementServiceProxy over the binder.
        IInterface localInterface = remote.queryLocalInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        return localInterface instanceof MeasurementService
                ? (MeasurementService) localInterface
                : new MeasurementServiceProxy(remote);
    }

    public MeasurementServiceClient(Context context, Looper looper, ClientSupervisor supervisor, ApiAvailability apiAvailability, int serviceId, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener failedListener, String tag) {
        super(context, looper, supervisor, apiAvailability, serviceId, connectionCallbacks, failedListener, tag);
    }

    @Override
    public final String getServiceDescriptor() {
        // Same string as queried in createServiceInterface; the two must stay identical.
        return "com.google.android.gms.measurement.internal.IMeasurementService";
    }
}
