/*
 * Marker type that FixedMargin carries; it declares nothing.
 */
package androidx.viewpager2.widget;

public interface o_2 {
}
