/*
 * Hands out a value from get.
 */
package app.inject;

public interface ValueProvider {
    Object get();
}
