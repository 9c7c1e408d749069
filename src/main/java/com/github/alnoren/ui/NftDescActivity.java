/*
 * Collects a name and a description for an image passed in the "_uri" extra, together with a
 * wallet address that starts as the address stored in AppConfig. The user can replace the address
 * only through two dialogs: an unlock confirmation, then an input dialog. submit() validates
 * everything and hands it to CoreNftPreviewActivity.launchPreview with NftDetailActivity as the
 * next screen. refreshState() is called from the text watchers, from the dialog callbacks and from
 * onResume. It keeps the reset button, the lock icon and the address color in line with whether
 * anything differs from the defaults.
 */
package com.github.alnoren.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.art.nft.creator.R;
import com.alnoren.core.base.BaseCoreActivity;
import com.alnoren.core.flavor.CoinsView;
import com.alnoren.core.flavor.CoreNftPreviewActivity;

import config.AppConfig;
import app.dialog.InputAddressDialog;
import app.dialog.ResetAddressDialog;
import app.dialog.UnlockAddressDialog;
import app.dialog.WalletInfoDialog;
import app.api.auth.Logger;
import text.LengthLimitWatcher;
import app.stats.AddressUtils;
import app.stats.AppUtils;

public class NftDescActivity extends BaseCoreActivity {

    private ImageView backButton;
    private ImageView helpButton;
    private ImageView lockButton;
    private ImageView resetButton;
    private CoinsView coinsView;
    private EditText nameEdit;
    private EditText descEdit;
    private TextView addressText;
    private AppCompatButton nextButton;

    /**
     * Set from the "_uri" extra in initViews; the activity finishes when it is missing, so later
     * code treats it as present.
     */
    private Uri imageUri;

    /**
     * Captured once in initViews. refreshState compares the shown address against it, ignoring
     * case, to decide whether the address was customized.
     */
    private String defaultAddress;

