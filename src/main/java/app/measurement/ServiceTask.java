/*
 * Runnable that holds one of two deferred callbacks, chosen by kind. Kind 0 passes a finished
 * network request's state, exception and body to the request's ResultCallback. Kind 1 tells the
 * hosting upload service that a start id is finished. When that id was the last one outstanding,
 * it logs this and completes the wakeful intent.
 */
package app.measurement;

import android.app.Service;
import android.content.Intent;

import java.util.Map;

import helper.ServiceHelper;

public final class ServiceTask implements Runnable {
    public final Object owner;  // NetworkRequest | ServiceHelper
    public final Object detail;  // Exception | AnalyticsLog
    public final Cloneable payload; // byte[] | Intent
    /**
     * Kind 0 stores the request state here, and it reaches the callback as the status; kind 1
     * stores the service start id.
     */
    public final int startId;
    public final int kind;

    public ServiceTask(NetworkRequest url, int state, Exception exception, byte[] array, Map headers) {
        kind=0; owner=url; startId=state; detail=exception; payload=array;
    }

    public ServiceTask(ServiceHelper bridge, int recordType, AnalyticsLog chunkHeader, Intent intent) {
        kind=1; owner=bridge; startId=recordType; detail=chunkHeader; payload=intent;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                NetworkRequest url=(NetworkRequest)owner;
                Exception exception=(Exception)detail;
                // url.callback must implement ResultCallback, or the cast below throws
                // ClassCastException.
                byte[] inputStream=(byte[]) payload;

                ((ResultCallback)url.callback).onResult(this.startId, exception, inputStream);
                break;
            }
            case 1: {
                ServiceHelper bridge=(ServiceHelper)owner;
                AnalyticsLog chunkHeader=(AnalyticsLog)detail;
                Intent intent=(Intent)payload;

                Service service=(Service)bridge.service;
                // Nothing further happens when finishStartId returns false.
                if(((UploadServiceHost)service).finishStartId(startId)) {
                    chunkHeader.verbose.logValue(startId, "Local AppMeasurementService processed last upload request. StartId");
                    // A second log is taken from AnalyticsContext.getInstance and passed to
                    // ensureInitialized before use, apart from the chunkHeader log used above.
                    AnalyticsLog log=AnalyticsContext.getInstance(service, null, null, null).log;
                    AnalyticsContext.ensureInitialized(log);
                    log.verbose.log("Completed wakeful intent.");
                    ((UploadServiceHost)service).completeWakefulIntent(intent);
                }
            }
        }
    }
}
