/*
 * Shows a wallet information notice at the window's default size with a transparent background,
 * closed by its ok button.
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

public class WalletInfoDialog extends Dialog {
    public WalletInfoDialog(Context context) {
        super(context);
    }

    public AppCompatButton okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wallet_info);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Writing the unchanged attributes back has no effect on size; only the transparent
        // background changes the window's look.
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        okButton = findViewById(R.id.bt_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is the only action; no result or listener call reaches the caller.
                dismiss();
            }
        });
    }
}
