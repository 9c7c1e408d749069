/*
 * Reports a sign-in: the user id and whether the user is new, or an error text.
 */
package callback;

public interface AuthCallback {
    void onSuccess(String userId, boolean isNewUser);

    void onFailure(String error);
}
