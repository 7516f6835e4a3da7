/*
 * Adds a once-only initialization step to BaseComponent and keeps two counters on the shared
 * AnalyticsContext. componentCount grows on every construction, and initializedCount grows on
 * every initialize call where onInitialize returns false.
 */
package app.measurement;

public abstract class InitializableComponent extends BaseComponent {
    public boolean initialized;

    /**
     * Throws until initialize has run, or until a subclass whose onInitialize returned true sets
     * initialized itself.
     */
    public final void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        } else if (!onInitialize()) {
            ((AnalyticsContext) this.analyticsContext).initializedCount.incrementAndGet();
            this.initialized = true;
        }
    }

    // A true result leaves marking the component as initialized to the subclass.
    public abstract boolean onInitialize();

    public InitializableComponent(AnalyticsContext analyticsContext) {
        super(analyticsContext);
        ((AnalyticsContext) this.analyticsContext).componentCount++;
    }
}
