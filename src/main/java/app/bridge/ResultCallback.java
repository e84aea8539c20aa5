/*
 * Callback that receives either a success value or a failing exception.
 */
package app.bridge;

public interface ResultCallback {
    void onError(Exception exc);

    void onSuccess(Object obj);
}
