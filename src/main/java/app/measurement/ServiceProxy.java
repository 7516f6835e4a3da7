/*
 * Binder proxy with no methods of its own; it passes the remote binder, descriptor and adapter
 * version straight to RemoteProxyBase.
 */
package app.measurement;

import android.os.IBinder;

import binder.RemoteProxyBase;

public final class ServiceProxy extends RemoteProxyBase
{
    public ServiceProxy(IBinder remote, String interfaceDescriptor, int adapterVersion)
    {
        super(remote, interfaceDescriptor, adapterVersion);
    }
}
