/*
 * Callback taking four Objects and returning one Object from apply.
 */
package app.callbacks2;

@FunctionalInterface
public interface QuadFunction extends CallbackBase {

    Object apply(Object a, Object b, Object c, Object d);
}
