/*
 * Player state that wraps a single flag for whether playback is running.
 */
package app.feed.player;

/**
 * Ob der Player gerade abspielt.
 */
public final class IsPlaying implements PlayerState {

    public final boolean value;

    public IsPlaying(boolean value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof IsPlaying)) {
            return false;
        }
        IsPlaying isPlaying = (IsPlaying) object;
        // Separate instances are equal exactly when their flags match, so they can be compared by
        // value.
        return this.value == isPlaying.value;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return "IsPlaying(value=" + this.value + ")";
    }
}
