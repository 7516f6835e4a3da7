/*
 * Marker callback type that declares nothing beyond CallbackBase.
 */
package app.callbacks2;

public interface Binder2 extends CallbackBase {
}
