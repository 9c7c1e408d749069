/*
 * Dialog that shows the dialog_loading layout on a transparent window background over a strongly
 * dimmed screen.
 */
package app.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alnoren.core.R;

/**
 * Loading dialog
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // dimAmount runs from 0 (no dimming) to 1 (fully dark), so 0.89 leaves the content behind
        // nearly black; the changed params take effect only once written back with setAttributes.
        params.dimAmount = 0.89f;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }
}
