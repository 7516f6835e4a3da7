/*
 * A result handed to app.callkit.listener.ResultCallback; it declares nothing.
 */
package app.installation;

public interface ResultData {
}
