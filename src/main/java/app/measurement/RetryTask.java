/*
 * Carries a mutable retryCount on a BaseComponent built from an AnalyticsContext.
 */
package app.measurement;

public final class RetryTask extends BaseComponent {

    public int retryCount;

    public RetryTask(final AnalyticsContext analyticsContext) {
        super(analyticsContext);
    }
}
