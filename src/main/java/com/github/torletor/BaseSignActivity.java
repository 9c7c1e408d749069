/*
 * Runs a sign-in screen that turns a Google or Apple login into a Firebase user and reports the
 * outcome to SocialLoginManager. onCreate asks the subclass for its view, adds one entry per
 * provider from the manager's config, then obtains FirebaseAuth. A click must pass the network and
 * loginInProgress checks before it launches a provider flow. Google returns through
 * onActivityResult and Apple through task listeners, and both reach onAuthResult with a Firebase
 * AuthResult. Success, optionally after a server bind, ends in onLoginSucceeded, and failure ends
 * in onLoginFailed; both clear loginInProgress, notify the manager and close the activity.
 */
package com.github.torletor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseUserMetadata;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.OAuthProvider;

import java.util.Map;

import common.LogUtil;
import common.LoginRequest;
import common.NetworkUtil;
import common.ToastUtil;
import core.SignInView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录抽象类
 */
public abstract class BaseSignActivity extends AppCompatActivity implements SignInView {

    /**
     * 用户登录配置
     */
    public LoginRequest loginConfig;
    /**
     * 防重复启动
     */
    public boolean loginInProgress = false;

    /**
     * Assigned at the end of onCreate, so the sign-in methods that use it rely on onCreate having
     * run; onLoginFailed checks it for null before reading the current user.
     */
    public FirebaseAuth firebaseAuth;


    /* ==========================
     * 创建
     * ==========================*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before setupProviders, because a subclass's addProvider
        // places its buttons into the view created here.
        setContentView(createContentView());
        initView();
        setupProviders();
        firebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    public void onBackPressed() {
        // canExit also tells the manager that the login was canceled, so leaving by Back reports a
        // cancel to the caller before the screen closes.
        if (canExit()) {
            super.onBackPressed();
        }
    }

    public boolean canExit() {
        // Notifies the caller's cancel callback and clears the manager's running flag, so a new
        // login can start.
        SocialLoginManager.instance().onCancel();
        return true;
    }

    /* ==========================
     * Provider UI
     * ==========================*/
    public void setupProviders() {
        // The config is kept for onAuthResult, which reads isBindRequired from it; with no config,
        // no providers are added and the screen stays empty.
        loginConfig = SocialLoginManager.instance().getConfig();
        if (loginConfig != null) {
            for (SignInProvider provider : loginConfig.getProviders()) {
                addProvider(provider);
            }
        }
    }


    /* ==========================
     * 登录触发入口
     * ==========================*/

    public final boolean canStartLogin() {
        // An offline device gets a toast and the start is blocked; otherwise the start is allowed
        // only when no login is already in progress.
        if (!NetworkUtil.isConnected(this)) {
            showNetworkError();
            return false;
        }
        return !loginInProgress && NetworkUtil.isConnected(this);
    }

    public void onAppleSignInClick() {
        if (!canStartLogin()) {
            return;
        }
        // canStartLogin returned true only with loginInProgress false, so this toggle sets it to
        // true and blocks repeat clicks until a success, failure or cancel clears it.
        loginInProgress = !loginInProgress;
        startAppleSignIn();
    }

    public void onGoogleSignInClick() {
        if (!canStartLogin()) {
            return;
        }
        loginInProgress = !loginInProgress;
        startGoogleSignIn();
    }

