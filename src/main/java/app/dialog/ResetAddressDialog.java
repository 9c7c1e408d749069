/*
 * Asks the user to confirm an address reset in a screen-wide dialog. Cancel dismisses it directly.
 * Confirm only calls the listener set through setOnResetAddressListener and passes the dialog
 * itself, so that listener decides when to dismiss. With no listener, confirm does nothing.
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

public class ResetAddressDialog extends Dialog {
    public ResetAddressDialog(Context context) {
        super(context);
    }

    public AppCompatButton cancelButton;
    public AppCompatButton confirmButton;
    public ResetConfirmListener resetListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reset_address);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        Pair<Integer, Integer> dim = AppUtils.getScreenSize(getContext());
        // Only the width follows the screen; the height keeps the existing attribute.
        params.width = dim.first;

        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        confirmButton = findViewById(R.id.bt_confirm);
        cancelButton = findViewById(R.id.bt_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetListener != null) {
                    // ResetAddressDialog.this is needed because a bare this here is the anonymous
                    // click listener, not the dialog.
                    resetListener.onConfirm(ResetAddressDialog.this);
                }
            }
        });
    }

    public void setOnResetAddressListener(ResetConfirmListener listener) {
        this.resetListener = listener;
    }

    /**
     * Receives the confirming dialog as a plain Dialog, which the handler can dismiss after its
     * work.
     */
    public interface ResetConfirmListener {
        void onConfirm(Dialog dialog);
    }
}
