/*
 * Filled field by field, and toString shows both ids for logging.
 */
package common;

/**
 * A finished sign-in: the signed-in uid and the anonymous user it was bound to.
 */
public class LoginResult {
    public String uid;
    public String anonymousUserId;

    @Override
    public String toString() {
        return "LoginResult{uid='" + uid + "', anonymousUserId='" + anonymousUserId + "'}";
    }
}
