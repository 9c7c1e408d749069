/* Stand-in for Google Sign-In internals (see SignInHubActivity): the loader that waits for the
 * process's API clients; with none to sign out it delivers at once. */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import androidx.loader.content.Loader;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Set;

final class zbc extends Loader<Void> {
    final Set<GoogleApiClient> clients;

    zbc(Context context, Set<GoogleApiClient> clients) {
        super(context);
        this.clients = clients;
    }

    @Override
    protected void onStartLoading() {
        deliverResult(null);
    }
}
