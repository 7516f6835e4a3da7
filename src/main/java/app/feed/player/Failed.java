/*
 * Player state for a failure, with one flag for an unsupported format and one for a decoder
 * failure; equality, hash and text cover both flags.
 */
package app.feed.player;

public final class Failed implements PlayerState {

    public final boolean isFormatUnsupported;
    public final boolean isDecoderFailure;

    public Failed(boolean isFormatUnsupported, boolean isDecoderFailure) {
        this.isFormatUnsupported = isFormatUnsupported;
        this.isDecoderFailure = isDecoderFailure;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Failed)) {
            return false;
        }
        Failed failed = (Failed) object;
        // Both flags must match, so Failed(true,false) and Failed(false,true) are unequal.
        return this.isFormatUnsupported == failed.isFormatUnsupported
                && this.isDecoderFailure == failed.isDecoderFailure;
    }

    @Override
    public final int hashCode() {
        // The format flag is weighted by 31, so (true,false) gives 1237+1231*31=39398 and
        // (false,true) gives 1231+1237*31=39578.
        return Boolean.hashCode(this.isDecoderFailure)
                + Boolean.hashCode(this.isFormatUnsupported) * 31;
    }

    @Override
    public final String toString() {
        return "Failed(isFormatUnsupported=" + this.isFormatUnsupported
                + ", isDecoderFailure=" + this.isDecoderFailure + ")";
    }
}
