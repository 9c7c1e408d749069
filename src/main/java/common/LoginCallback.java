/*
 * Reports a sign-in's cancel, its result, or the error that ended it.
 */
package common;

public interface LoginCallback {
    void onCancel();

    void onSuccess(LoginResult result);

    void onFailure(Throwable error);
}
