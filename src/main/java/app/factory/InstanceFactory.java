/*
 * Makes the value LazyProvider caches, through get.
 */
package app.factory;

public interface InstanceFactory {
    Object get();
}
