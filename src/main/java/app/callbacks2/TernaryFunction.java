/*
 * Callback taking three Objects and returning one Object from apply.
 */
package app.callbacks2;

@FunctionalInterface
public interface TernaryFunction extends CallbackBase {

    Object apply(Object a, Object b, Object c);
}
