/*
 * Shows a one-button result dialog that is stretched to the screen width and closed by its confirm
 * button. The success flag given at construction picks its layout.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;

import com.art.nft.creator.R;

import app.stats.AppUtils;

public class IabResultDialog extends Dialog {
    public IabResultDialog(Context context, boolean success) {
        super(context);
        this.success = success;
    }

    public AppCompatButton confirmButton;
    public final boolean success;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is final and set in the constructor before onCreate runs, so the layout choice
        // is fixed: true picks the result layout and false the failed one.
        setContentView(success ? R.layout.dialog_iab_result : R.layout.dialog_iab_result_failed);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        Pair<Integer, Integer> dim = AppUtils.getScreenSize(getContext());
        // Only the width follows the screen; the height keeps whatever the window attributes
        // already held.
        params.width = dim.first;

        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        confirmButton = findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
