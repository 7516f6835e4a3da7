/*
 * Stateless player state for completed playback; any two Completed objects are equal, and INSTANCE
 * lets callers share one.
 */
package app.feed.player;

public final class Completed implements PlayerState {

    public static final Completed INSTANCE = new Completed();

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Completed)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed hash fits here because there are no fields and every instance is equal.
        return -1380692967;
    }

    @Override
    public final String toString() {
        return "Completed";
    }
}
