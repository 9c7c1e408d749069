/*
 * Shows a fixed mint-failed message through the BasePresenter hooks, with a close view that
 * dismisses it.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.art.nft.creator.R;

import base.BasePresenter;

public class MintUnavailableDialog extends BasePresenter {
    public MintUnavailableDialog(Context context, boolean isBuy) {
        super(context, isBuy);
    }

    public View closeView;

    @Override
    public void setupViews() {
        TextView messageView = findViewById(R.id.tv_message);
        // The message is the mint-failed text whatever isBuy was passed, unlike MintSuccessDialog,
        // which chooses by it.
        messageView.setText(R.string.desc_dialog_mint_failed);
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_nft_mint_unavailable2;
    }
}
