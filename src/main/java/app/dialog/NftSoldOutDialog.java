/*
 * Shows a sold-out notice that the close view dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.art.nft.creator.R;

public class NftSoldOutDialog extends Dialog {
    public NftSoldOutDialog(Context context) {
        super(context);
    }

    public View closeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nft_sold_out);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The attributes are written back unchanged, so the window keeps its default size and no
        // screen width is applied.
        window.setAttributes(params);
        // The transparent background removes the default window frame, so only the layout's own
        // drawing shows.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
