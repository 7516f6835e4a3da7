/*
 * Provider whose target is set once after construction, so a provider can be handed out before its
 * delegate exists.
 */
package app.provider;

public final class DelegatingProvider implements Provider {
    public Provider delegate;

    public static void setDelegate(DelegatingProvider delegatingProvider, Provider provider) {
        // A second assignment throws IllegalStateException, so the delegate is write-once.
        if (delegatingProvider.delegate != null) {
            throw new IllegalStateException();
        }
        delegatingProvider.delegate = provider;
    }

    @Override
    public Object get() {
        Provider provider = this.delegate;
        if (provider != null) {
            return provider.get();
        }
        // Calling get before setDelegate throws.
        throw new IllegalStateException();
    }
}
