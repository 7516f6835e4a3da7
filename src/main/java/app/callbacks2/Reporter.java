/*
 * Marker callback type with no members beyond those of CallbackBase.
 */
package app.callbacks2;

public interface Reporter extends CallbackBase {
}
