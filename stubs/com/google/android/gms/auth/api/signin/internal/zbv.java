/* Stand-in for Google Sign-In internals (see SignInHubActivity): the marker zbw is made with. */
package com.google.android.gms.auth.api.signin.internal;

final class zbv {
}
