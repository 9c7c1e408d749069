/*
 * Delivers one typed result, or an error as plain text.
 */
package callbacks;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(String error);
}
