/*
 * One-argument callback that maps an Object to an Object through invoke.
 */
package app.callbacks2;

@FunctionalInterface
public interface Transform extends CallbackBase {

    Object invoke(Object value);
}
