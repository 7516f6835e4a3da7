/*
 * Memoizing wrapper that keeps the first result of the wrapped provider and returns that same
 * object on every later get. It uses double-checked locking over volatile fields.
 */
package app.provider;

public final class ScopedProvider implements Provider {

    /**
     * This sentinel differs from every real value, so a null result is still cached.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile Provider factory;
    public volatile Object instance;

    public static Provider wrap(Provider provider) {
        // Wrapping a provider that is already scoped returns it unchanged, so no second cache
        // layer is added.
        if (provider instanceof ScopedProvider) {
            return provider;
        }
        ScopedProvider scopedProvider = new ScopedProvider();
        scopedProvider.instance = UNINITIALIZED;
        scopedProvider.factory = provider;
        return scopedProvider;
    }

    @Override
    public Object get() {
        Object result = this.instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    result = this.factory.get();
                    // The factory may re-enter get on this same thread, since synchronized is
                    // reentrant, and store a value. That stored value must equal this result, or
                    // the exception below is thrown.
                    Object current = this.instance;
                    if (current == UNINITIALIZED || current == result) {
                        this.instance = result;
                        // The factory is dropped once the value is cached, so it is never called
                        // again.
                        this.factory = null;
                    } else {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + result + ". This is likely due to a circular dependency.");
                    }
                }
            }
            return result;
        }
        return result;
    }
}
