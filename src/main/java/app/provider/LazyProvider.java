/*
 * Caches the first value produced by its InstanceFactory, with UNINITIALIZED marking a value not
 * yet computed.
 */
package app.provider;

import app.factory.InstanceFactory;

public final class LazyProvider implements Provider {
    public static final Object UNINITIALIZED = new Object();
    public volatile Object value;
    public volatile InstanceFactory provider;

    @Override
    public Object get() {
        Object value = this.value;
        if (value == UNINITIALIZED) {
            InstanceFactory provider = this.provider;
            // When no factory is left, the field is read again instead, which picks up a value
            // stored by another get.
            if (provider == null) {
                return this.value;
            }
            value = provider.get();
            this.value = value;
            this.provider = null;
        }
        return value;
    }
}
