/*
 * Binder client with two calls that share one request layout (wrapper, name, version, extra
 * wrapper) and differ only in transaction code, 2 or 3. Each reads a binder from the reply, wraps
 * it as a ProviderInterface and recycles the reply.
 */
package app.callkit.compat;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.RemoteProxyBase;
import app.wrapper.ObjectWrapper;
import app.wrapper.ProviderInterface;
import app.wrapper.ProviderStub;

public final class MapProxyAlt extends RemoteProxyBase {
   public MapProxyAlt(IBinder binder, String descriptor, int code) {
      super(binder, descriptor, code);
   }

   public final ProviderInterface createSessionProvider(ObjectWrapper wrapper, String name, int version, ObjectWrapper extra) throws RemoteException {
      Parcel data = this.obtainRequest();
      com.google.android.gms.internal.common.d_2.b(data, wrapper);
      data.writeString(name);
      data.writeInt(version);
      com.google.android.gms.internal.common.d_2.b(data, extra);
      // Codes are matched by the remote side behind this proxy's binder, so the same number used
      // in MapProxy need not name the same call.
      Parcel reply = this.transactAndReadReply(2, data);
      ProviderInterface provider = ProviderStub.asInterface(reply.readStrongBinder());
      reply.recycle();
      return provider;
   }

   public final ProviderInterface createSessionProviderAlt(ObjectWrapper wrapper, String name, int version, ObjectWrapper extra) throws RemoteException {
      Parcel data = this.obtainRequest();
      com.google.android.gms.internal.common.d_2.b(data, wrapper);
      data.writeString(name);
      data.writeInt(version);
      com.google.android.gms.internal.common.d_2.b(data, extra);
      Parcel reply = this.transactAndReadReply(3, data);
      ProviderInterface provider = ProviderStub.asInterface(reply.readStrongBinder());
      reply.recycle();
      return provider;
   }
}
