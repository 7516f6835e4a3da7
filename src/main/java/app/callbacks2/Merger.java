/*
 * Two-argument callback that combines two Objects into one through invoke.
 */
package app.callbacks2;

@FunctionalInterface
public interface Merger extends CallbackBase {

    Object invoke(Object first, Object second);
}
