/*
 * Callback taking six Objects and returning one Object from apply.
 */
package app.callbacks2;

@FunctionalInterface
public interface HexaFunction extends CallbackBase {

    Object apply(Object a, Object b, Object c, Object d, Object e, Object f);
}
