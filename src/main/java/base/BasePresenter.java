/*
 * Subclasses supply the layout resource and bind their views in setupViews, and onCreate fixes the
 * order of those two steps.
 */
package base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * The base of the mint and purchase result dialogs: the layout, then setupViews. isBuy tells a
 * purchase from a mint.
 */
public abstract class BasePresenter extends Dialog {
    public final boolean isBuy;

    public BasePresenter(Context context, boolean isBuy) {
        super(context);
        this.isBuy = isBuy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, because views can only be found once the
        // content exists.
        setContentView(getLayoutRes());
        setupViews();
    }

    public abstract void setupViews();

    public abstract int getLayoutRes();
}
