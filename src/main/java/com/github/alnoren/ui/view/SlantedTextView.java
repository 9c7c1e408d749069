/*
 * Draws a square corner ribbon: a filled band or triangle chosen by mode, with one line of text
 * rotated 45 degrees across it. Attributes read once at construction set the text, sizes, colours,
 * band width and mode, and build the fill and text paints. onDraw fills the mode's background
 * path, then rotates the canvas and draws the text at coordinates computed for the same mode.
 * Drawing throws unless width equals height.
 */
package com.github.alnoren.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.art.nft.creator.R;

public class SlantedTextView extends View {

    private Paint paint;
    /**
     * Band width in modes 0-3, in pixels; half of it also shifts the text box toward the band in
     * computeTextCoords.
     */
    private float slantLength = 40;
    private TextPaint textPaint;
    private float textSize = 16;
    /**
     * 0 is fully transparent, so without slantedBackgroundColor nothing visible is filled; text
     * defaults to opaque white.
     */
    private int backgroundColor = 0;
    private int textColor = 0xFFFFFFFF;
    private String text = "";
    /**
     * Modes 0-3 draw a band along a diagonal and 4-7 the full triangle in the matching corner;
     * text placement pairs them as 0/4, 1/5, 2/6, 3/7.
     */
    private int mode = 0;

    /**
     * All constructors chain to the three-argument one, so applyAttributes always runs and the
     * paints onDraw needs exist; with null attrs only the field defaults apply.
     */
    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SlantedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    /**
     * Returns text x, baseline y, pivot x, pivot y and angle. Each case centres the text in a
     * content-sized box shifted by half of slantLength toward its corner; right and bottom briefly
     * hold the measured text width and height, and subtracting the negative ascent turns the top
     * into a baseline. Example, mode 1, 100-pixel view, slantLength 40: content 80, offset 20, box
     * (20,0,100,80); text 30 wide gives x 45; height 16 with ascent -12 gives top 32, baseline 44;
     * pivot (60,40).
     */
    private float[] computeTextCoords(Canvas canvas, int contentWidth, int contentHeight) {
        float[] coords = new float[5];
        int offset = (int) (slantLength / 2);
        switch (mode) {
            case 1:
            case 5: {
                Rect bounds = new Rect(offset, 0, contentWidth + offset, contentHeight);
                RectF textBounds = new RectF(bounds);
                textBounds.right = textPaint.measureText(text, 0, text.length());
                textBounds.bottom = textPaint.descent() - textPaint.ascent();
                textBounds.left += (bounds.width() - textBounds.right) / 2.0f;
                textBounds.top += (bounds.height() - textBounds.bottom) / 2.0f;
                coords[0] = textBounds.left;
                coords[1] = textBounds.top - textPaint.ascent();
                coords[2] = contentWidth / 2 + offset;
                coords[3] = contentHeight / 2;
                // A positive angle turns clockwise on an Android canvas, laying the text along the
                // top-left to bottom-right diagonal that modes 1, 2, 5 and 6 use.
                coords[4] = 45;
                return coords;
            }
            case 2:
            case 6: {
                Rect bounds = new Rect(0, offset, contentWidth, contentHeight + offset);
                RectF textBounds = new RectF(bounds);
                textBounds.right = textPaint.measureText(text, 0, text.length());
                textBounds.bottom = textPaint.descent() - textPaint.ascent();
                textBounds.left += (bounds.width() - textBounds.right) / 2.0f;
                textBounds.top += (bounds.height() - textBounds.bottom) / 2.0f;
                coords[0] = textBounds.left;
                coords[1] = textBounds.top - textPaint.ascent();
                coords[2] = contentWidth / 2;
                coords[3] = contentHeight / 2 + offset;
                coords[4] = 45;
                return coords;
            }
            case 4:
            case 0: {
                Rect bounds = new Rect(0, 0, contentWidth, contentHeight);
                RectF textBounds = new RectF(bounds);
                textBounds.right = textPaint.measureText(text, 0, text.length());
                textBounds.bottom = textPaint.descent() - textPaint.ascent();
                textBounds.left += (bounds.width() - textBounds.right) / 2.0f;
                textBounds.top += (bounds.height() - textBounds.bottom) / 2.0f;
                coords[0] = textBounds.left;
                coords[1] = textBounds.top - textPaint.ascent();
                coords[2] = contentWidth / 2;
                coords[3] = contentHeight / 2;
                // -45 turns counter-clockwise, matching the other diagonal used by modes 0, 3, 4
                // and 7.
                coords[4] = -45;

                return coords;
            }
            case 3:
            case 7: {
                Rect bounds = new Rect(offset, offset, contentWidth + offset, contentHeight + offset);
                RectF textBounds = new RectF(bounds);
                textBounds.right = textPaint.measureText(text, 0, text.length());
                textBounds.bottom = textPaint.descent() - textPaint.ascent();
                textBounds.left += (bounds.width() - textBounds.right) / 2.0f;
                textBounds.top += (bounds.height() - textBounds.bottom) / 2.0f;

                coords[0] = textBounds.left;
                coords[1] = textBounds.top - textPaint.ascent();
                coords[2] = contentWidth / 2 + offset;
                coords[3] = contentHeight / 2 + offset;
                coords[4] = -45;
                return coords;
            }
        }
        // Any other mode returns all zeros: no rotation and the text baseline on the top edge.
        return coords;
    }

