/*
 * Common parent of the callback interfaces in this package. It declares nothing; it only lets any
 * of them be held as one type.
 */
package app.callbacks2;

public interface CallbackBase {
}
