/*
 * Tuning values and slot markers for the segment-based semaphore; both integers are computed once,
 * at class load, through Z7.b_2.n with a property name each.
 */
package app.concurrency;

import K4.D_2;

public abstract class SemaphoreConfig {
    public static final int maxSpinCycles = Z7.b_2.n(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
    /**
     * Markers stored in segment slots; SemaphoreSegment writes CANCELLED when a slot is cancelled.
     */
    public static final D_2 PERMIT = new D_2("PERMIT", 3);
    public static final D_2 TAKEN = new D_2("TAKEN", 3);
    public static final D_2 BROKEN = new D_2("BROKEN", 3);
    public static final D_2 CANCELLED = new D_2("CANCELLED", 3);
    /** The number of slots in one segment. */
    public static final int segmentSize = Z7.b_2.n(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
}
