/*
 * Asks whether the user wants to edit a locked address. Cancel dismisses the dialog. Confirm calls
 * the listener set through setOnEthAddressEditListener without dismissing, so closing after
 * confirm is left to that listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;

import com.art.nft.creator.R;

public class UnlockAddressDialog extends Dialog {
    public UnlockAddressDialog(Context context) {
        super(context);
    }

    public AppCompatButton confirmButton;
    public AppCompatButton cancelButton;
    public UnlockEditListener editListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock_address);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // The attributes go back unchanged, so the window keeps its default width rather than the
        // screen width.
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
                // Without a listener, confirm has no effect and the dialog stays open.
                if (editListener != null){
                    editListener.onEditRequested();
                }
            }
        });
    }

    public void setOnEthAddressEditListener(UnlockEditListener listener) {
        this.editListener = listener;

    }

    public interface UnlockEditListener {
        /**
         * Takes no arguments, unlike the reset listener, so a handler that must close the dialog
         * needs its own reference to it.
         */
        void onEditRequested();
    }
}
