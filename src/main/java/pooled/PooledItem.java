/*
 * An object that SimplePool.addUnchecked accepts; it declares nothing.
 */
package pooled;

public interface PooledItem {
}
