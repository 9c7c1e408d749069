/*
 * Loader callbacks for SignInHubActivity that build the loader from
 * GoogleApiClient.getAllClients(). Once loading finishes, they set the activity's result from two
 * values read off the activity and finish it. Resetting the loader does nothing.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.api.GoogleApiClient;

final class zbw implements LoaderManager.LoaderCallbacks {
    public final SignInHubActivity zba;

    @Override
    public final Loader onCreateLoader(int i, Bundle bundle) {
        return new zbc(zba, GoogleApiClient.getAllClients());
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        zba.setResult(SignInHubActivity.zba(zba), SignInHubActivity.zbb(zba));
        zba.finish();
    }

    public zbw(SignInHubActivity activity, zbv marker) {
        zba = activity;
    }

    @Override
    public final void onLoaderReset(Loader loader) {}
}
