/*
 * Marker callback type that declares nothing beyond CallbackBase.
 */
package app.callbacks2;

public interface Receiver extends CallbackBase {
}
