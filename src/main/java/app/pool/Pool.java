/*
 * A pool of reusable objects: acquire takes one out (null when empty), release puts one back and
 * says whether it was kept.
 */
package app.pool;

public interface Pool {
    Object acquire();

    boolean release(Object instance);
}