    /**
     * Google 登录请求码
     */
    private static final int RC_SIGN_IN = 9001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google sign-in result is handled here; other request codes get only the
        // superclass handling.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when Google sign-in produced no account, so the
                // lines after it run only with a real account.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                LogUtil.d("firebaseAuthWithGoogle:" + account.getId());
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                LogUtil.d("Google sign in failed:" + e.getMessage());
                int code = e.getStatusCode();
                // A user cancel only clears loginInProgress and leaves the screen open for another
                // try; any other status code closes the screen through onLoginFailed with the code
                // in the message.
                if (code == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    onLoginCanceled();
                } else {
                    onLoginFailed("login failed(3): code= " + code + " msg= " + e.getMessage());
                }
            }
        }
    }

    /* ==========================
     * 登录流程与回调
     * ==========================*/
    public final void startAppleSignIn() {
        // Firebase runs the Apple web flow itself, so Apple uses no request code and no
        // onActivityResult handling.
        OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");
        firebaseAuth.startActivityForSignInWithProvider(this, provider.build())
                .addOnSuccessListener(authResult -> {
                            handleAuthResult(this, authResult);
                            LogUtil.d("activitySignIn:onSuccess:" + authResult.getUser());
                        }
                ).addOnFailureListener(e -> {
                    String message = e.getMessage();
                    // A message containing canceled in any letter case, or grant permission,
                    // counts as a user cancel; a null message counts as a failure and is reported
                    // as login failed(5): null.
                    if (message != null && (message.toLowerCase().contains("canceled") || message.contains("grant permission"))) {
                        handleCancel(this);
                    } else {
                        handleFailure(this, "login failed(5): " + message);
                    }
                }).addOnCanceledListener(() -> {
                    handleCancel(this);
                });
    }

    public final void startGoogleSignIn() {
        // The web client ID makes the returned account carry an ID token for
        // firebaseAuthWithGoogle, and requestEmail asks for the email as well.
        GoogleSignInClient client =
                GoogleSignIn.getClient(this, new GoogleSignInOptions
                        .Builder((GoogleSignInOptions.DEFAULT_SIGN_IN))
                        .requestIdToken(getString(R.string.auth_web_client_id))
                        .requestEmail()
                        .build());
        Intent signInIntent = client.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public final void firebaseAuthWithGoogle(String tokenId) {
        // The second argument is an access token, which is not needed when an ID token is given.
        AuthCredential credential = GoogleAuthProvider.getCredential(tokenId, null);
        // Passing the activity ties this listener to its lifecycle. It takes the success; a failure
        // or a cancel is reported once, by the listeners below.
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                LogUtil.d("signInWithCredential:success");
                AuthResult authResult = task.getResult();
                handleAuthResult(this, authResult);
            }
        }).addOnFailureListener(e -> {
            String message = e.getMessage();
            handleFailure(this, "login failed(2): " + message);
        }).addOnCanceledListener(() -> {
            handleCancel(this);
        });
    }

    /* ==========================
     * Helper
     * ==========================*/
    public static void handleCancel(BaseSignActivity activity) {
        // These static helpers forward results from lambdas and callbacks to the instance methods
        // of the activity passed in.
        activity.onLoginCanceled();
    }

    public static void handleFailure(BaseSignActivity activity, String msg) {
        activity.onLoginFailed(msg);
    }

    public static void handleAuthResult(BaseSignActivity activity, AuthResult result) {
        activity.onAuthResult(result);
    }

    public static void handleUid(BaseSignActivity activity, String uid) {
        activity.onLoginSucceeded(uid);
    }


    /**
     * 登录取消
     */
    public final void onLoginCanceled() {
        // Only the flag is cleared and the event logged; the manager is not notified and the
        // activity stays open.
        loginInProgress = false;
        LogUtil.d("User login canceled");
    }

    /**
     * 登录失败
     *
     * @param error
     */
    public final void onLoginFailed(String error) {
        loginInProgress = false;
        // A null error becomes empty text before it is passed on.
        if (error == null) {
            error = "";
        }
        // A Firebase user can already be signed in when a later step fails, as with a failed bind;
        // clearSession signs that user out and drops the manager's session.
        if (firebaseAuth != null && firebaseAuth.getCurrentUser() != null) {
            clearSession();
        }
        SocialLoginManager.instance().onFailure(error);
        // The activity closes after the manager is notified, whatever the error.
        finishActivity();
    }

    public final void onLoginSucceeded(String uid) {
        loginInProgress = false;
        SocialLoginManager.instance().onSuccess(uid);
        finishActivity();
    }

    /**
     * 处理登录结果
     *
     * @param authResult
     */
    public final void onAuthResult(AuthResult authResult) {
        // An AuthResult without a user ends the login as failure 6.
        FirebaseUser user = authResult.getUser();
        if (user == null) {
            onLoginFailed("login failed(6): user is empty.");
            return;
        }
        JSONObject data = buildSocialJson(authResult, user);
        // Binding needs a config with isBindRequired and non-null JSON; null JSON, from a missing
        // social id or a JSON error, fails as code 7.
        if (loginConfig != null && loginConfig.isBindRequired()) {
            if (data == null) {
                onLoginFailed("login failed(7): Create bind request data failed.");
            } else {
                // The bind result comes back through the callback: success reports the Firebase
                // uid, and failure reports the Throwable's message as code 4, which also signs the
                // Firebase user out.
                SocialLoginManager.instance().bindUser(data, new SocialLoginManager.BindCallback() {
                    @Override
                    public void onSuccess() {
                        handleUid(BaseSignActivity.this, user.getUid());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        handleFailure(BaseSignActivity.this, "login failed(4): " + e.getMessage());
                    }
                });
            }
        } else {
            // Without a config or a bind requirement, the Firebase uid alone is the login result.
            onLoginSucceeded(user.getUid());
        }
    }

    /**
     * Returns null when no social id is found or when building the JSON throws.
     */
    public final JSONObject buildSocialJson(AuthResult authResult, FirebaseUser firebaseUser) {
        FirebaseUserMetadata metadata = firebaseUser.getMetadata();
        AuthCredential credential = authResult.getCredential();
        String provider = credential == null ? "" : nullToEmpty(credential.getProvider());
        String socialId = "";
        String email = "";

        boolean privateEmail = false;
        AdditionalUserInfo info = authResult.getAdditionalUserInfo();
        Map<String, Object> profile = info == null ? null : info.getProfile();
        // For Apple, the id and email come from the profile's sub, email and is_private_email
        // keys, matched ignoring case; for any other provider the Firebase email is the social id
        // and email stays empty.
        if ("apple.com".equalsIgnoreCase(provider)) {
            if (profile != null) {
                for (String key : profile.keySet()) {
                    Object value = profile.get(key);
                    if ("is_private_email".equalsIgnoreCase(key)) {
                        if (value != null) {
                            // parseBoolean accepts only true in any case, so a value such as yes
                            // or 1 leaves privateEmail false.
                            privateEmail = Boolean.parseBoolean(value.toString());
                        }
                    } else if ("email".equalsIgnoreCase(key)) {
                        email = value == null ? "" : value.toString();
                    } else if ("sub".equalsIgnoreCase(key)) {
                        socialId = value == null ? "" : value.toString();
                    }
                }
            }
        } else {
            socialId = firebaseUser.getEmail();
        }
        // An Apple profile without sub, or a user with no email, gives null here, which
        // onAuthResult reports as failure 7.
        if (TextUtils.isEmpty(socialId)) {
            LogUtil.e("Get social id failed: social id is empty.");
            return null;
        }

        try {
            JSONObject data = new JSONObject();
            // false asks for the token without forcing a refresh.
            Task<GetTokenResult> tokenTask = firebaseUser.getIdToken(false);
            data.put("idToken", tokenTask.getResult().getToken());
            JSONObject socialLogin = new JSONObject();
            socialLogin.put("social_id", socialId);
            socialLogin.put("provider",
                    credential == null ? "" : nullToEmpty(credential.getProvider()));
            // Example: an Apple login with is_private_email true, or a non-Apple login where email
            // stayed empty, stores the Firebase user's email instead.
            if (privateEmail || TextUtils.isEmpty(email)) {
                socialLogin.put("email", firebaseUser.getEmail());
            } else {
                socialLogin.put("email", email);
            }
            socialLogin.put("email_verified", firebaseUser.isEmailVerified());
            socialLogin.put("is_private_email", privateEmail);
            socialLogin.put("is_new_user", info != null && info.isNewUser());
            // These hold a millisecond timestamp, or empty text when metadata is missing.
            socialLogin.put("creation_timestamp",
                    metadata == null ? "" : metadata.getCreationTimestamp());
            socialLogin.put("last_signin_timestamp",
                    metadata == null ? "" : metadata.getLastSignInTimestamp());

            JSONObject obj = new JSONObject();
            obj.put("phone_number", firebaseUser.getPhoneNumber());
            obj.put("tenant_id", firebaseUser.getTenantId());
            obj.put("username", info == null ? "" : nullToEmpty(info.getUsername()));
            obj.put("display_name", firebaseUser.getDisplayName());
            obj.put("photo_url", firebaseUser.getPhotoUrl());
            obj.put("signin_method", credential == null ? "" : credential.getSignInMethod());
            obj.put("provider_id", firebaseUser.getProviderId());
            // Profile entries are written last, so a profile key equal to one set above, such as
            // username, replaces that value.
            if (profile != null) {
                for (String key : profile.keySet()) {
                    obj.put(key, profile.get(key));
                }
            }
            socialLogin.put("data", obj);

            data.put("social_login", socialLogin);
            // The ID token is kept out of the log.
            LogUtil.d("bind data: " + socialLogin.toString());
            return data;
        } catch (JSONException e) {
            // A JSON error is only printed, and the method then returns null.
            e.printStackTrace();
        }
        return null;
    }

    public final String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /* ==========================
     * 清理
     * ==========================*/
    public final void clearSession() {
        // Signs out of Firebase and sets the manager's session to null.
        SocialLoginManager.instance().signOut();
    }

    /**
     * 网络错误提示
     */
    public final void showNetworkError() {
        LogUtil.d("net Error");
        ToastUtil.show(this, "Please check the network and try again");
    }

    /**
     * 关闭
     */
    public final void finishActivity() {
        finish();
    }
}
