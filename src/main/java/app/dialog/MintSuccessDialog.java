/*
 * Shows the result after a mint or a buy, with an optional tappable tip link from LinkConfig. The
 * isBuy flag passed to the BasePresenter constructor picks the message. It fills the BasePresenter
 * hooks: getLayoutRes names the layout, and setupViews binds and wires its views.
 */
package app.dialog;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.art.nft.creator.R;

import app.stats.AppUtils;
import app.stats.LinkConfig;
import base.BasePresenter;

public class MintSuccessDialog extends BasePresenter {
    public MintSuccessDialog(Context context, boolean isBuy) {
        super(context, isBuy);
    }

    public AppCompatButton confirmButton;
    public TextView tipView;
    public TextView messageView;

    @Override
    public void setupViews() {
        confirmButton = findViewById(R.id.bt_confirm);
        tipView = findViewById(R.id.tv_tip);
        messageView = findViewById(R.id.tv_message);
        messageView.setText(this.isBuy ? R.string.desc_dialog_buy_success : R.string.desc_dialog_mint_success);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        Pair<String, String> link = LinkConfig.getTipLink();
        // A null link hides the tip with INVISIBLE, so the tip still takes its space in the
        // layout. Otherwise the pair's first value is the shown text and its second is the URL
        // opened on tap.
        if (link == null) {
            tipView.setVisibility(View.INVISIBLE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(AppUtils.formatLinkText(link.first));
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openUrl(getContext(), link.second);
                }
            });
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_nft_mint_success;
    }
}
