/*
 * The payload an EventWrapper holds; it declares nothing.
 */
package app.payload;

public interface EventPayload {
}