    private void drawBackground(Canvas canvas) {

        Path path = new Path();
        int w = getWidth();
        int h = getHeight();
        // A 100x120 view, for example, throws here on every draw.
        if (w != h) {
            throw new IllegalStateException("SlantedTextView's width must equal to height");
        }

        switch (mode) {
            case 0:
                path = pathTopLeft(path, w, h);
                break;
            case 1:
                path = pathTopRight(path, w, h);
                break;
            case 2:
                path = pathBottomLeft(path, w, h);
                break;
            case 3:
                path = pathBottomRightSlant(path, w, h);
                break;
            case 4:
                path = pathDiagonal(path, w, h);
                break;
            case 5:
                path = pathRight(path, w, h);
                break;
            case 6:
                path = pathBottom(path, w, h);
                break;
            case 7:
                path = pathBottomRight(path, w, h);
                break;
        }
        // close joins the last point to the start; helpers without moveTo start at the origin
        // (0,0).
        path.close();
        canvas.drawPath(path, paint);
        canvas.save();
    }

    private void drawText(Canvas canvas) {

        // The content box is the view size minus half of slantLength, e.g. 100 - 40/2 = 80.
        int contentWidth = (int) (canvas.getWidth() - slantLength / 2);
        int contentHeight = (int) (canvas.getHeight() - slantLength / 2);

        float[] coords = computeTextCoords(canvas, contentWidth, contentHeight);
        float x = coords[0];
        float y = coords[1];
        float px = coords[2];
        float py = coords[3];
        float degrees = coords[4];

        // x and y are unrotated box coordinates, so the text lands in the frame turned around the
        // mode's pivot.
        canvas.rotate(degrees, px, py);

        canvas.drawText(text, x, y, textPaint);

    }

    private Path pathBottomLeft(Path path, int w, int h) {
        // Band below the main diagonal: from the origin to (w,h), back along (w-slantLength,h) and
        // (0,slantLength).
        path.lineTo(w, h);
        path.lineTo(w - slantLength, h);
        path.lineTo(0, slantLength);
        return path;
    }

    private Path pathBottom(Path path, int w, int h) {
        path.lineTo(w, h);
        path.lineTo(0, h);
        return path;
    }

    private Path pathTopLeft(Path path, int w, int h) {
        // Band above the anti-diagonal from (w,0) to (0,h), its inner edge slantLength in from
        // both ends.
        path.moveTo(w, 0);
        path.lineTo(0, h);
        path.lineTo(0, h - slantLength);
        path.lineTo(w - slantLength, 0);
        return path;
    }

    private Path pathDiagonal(Path path, int w, int h) {
        path.lineTo(0, h);
        path.lineTo(w, 0);
        return path;
    }

    public int getMode() {
        return mode;
    }

    public String getText() {
        return text;
    }

    private Path pathBottomRightSlant(Path path, int w, int h) {
        path.moveTo(0, h);
        path.lineTo(slantLength, h);
        path.lineTo(w, slantLength);
        path.lineTo(w, 0);
        return path;
    }

    private Path pathBottomRight(Path path, int w, int h) {
        path.moveTo(0, h);
        path.lineTo(w, h);
        path.lineTo(w, 0);
        return path;
    }

    private Path pathTopRight(Path path, int w, int h) {
        path.lineTo(w, h);
        path.lineTo(w, h - slantLength);
        path.lineTo(slantLength, 0);
        return path;
    }

    private Path pathRight(Path path, int w, int h) {
        path.lineTo(w, 0);
        path.lineTo(w, h);
        return path;
    }

    public void applyAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SlantedTextView);

        textSize = ta.getDimension(R.styleable.SlantedTextView_slantedTextSize, textSize);
        textColor = ta.getColor(R.styleable.SlantedTextView_slantedTextColor, textColor);
        // getDimension returns pixels, but the defaults 16 and 40 come back unchanged, so without
        // attributes they act as raw pixel values.
        slantLength = ta.getDimension(R.styleable.SlantedTextView_slantedLength, slantLength);
        backgroundColor = ta.getColor(R.styleable.SlantedTextView_slantedBackgroundColor, backgroundColor);
        if (ta.hasValue(R.styleable.SlantedTextView_slantedText)) {
            text = ta.getString(R.styleable.SlantedTextView_slantedText);
        }

        if (ta.hasValue(R.styleable.SlantedTextView_slantedMode)) {
            mode = ta.getInt(R.styleable.SlantedTextView_slantedMode, 0);
        }

        // recycle hands the TypedArray back for reuse, so it must follow every read.
        ta.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The background goes first so the text paints over it.
        drawBackground(canvas);
        drawText(canvas);
    }
}
