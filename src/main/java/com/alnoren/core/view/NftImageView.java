/*
 * Image view that remembers its NFT's token id and can swap its picture for a gray placeholder.
 */
package com.alnoren.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An NFT's image: the loaded picture, or a plain placeholder while the NFT is being minted.
 */
public class NftImageView extends AppCompatImageView {
    public String tokenId;

    public NftImageView(Context context) {
        super(context);
    }

    /**
     * This constructor is needed for inflation from layout XML, while the one-argument form serves
     * creation in code.
     */
    public NftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void showPlaceholder() {
        // A light-gray color drawable replaces any picture set before.
        setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }
}
