/*
 * Receives a blocking call's outcome: the value on success, otherwise the exception.
 */
package app.http.sdk.util;

public interface ResultCallback {
    void onSuccess(Object result);

    void onFailure(Exception e);
}
