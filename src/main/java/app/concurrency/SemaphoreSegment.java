/*
 * One fixed-size block of semaphore slots. Its array length and g both come from
 * SemaphoreConfig.segmentSize, so they always agree.
 */
package app.concurrency;

import Z7.r_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SemaphoreSegment extends r_2 {
    public final AtomicReferenceArray slots = new AtomicReferenceArray<>(SemaphoreConfig.segmentSize);

    public SemaphoreSegment(long j, SemaphoreSegment segment, int i) {
        super(j, segment, i);
    }

    @Override
    public final int g() {
        return SemaphoreConfig.segmentSize;
    }

    @Override
    public final void h(int i, B7.g_2 context) {
        // The slot is marked CANCELLED before i() runs, so i() already sees the final state.
        this.slots.set(i, SemaphoreConfig.CANCELLED);
        i();
    }

    @Override
    public final String toString() {
        return "SemaphoreSegment[id=" + this.c + ", hashCode=" + hashCode() + ']';
    }
}
