/*
 * Receives a request outcome as a status code, an error and body bytes.
 */
package app.measurement;

public interface ResultCallback
{
    void onResult(int status, Throwable error, byte[] body);
}
