/*
 * Player state carrying one flag for whether buffering is underway, with value equality and
 * hashing on that flag alone.
 */
package app.feed.player;

/**
 * Pufferzustand des Players.
 */
public final class Buffering implements PlayerState {

    public final boolean isBuffering;

    public Buffering(boolean isBuffering) {
        this.isBuffering = isBuffering;
    }

    @Override
    public final boolean equals(Object object) {
        // The same reference returns true at once; otherwise the result is true only for another
        // Buffering with the same flag.
        if (this != object) {
            if (object instanceof Buffering) {
                Buffering buffering = (Buffering) object;
                if (this.isBuffering == buffering.isBuffering) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.isBuffering);
    }

    @Override
    public final String toString() {
        return "Buffering(isBuffering=" + this.isBuffering + ")";
    }
}
