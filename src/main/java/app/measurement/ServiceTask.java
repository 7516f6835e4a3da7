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

    public ServiceTask(NetworkRequest request, int state, Exception exception, byte[] body, Map headers) {
        kind=0; owner=request; startId=state; detail=exception; payload=body;
    }

    public ServiceTask(ServiceHelper helper, int startId, AnalyticsLog serviceLog, Intent intent) {
        kind=1; owner=helper; this.startId=startId; detail=serviceLog; payload=intent;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                NetworkRequest request=(NetworkRequest)owner;
                Exception exception=(Exception)detail;
                // request.callback must implement ResultCallback, or the cast below throws
                // ClassCastException.
                byte[] body=(byte[]) payload;

                ((ResultCallback)request.callback).onResult(this.startId, exception, body);
                break;
            }
            case 1: {
                ServiceHelper helper=(ServiceHelper)owner;
                AnalyticsLog serviceLog=(AnalyticsLog)detail;
                Intent intent=(Intent)payload;

                Service service=(Service)helper.service;
                // Nothing further happens when finishStartId returns false.
                if(((UploadServiceHost)service).finishStartId(startId)) {
                    serviceLog.verbose.logValue(startId, "Local AppMeasurementService processed last upload request. StartId");
                    // A second log is taken from AnalyticsContext.getInstance and passed to
                    // ensureInitialized before use, apart from the serviceLog used above.
                    AnalyticsLog log=AnalyticsContext.getInstance(service, null, null, null).log;
                    AnalyticsContext.ensureInitialized(log);
                    log.verbose.log("Completed wakeful intent.");
                    ((UploadServiceHost)service).completeWakefulIntent(intent);
                }
            }
        }
    }
}
