/*
 * Delivers a response text with a success flag, or an error text.
 */
package callbacks;

public interface ResponseCallback {
    void onComplete(String response, boolean success);

    void onError(String error);
}
