/*
 * Marker callback type that declares nothing beyond CallbackBase.
 */
package app.callbacks2;

public interface Subscriber extends CallbackBase {
}
