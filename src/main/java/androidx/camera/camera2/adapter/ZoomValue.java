/*
 * Value type for a zoom ratio with its minimum and maximum. Equality, hashing and toString cover
 * only these three floats.
 */
package androidx.camera.camera2.adapter;

public final class ZoomValue {
    public final float zoomRatio;
    public final float minZoomRatio;
    public final float maxZoomRatio;
    /**
     * This field is mutable and left out of equals, hashCode and toString, so two values that
     * differ only here compare equal.
     */
    public Float d;

    public ZoomValue(float zoomRatio, float minZoomRatio, float maxZoomRatio) {
        this.zoomRatio = zoomRatio;
        this.minZoomRatio = minZoomRatio;
        this.maxZoomRatio = maxZoomRatio;
    }

    public final float getMaxZoomRatio() {
        return this.maxZoomRatio;
    }

    public final float getMinZoomRatio() {
        return this.minZoomRatio;
    }

    public final float getZoomRatio() {
        return this.zoomRatio;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ZoomValue)) {
            return false;
        }
        ZoomValue other = (ZoomValue) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==,
        // which keeps equals consistent with Float.hashCode.
        if (Float.compare(this.zoomRatio, other.zoomRatio) != 0) {
            return false;
        }
        if (Float.compare(this.minZoomRatio, other.minZoomRatio) != 0) {
            return false;
        }
        return Float.compare(this.maxZoomRatio, other.maxZoomRatio) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines the three hashes with the 31 multiplier: (h(zoomRatio) * 31 + h(minZoomRatio))
        // * 31 + h(maxZoomRatio).
        return Float.hashCode(this.maxZoomRatio) + ((Float.hashCode(this.minZoomRatio) + (Float.hashCode(this.zoomRatio) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ZoomValue(zoomRatio=");
        builder.append(this.zoomRatio);
        builder.append(", minZoomRatio=");
        builder.append(this.minZoomRatio);
        builder.append(", maxZoomRatio=");
        builder.append(this.maxZoomRatio);
        builder.append(')');
        return builder.toString();
    }
}
