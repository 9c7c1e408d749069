/*
 * Coordinates one login at a time, for the whole process, between a calling activity and the
 * sign-in screen. login stores the caller's callback, the config and a fresh LoginResult, launches
 * the screen and sets running. The screen then reads the config, may call bindUser, and ends by
 * calling onSuccess, onFailure or onCancel. Each of these three notifies the stored callback, if
 * there is one, and clears running so that another login can start. signOut ends the Firebase
 * session and drops the stored LoginResult.
 */
package com.github.torletor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;

import api.ApiClient;

import callback.ResponseCallback;
import common.LogUtil;
import common.LoginCallback;
import common.LoginRequest;
import common.LoginResult;
import core.UserApi;

import org.json.JSONObject;

public final class SocialLoginManager {

    public static SocialLoginManager instance() {
        return InstanceHolder.getInstance();
    }

    public static final class InstanceHolder {
        /**
         * The instance is created when InstanceHolder is first loaded, and class initialization
         * runs only once, so every caller shares this single object.
         */
        public static final SocialLoginManager instance = new SocialLoginManager();

        public static SocialLoginManager getInstance() {
            return instance;
        }
    }

    /**
     * Init
     *
     * @param context
     */
    public void init(Context context) {
    }


    /**
     * Is signed-in
     *
     * @return
     */
    public boolean isSignedIn() {
        // Reads the Firebase current user, so the answer does not depend on whether a login is
        // running.
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }


    /**
     * Running state
     */
    public boolean running = false;

    /**
     * Config
     */
    public LoginRequest config;

    /**
     * 登录结果回调
     */
    public LoginCallback callback;

    /**
     * 登录结果
     */
    public LoginResult session;

    /**
     * 第一步：登录入口
     */
    public void login(Activity activity, LoginRequest config,
                      Class<?> loginActivityClass,
                      LoginCallback caller) {
        // A second call while a login is running is ignored, and its callback is never called.
        if (running) {
            LogUtil.d("login task is running.");
            return;
        }
        callback = caller;
        session = new LoginResult();
        this.config = config;

        // A null config is reported to the new callback at once, before any screen opens.
        if (config == null) {
            onFailure("Login config cannot be NULL.");
            reset();
            return;
        }
        try {
            Intent intent = new Intent(activity,
                    loginActivityClass == null ? SignInActivity.class : loginActivityClass);
            activity.startActivity(intent);
            // running becomes true only after startActivity returns, so a launch error leaves it
            // false.
            running = true;
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(e.getMessage());
            reset();
        }
    }

    public LoginRequest getConfig() {
        return this.config;
    }

    /**
     * Bind user
     *
     * @param data
     * @param caller
     */
    public void bindUser(JSONObject data, final BindCallback caller) {
        // Both an anonymous user id and a bind URL are required; if either is missing, the
        // callback fails at once and no request is sent.
        String anonymousUserId = UserApi.getAnonymousUserId();
        if (TextUtils.isEmpty(anonymousUserId)) {
            caller.onFailure(new Throwable("Anonymous UserId is empty."));
            return;
        }
        if (config == null || TextUtils.isEmpty(config.getBindUrl())) {
            caller.onFailure(new Throwable("Bind request url is empty."));
            return;
        }
        if (session == null) {
            session = new LoginResult();
        }
        // The anonymous id is stored on the session so that onSuccess hands it to the caller
        // together with the uid.
        session.anonymousUserId = anonymousUserId;
        UserApi.bind(config.getBindUrl(), data, caller);
    }

    /**
     * Signout
     */
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        // After this, bindUser and onSuccess create a new LoginResult when they need one.
        instance().session = null;
    }

    /**
     * 发送 post 请求
     *
     * @param url
     * @param caller
     */
    public void postRequest(String url, ResponseCallback<String> caller) {
        // The POST body is the empty JSON object {}.
        JSONObject data = new JSONObject();
        ApiClient.getInstance().request("POST", url, data.toString(), null, null, caller);
    }

    //==============================================================================================
    //  callbacks
    //==============================================================================================

    /**
     * 登录取消
     */
    public void onCancel() {
        // The callback is optional, but reset runs in either case.
        if (callback != null) {
            callback.onCancel();
        }
        reset();
    }

    /**
     * 登录失败
     *
     * @param error
     */
    public void onFailure(String error) {
        if (callback != null) {
            // The message is wrapped in a Throwable; a null message gives a Throwable whose
            // message is null.
            callback.onFailure(new Throwable(error));
        }
        reset();
    }

    /**
     * 登录成功
     *
     * @param uid
     */
    public void onSuccess(String uid) {
        // The session can be null after signOut, so one is created here before the uid is set.
        if (session == null) {
            session = new LoginResult();
        }
        session.uid = uid;
        if (callback != null) {
            // The callback receives the LoginResult the manager keeps, holding the uid and any
            // anonymous id set by bindUser.
            callback.onSuccess(session);
        }
        reset();
    }

    /**
     * 恢复状态
     */
    public void reset() {
        // Only running is cleared; callback, config and session stay until the next login replaces
        // them.
        running = false;
    }


    /**
     * Result of bindUser: onSuccess means the bind went through, and onFailure carries the reason,
     * including failures from the local checks in bindUser.
     */
    public interface BindCallback {
        void onSuccess();

        /**
         * 绑定失败
         *
         * @param throwable
         */
        void onFailure(Throwable throwable);
    }
}
