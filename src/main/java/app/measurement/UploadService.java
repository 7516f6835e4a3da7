/*
 * An upload service as TimedName sees it: it hands out its clock.
 */
package app.measurement;

import com.google.android.gms.common.util.Clock;

public interface UploadService {
    Clock getClock();
}
