/*
 * Shows a full-screen, undimmed progress dialog whose description has its two brace-marked words
 * bolded and tinted. The text is read from a string resource and its braces are stripped. Colour
 * and style spans are then laid over the plain text by position.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.art.nft.creator.R;

import app.stats.AppUtils;

public class IpfsUploadingDialog extends Dialog {
    public IpfsUploadingDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ipfs_uploading2);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A zero dim leaves the screen behind visible. Width and height take the screen size's
        // first and second values, so the window covers the screen.
        params.dimAmount = 0;
        Pair<Integer, Integer> dim = AppUtils.getScreenSize(getContext());
        params.width = dim.first;
        params.height = dim.second;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);


        TextView tv2 = findViewById(R.id.tv2);
        int highLightColor = Color.parseColor("#FFA98BF1");
        int highLightColor2 = Color.parseColor("#FFD1BEFF");

        // The two words wrapped in braces in the resource text are emphasized
        String originalText = getContext().getString(R.string.desc_dialog_upload_image_to_ipfs);

        // The resource must hold two brace pairs, since without a brace indexOf gives -1 and
        // substring throws. The first pair is found from the front and the second from the back.
        String ipfs = originalText.substring(originalText.indexOf("{") + 1, originalText.indexOf("}"));
        String isStored = originalText.substring(originalText.lastIndexOf("{") + 1, originalText.lastIndexOf("}"));
        String plainText = originalText.replace("{", "").replace("}", "");

        int ipfsIndex = plainText.indexOf(ipfs);
        int isStoredIndex = plainText.indexOf(isStored);

        int ipfsLength = ipfs.length();
        int isStoredLength = isStored.length();

        SpannableStringBuilder builder = new SpannableStringBuilder(plainText);
        // Example: "Files go to {IPFS} and {stay} there" gives ipfsIndex 12 and isStoredIndex 21.
        // So [0,12) and [16,21) get the first colour, [12,16) and [21,25) get bold italic in the
        // second colour, and " there" keeps the view's own style.
        builder.setSpan(new ForegroundColorSpan(highLightColor), 0, ipfsIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), ipfsIndex, ipfsIndex + ipfsLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(highLightColor2), ipfsIndex, ipfsIndex + ipfsLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(highLightColor), ipfsIndex + ipfsLength, isStoredIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), isStoredIndex, isStoredIndex + isStoredLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(highLightColor2), isStoredIndex, isStoredIndex + isStoredLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv2.setText(builder);
    }
}
