/*
 * Base of the measurement components: keeps the AnalyticsContext it was built from.
 */
package app.measurement;

public abstract class BaseComponent {

    public final AnalyticsContext analyticsContext;

    public BaseComponent(AnalyticsContext analyticsContext) {
        this.analyticsContext = analyticsContext;
    }
}
