/*
 * Collects a wallet address, typed or pasted from the clipboard, and passes it on only when it is
 * exactly 42 characters after trimming. onCreate wires the views. The paste button fills the field
 * through readClipboard. The confirm button checks the text and hands it to the listener set by
 * setOnEthAddressListener. A valid confirm does not close the dialog, so closing it is left to the
 * listener; only cancel dismisses here.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.art.nft.creator.R;

import app.stats.AppUtils;
import text.LengthLimitWatcher;

public class InputAddressDialog extends Dialog {
    public InputAddressDialog(Context context) {
        super(context);
    }

    public AppCompatButton confirmButton;
    public AppCompatButton cancelButton;

    public EditText addressInput;
    public AppCompatButton pasteButton;
    public EthAddressListener ethAddressListener;


    /**
     * Returns the trimmed text of the first clipboard item. It returns an empty string when the
     * clip has no items, when the item is null, or when any exception is thrown on the way, such
     * as for a missing clip or missing text.
     */
    public String readClipboard() {
        try {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();

            if (clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                if (item != null) {
                    return item.getText().toString().trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_address);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        Pair<Integer, Integer> dim = AppUtils.getScreenSize(getContext());
        params.width = dim.first;

        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        confirmButton = findViewById(R.id.bt_confirm);
        cancelButton = findViewById(R.id.bt_cancel);
        addressInput = findViewById(R.id.et_address);
        pasteButton = findViewById(R.id.bt_paste);

        // Attaches the length watcher with 42, the same length the confirm check demands.
        addressInput.addTextChangedListener(new LengthLimitWatcher(addressInput, 42));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means " abc " is checked as "abc", which has length 3, so it fails the
                // 42-character test below and shows the invalid-address toast.
                String text = addressInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getContext(), R.string.msg_invalid_wallet_address, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (text.length() != 42) {
                    Toast.makeText(getContext(), R.string.msg_invalid_wallet_address, Toast.LENGTH_SHORT).show();
                    return;
                }

                // With no listener set, a valid address is accepted silently and nothing else
                // happens.
                if (ethAddressListener != null) {
                    ethAddressListener.onAddressChosen(text);
                }
            }
        });

        pasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = readClipboard();
                if (!TextUtils.isEmpty(address)) {
                    addressInput.setText(address);
                    try {
                        // Moves the cursor to the end of the pasted text; any exception here is
                        // printed and the pasted text stays in place.
                        addressInput.setSelection(addressInput.getText().toString().length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setOnEthAddressListener(EthAddressListener listener) {
        this.ethAddressListener = listener;
    }

    public interface EthAddressListener {
        void onAddressChosen(String address);
    }
}
