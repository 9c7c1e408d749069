/*
 * Gets a refreshed token's exp value and the raw token.
 */
package app.auth;

public interface TokenChangeListener {

    void onTokenChanged(String expiration, String token);
}
