/*
 * Delivers one typed result on success, or an error text on failure.
 */
package callback;

public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onFailure(String error);
}
