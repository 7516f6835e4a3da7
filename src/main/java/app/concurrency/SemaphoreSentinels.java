/*
 * Holds one shared marker object labeled NO_OWNER.
 */
package app.concurrency;

import K4.D_2;

public abstract class SemaphoreSentinels {
    public static final D_2 NO_OWNER_SENTINEL = new D_2("NO_OWNER", 3);
}
