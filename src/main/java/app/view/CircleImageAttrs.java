/*
 * Holds four attribute resource ids for reading styled view attributes.
 */
package app.view;

public abstract class CircleImageAttrs {
    public static final int[] attrs = {2130968707, 2130968708, 2130968709, 2130968710};
}
