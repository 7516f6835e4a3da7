/*
 * Pairs a name with the elapsed-realtime timestamp read, through the UploadService clock, when the
 * instance is created.
 */
package app.measurement;

import android.os.SystemClock;

public final class TimedName {
    public final long timestampMs;
    public final String name;

    public TimedName(final UploadService service, final String name) {
        this.name = name;
        service.getClock().getClass();
        timestampMs = SystemClock.elapsedRealtime();
    }
}
