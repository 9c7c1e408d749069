/*
 * Base activity that inflates the subclass's layout, runs its view setup, keeps one shared loading
 * dialog and follows coin changes from AppConfig while in the foreground. onCreate calls
 * getLayoutId and then initViews, so subclasses can look up views inside initViews.
 */
package com.alnoren.core.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.base.LoadingDialog;

import config.AppConfig;

/**
 * 基类
 */
public abstract class BaseCoreActivity extends AppCompatActivity implements AppConfig.CoinsChangedListener {
    public Dialog loadingDialog;

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        initViews();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        dismissDialog();
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    public abstract void initViews();

    @Override
    public void onPause() {
        super.onPause();
        AppConfig.getInstance().removeCoinsChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This pairs with the removal in onPause, so only a resumed activity is notified of coin
        // changes, and a returning activity picks them up again.
        AppConfig.getInstance().addOnCoinsChangedListener(this);
    }

    @Override
    public void onCoinsChanged(int coins) {

    }

    public void dismissDialogOnUiThread() {
        // Dialogs must be handled on the main thread, so off it the dismissal is posted with
        // runOnUiThread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissDialog();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
        }
    }

    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showDialog() {
        // A dialog that is already showing is reused rather than stacked, and a finishing activity
        // gets none. Otherwise a new non-cancelable dialog replaces the stored reference.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void showDialogOnUiThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showDialog();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog();
                }
            });
        }
    }
}
