/*
 * Holds data-collection settings captured at construction: the application context, the given
 * start and end times, and, when a zzdb is supplied, values copied from it into collectionEnabled,
 * timestamp, appId and defaultEnabled.
 */
package app.measurement;

import android.content.Context;
import android.os.BaseBundle;

import com.google.android.gms.internal.measurement.zzdb;

import common.Checks;

public final class DataCollectionConfig {
    public final Context context;
    public String appId;
    public long timestamp;
    public zzdb settings;
    public Boolean defaultEnabled;
    public final Long startTime;
    public final Long endTime;
    public boolean collectionEnabled = true;

    public DataCollectionConfig(Context context, zzdb settings, Long startTime, Long endTime) {
        Checks.checkNotNull(context);
        // The application context is stored instead of the argument, and a null from
        // getApplicationContext fails the check.
        Context applicationContext = context.getApplicationContext();
        Checks.checkNotNull(applicationContext);
        this.context = applicationContext;
        this.startTime = startTime;
        this.endTime = endTime;
        // Without settings, collectionEnabled stays true, while appId, timestamp and
        // defaultEnabled keep their null or zero defaults.
        if (settings != null) {
            this.settings = settings;
            this.collectionEnabled = settings.c;
            this.timestamp = settings.b;
            this.appId = settings.e;
            android.os.Bundle bundle = settings.d;
            if (bundle != null) {
                // A missing key reads as true; defaultEnabled stays null only when the bundle
                // itself is null.
                this.defaultEnabled = Boolean.valueOf(((BaseBundle) bundle).getBoolean("dataCollectionDefaultEnabled", true));
            }
        }
    }
}
