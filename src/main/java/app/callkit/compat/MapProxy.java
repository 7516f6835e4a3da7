/*
 * Client side of a binder service: each method packs a wrapper, a name and numbers into a request
 * parcel, sends it under its own transaction code, and turns the binder in the reply into a
 * ProviderInterface. The receiving side must read fields in exactly the order written here, since
 * parcels carry no field names.
 */
package app.callkit.compat;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.RemoteProxyBase;
import app.wrapper.ObjectWrapper;
import app.wrapper.ProviderInterface;
import app.wrapper.ProviderStub;

// Binder proxy; each call sends its arguments under a fixed transaction code and reads back a wrapper.
public final class MapProxy extends RemoteProxyBase {
    /**
     * Transaction 2 carries wrapper, name and version; createRemoteProvider has the same layout
     * and differs only in sending code 4.
     */
    public final ProviderInterface createLocalProvider(ObjectWrapper wrapper, String name, int version) throws RemoteException {
       Parcel data = this.obtainRequest();
       com.google.android.gms.internal.common.d_2.b(data, wrapper);
       data.writeString(name);
       data.writeInt(version);
       Parcel reply = this.transactAndReadReply(2, data);
       ProviderInterface provider = ProviderStub.asInterface(reply.readStrongBinder());
       // The reply is recycled as soon as the binder is read, so nothing more may be read from it
       // after this point.
       reply.recycle();
       return provider;
    }

    /**
     * Transaction 8 appends a second wrapper after the version, giving the layout wrapper, name,
     * version, extra.
     */
    public final ProviderInterface createPairedProvider(ObjectWrapper wrapper, String name, int version, ObjectWrapper extra) throws RemoteException {
       Parcel data = this.obtainRequest();
       com.google.android.gms.internal.common.d_2.b(data, wrapper);
       data.writeString(name);
       data.writeInt(version);
       com.google.android.gms.internal.common.d_2.b(data, extra);
       Parcel reply = this.transactAndReadReply(8, data);
       ProviderInterface provider = ProviderStub.asInterface(reply.readStrongBinder());
       reply.recycle();
       return provider;
    }

    public final ProviderInterface createRemoteProvider(ObjectWrapper wrapper, String name, int version) throws RemoteException {
       Parcel data = this.obtainRequest();
       com.google.android.gms.internal.common.d_2.b(data, wrapper);
       data.writeString(name);
       data.writeInt(version);
       Parcel reply = this.transactAndReadReply(4, data);
       ProviderInterface provider = ProviderStub.asInterface(reply.readStrongBinder());
       reply.recycle();
       return provider;
    }

    public final ProviderInterface createTimedProvider(ObjectWrapper wrapper, String name, boolean flag, long value) throws RemoteException {
       Parcel data = this.obtainRequest();
       com.google.android.gms.internal.common.d_2.b(data, wrapper);
       data.writeString(name);
       // Under code 7 the flag travels as an int, 1 for true and 0 for false, followed by the long
       // value.
       data.writeInt(flag ? 1 : 0);
       data.writeLong(value);
       Parcel reply = this.transactAndReadReply(7, data);
       ProviderInterface provider = ProviderStub.asInterface(reply.readStrongBinder());
       reply.recycle();
       return provider;
    }

    public MapProxy(IBinder binder, String descriptor, int code) {
       super(binder, descriptor, code);
    }
 }
