/*
 * Marker callback type that adds no methods to CallbackBase.
 */
package app.callbacks2;

public interface Emitter extends CallbackBase {
}
