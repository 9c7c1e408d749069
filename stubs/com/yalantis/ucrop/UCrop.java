/*
 * Stand-in for uCrop (the crop library is not served here): UCrop starts UCropActivity, which
 * crops the picture to its centred square, writes it as JPEG to the output uri and reports the
 * output's size.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public final class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = "com.yalantis.ucrop.ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = "com.yalantis.ucrop.ImageHeight";
    public static final String EXTRA_QUALITY = "com.yalantis.ucrop.CompressionQuality";
    public static final String EXTRA_FORMAT = "com.yalantis.ucrop.CompressionFormat";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source).putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        // Only quality and format reach the intent; the colours stay in Options, whereas uCrop
        // passes them on to its crop screen.
        intent.putExtra(EXTRA_QUALITY, options.quality).putExtra(EXTRA_FORMAT, options.format.name());
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static int getOutputImageWidth(Intent result) {
        return result.getIntExtra(EXTRA_OUTPUT_IMAGE_WIDTH, -1);
    }

    public static int getOutputImageHeight(Intent result) {
        return result.getIntExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, -1);
    }

    /** The look of the crop screen, which the stand-in keeps but does not draw, and the output. */
    public static class Options {
        public int quality = 90;
        public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        public int statusBarColor;
        public int toolbarColor;
        public int toolbarWidgetColor;
        public int activeControlsWidgetColor;

        public void setCompressionQuality(int quality) {
            this.quality = quality;
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        public void setStatusBarColor(int color) {
            statusBarColor = color;
        }

        public void setToolbarColor(int color) {
            toolbarColor = color;
        }

        public void setToolbarWidgetColor(int color) {
            toolbarWidgetColor = color;
        }

        public void setActiveControlsWidgetColor(int color) {
            activeControlsWidgetColor = color;
        }
    }
}