    /**
     * The dialog is not cancelable and stays open until a valid address arrives. An invalid
     * address only shows a toast and leaves the dialog up. It is reached only from the unlock
     * dialog's edit callback.
     */
    private void showAddressDialog() {
        InputAddressDialog dialog = new InputAddressDialog(this);
        dialog.setCancelable(false);
        dialog.setOnEthAddressListener(new InputAddressDialog.EthAddressListener() {
            @Override
            public void onAddressChosen(String ethAddress) {
                if (AddressUtils.isValidAddress(ethAddress)) {
                    dialog.dismiss();
                    addressText.setText(ethAddress);
                    // addressText has no text watcher, so setting it does not trigger refreshState
                    // on its own; the explicit call updates the icon, color and reset button.
                    refreshState();
                } else {
                    Toast.makeText(NftDescActivity.this, R.string.msg_invalid_wallet_address, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Runs the checks in a fixed order: empty name, empty description, name over 64, description
     * over 512, then empty address. The first failure shows a toast and returns. Values are
     * trimmed first, so "  Cat  " is sent as "Cat" and a name of only spaces counts as empty.
     */
    private void submit() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.desc_nft_desc_filed_warning, Toast.LENGTH_SHORT).show();
            return;
        }
        String desc = descEdit.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            Toast.makeText(this, R.string.desc_nft_desc_filed_warning, Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is counted after trimming, in UTF-16 chars. LengthLimitWatcher is given the same
        // 64 and 512 limits in initViews.
        if (name.length() > 64) {
            Toast.makeText(this, "输入内容超过64字符", Toast.LENGTH_SHORT).show();
            return;
        }
        if (desc.length() > 512) {
            Toast.makeText(this, "输入内容超过512字符", Toast.LENGTH_SHORT).show();
            return;
        }

        // Not trimmed; the address is either the stored default or one that passed
        // AddressUtils.isValidAddress in the input dialog.
        String ethAddress = addressText.getText().toString();
        if (TextUtils.isEmpty(ethAddress)) {
            Toast.makeText(this, R.string.msg_unknown_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Logger.log("defaultEthAddress: " + defaultAddress);
        Logger.log("customEthAddress: " + ethAddress);

        // NftDetailActivity.class is passed as the preview screen that receives these four values.
        CoreNftPreviewActivity.launchPreview(this, name, desc, ethAddress, imageUri, NftDetailActivity.class);
    }

    /**
     * Callers must pass a non-null Uri, or initViews finishes the activity at once.
     */
    public static void start(Context context, Uri uri) {
        Intent intent = new Intent(context, NftDescActivity.class);
        intent.putExtra("_uri", uri);
        context.startActivity(intent);
    }

    /**
     * The unlock dialog is dismissed before the input dialog opens, so only one is shown at a
     * time.
     */
    private void showEditDialog() {
        UnlockAddressDialog dialog = new UnlockAddressDialog(this);
        dialog.setOnEthAddressEditListener(new UnlockAddressDialog.UnlockEditListener() {
            @Override
            public void onEditRequested() {
                dialog.dismiss();
                showAddressDialog();
            }
        });
        dialog.show();
    }

    private void refreshState() {
        // onResume calls this even when initViews finished early without binding views; a null
        // resetButton means no view was bound.
        if (resetButton == null) return;

        String address = addressText != null ? addressText.getText().toString() : "";

        // Reset is hidden only when all three are at their defaults. For example, typing a single
        // letter in the name makes it visible. If defaultAddress is null, equalsIgnoreCase returns
        // false and the screen counts as customized.
        if (address.equalsIgnoreCase(defaultAddress)
                && TextUtils.isEmpty(nameEdit.getText())
                && TextUtils.isEmpty(descEdit.getText())) {
            resetButton.setVisibility(View.INVISIBLE);
        } else {
            resetButton.setVisibility(View.VISIBLE);
        }

        // A custom address gets the unlocked icon and white text; the default address gets the
        // lock icon and the muted purple.
        if (!address.equalsIgnoreCase(defaultAddress)) {
            lockButton.setImageResource(R.drawable.ic_address_unlock);
            addressText.setTextColor(Color.WHITE);
        } else {
            lockButton.setImageResource(R.drawable.ic_edit_lock);
            addressText.setTextColor(Color.parseColor("#FF7464A8"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the balance reflects coins bought in IAPActivity, which
        // coinsView opens.
        if (coinsView != null)
            coinsView.setCoins(AppConfig.getInstance().getCoins());
        refreshState();
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            imageUri = intent.getParcelableExtra("_uri");
        }
        // Without an image there is nothing to preview; returning skips all view binding and
        // listener setup.
        if (imageUri == null) {
            finish();
            return;
        }
        backButton = findViewById(R.id.back);
        helpButton = findViewById(R.id.iv_help);
        lockButton = findViewById(R.id.iv_lock);
        resetButton = findViewById(R.id.iv_reset);
        coinsView = findViewById(R.id.coinsView);
        nameEdit = findViewById(R.id.et_name);
        descEdit = findViewById(R.id.et_desc);
        addressText = findViewById(R.id.et_address);
        nextButton = findViewById(R.id.bt_next);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WalletInfoDialog(NftDescActivity.this).show();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetAddressDialog dialog = new ResetAddressDialog(NftDescActivity.this);
                dialog.setOnResetAddressListener(new ResetAddressDialog.ResetConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Clearing the fields fires the watchers, but restoring the address does
                        // not, hence the final refreshState call.
                        dialog.dismiss();
                        nameEdit.setText("");
                        descEdit.setText("");
                        addressText.setText(defaultAddress);
                        refreshState();
                    }
                });
                dialog.show();
            }
        });

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog();
            }
        });

        AppConfig config = AppConfig.getInstance();
        // Set before the watchers are attached, so no refreshState runs here; onResume sets the
        // initial state.
        defaultAddress = config.getAddress();
        addressText.setText(defaultAddress);
        // Disabled so the address changes only through the unlock and input dialogs.
        addressText.setEnabled(false);

        nameEdit.addTextChangedListener(new LengthLimitWatcher(nameEdit, 64) {
            @Override
            public void afterTextChanged(Editable s) {
                // The superclass limit handling runs first, so refreshState sees the text after
                // the limit is applied.
                super.afterTextChanged(s);
                refreshState();
            }
        });
        descEdit.addTextChangedListener(new LengthLimitWatcher(descEdit, 512) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                refreshState();
            }
        });
        coinsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IAPActivity.startIap4Activity(NftDescActivity.this);
            }
        });

        descEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.log("onFocusChange: " + hasFocus);
            }
        });
        descEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done clears focus and hides the keyboard; returning false still lets the default
                // editor action run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    descEdit.clearFocus();
                    AppUtils.hideKeyboard(descEdit);
                }
                return false;
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nft_desc;
    }

}
