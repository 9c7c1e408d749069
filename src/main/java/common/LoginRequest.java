/*
 * Builder for a sign-in request, where each setter returns the request itself so calls chain and
 * providers accumulate.
 */
package common;

import android.text.TextUtils;

import com.github.torletor.SignInProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * What a sign-in offers (its providers) and where the signed-in account is bound to the user.
 */
public class LoginRequest {
    public String callbackUrl;
    public final List<SignInProvider> providers = new ArrayList<>();

    public LoginRequest setCallbackUrl(String url) {
        callbackUrl = url;
        return this;
    }

    public LoginRequest setProvider(SignInProvider provider) {
        // Appends in call order, so adding the same provider twice lists it twice.
        providers.add(provider);
        return this;
    }

    public List<SignInProvider> getProviders() {
        // Returns the live list, so changes made to it change the request.
        return providers;
    }

    public String getBindUrl() {
        return callbackUrl;
    }

    /** A request with a callback URL binds the account to the anonymous user. */
    public boolean isBindRequired() {
        return !TextUtils.isEmpty(callbackUrl);
    }
}
