/*
 * Immutable rectangle given by four edge coordinates and used as a value. Equality, hashing and
 * the text form all cover left, top, right and bottom.
 */
package com.syvilix.quanorix.quanorix_main;

import helpers.ObjectHelpers;

public final class PipRect {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    /**
     * No ordering is enforced, so a right smaller than left or a bottom smaller than top is stored
     * as given.
     */
    public PipRect(int leftCoord, int topCoord, int rightCoord, int bottomCoord) {
        this.left = leftCoord;
        this.top = topCoord;
        this.right = rightCoord;
        this.bottom = bottomCoord;
    }

    /**
     * Combines left, top, right and then bottom with factor 31, so equal rects always hash
     * equally.
     */
    public final int hashCode() {
        return Integer.hashCode(this.bottom)
            + ObjectHelpers.hashStep(this.right,
                ObjectHelpers.hashStep(this.top, Integer.hashCode(this.left) * 31, 31), 31);
    }

    /**
     * For edges 0, 0, 100 and 50, the text ends in ", right=100, bottom=50)".
     */
    public final String toString() {
        StringBuilder sb = ObjectHelpers.builderOf(
            "PipRect(left=",
            this.left,
            ", top=",
            this.top,
            ", right=");
        sb.append(this.right);
        sb.append(", bottom=");
        sb.append(this.bottom);
        sb.append(")");
        return sb.toString();
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PipRect)) {
            return false;
        }
        PipRect pipRect = (PipRect) other;
        if (this.left != pipRect.left) {
            return false;
        }
        if (this.top != pipRect.top) {
            return false;
        }
        if (this.right != pipRect.right) {
            return false;
        }
        return this.bottom == pipRect.bottom;
    }
}
