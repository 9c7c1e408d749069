/* Stand-in for uCrop's crop screen (see UCrop): shows the picture and crops it on "Crop". */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    public Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(input)) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        if (source == null) {
            // No intent with the error comes back here, unlike uCrop, which attaches the Throwable
            // to its RESULT_ERROR result.
            setResult(UCrop.RESULT_ERROR);
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(source);
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> crop());
        layout.addView(crop);
        layout.addView(preview);
        setContentView(layout);
    }

    /** Writes the centred square of the picture to the output uri and returns its size. */
    public void crop() {
        // The crop is always the centred square, never an area the user picks as in uCrop: a
        // 400x300 picture gives side 300 at x 50, y 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(getIntent().getStringExtra(UCrop.EXTRA_FORMAT));
        try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath()) : getContentResolver().openOutputStream(output)) {
            square.compress(format, getIntent().getIntExtra(UCrop.EXTRA_QUALITY, 90), out);
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, side)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, side));
        finish();
    }
}
