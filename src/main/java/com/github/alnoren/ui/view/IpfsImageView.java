/*
 * A plain AppCompatImageView with only the single Context constructor.
 */
package com.github.alnoren.ui.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class IpfsImageView extends AppCompatImageView {

    public IpfsImageView(Context context) {
        super(context);
    }
}
