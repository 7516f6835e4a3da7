/*
 * The shared context a BaseComponent is built from; it declares nothing.
 */
package app.measurement;

public class AnalyticsContext {
}
