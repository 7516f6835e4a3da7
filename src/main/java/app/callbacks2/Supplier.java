/*
 * Callback that takes no argument and returns an Object from get.
 */
package app.callbacks2;

@FunctionalInterface
public interface Supplier extends CallbackBase {

    Object get();
}
