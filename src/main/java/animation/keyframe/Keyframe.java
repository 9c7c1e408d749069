/*
 * Holds one animation segment: a start and end value of type T, the frames where the segment
 * begins and ends, and the interpolators that shape it. getStartProgress and getEndProgress turn
 * those frames into fractions of the composition's frame span and cache them in public fields.
 * containsFrame tests a position against that half-open range. The typed getters unbox the generic
 * values once and cache them in the same way, with fixed sentinel numbers marking a field that has
 * not been filled yet.
 */
package animation.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

/**
 * Keyframe class containing the start and end value for an interpolation with the time at
 * which each value should be reached.
 */
public class Keyframe<T> {
    /**
     * The float and int caches start at sentinel values and a getter fills one on its first call,
     * so if the real value equals the sentinel it is cast again on every call.
     */
    public float startValueFloat = -3987645.8f;
    public float endValueFloat = -3987645.8f;
    public int startValueInt = 784923401;
    public int endValueInt = 784923401;

    /**
     * Float.MIN_VALUE marks these as not yet computed; they are filled from startFrame and
     * endFrame on first use, so changing endFrame afterwards does not move endProgress.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;

    @Nullable public PointF startPoint = null;
    @Nullable public PointF endPoint = null;

    @Nullable
    public final LottieComposition composition;
    public final T startValue;
    public T endValue;
    public final Interpolator interpolator;
    @Nullable public final Interpolator xInterpolator;
    @Nullable public final Interpolator yInterpolator;
    public final float startFrame;
    public @Nullable Float endFrame;

    /**
     * A single shared interpolator; the per-axis ones stay null.
     */
    public Keyframe(@Nullable LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
                    @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * A constant keyframe: same start and end value and no interpolator, so isStatic is true; with
     * no composition its progress spans 0 to 1.
     */
    public Keyframe(T startValue) {
        this.composition = null;
        this.startValue = startValue;
        this.endValue = startValue;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Separate x and y interpolators for point values; the shared one is null.
     */
    public Keyframe(
            @Nullable LottieComposition composition,
            @Nullable T startValue,
            @Nullable T endValue,
            @Nullable Interpolator xInterpolator,
            @Nullable Interpolator yInterpolator,
            float startFrame,
            @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(
            @Nullable LottieComposition composition,
            @Nullable T startValue,
            @Nullable T endValue,
            @Nullable Interpolator interpolator,
            @Nullable Interpolator xInterpolator,
            @Nullable  Interpolator yInterpolator,
            float startFrame,
            @Nullable  Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Start is included and end excluded, so 0.5, lying between segments 0.25–0.5 and 0.5–1.0,
     * matches only the second.
     */
    public boolean containsFrame(float frame) {
        return frame >= getStartProgress() && frame < getEndProgress();
    }

    public float getStartProgress() {
        // Without a composition there is no frame span to divide by, so the whole 0 to 1 range is
        // used; getEndProgress returns 1 in the same case.
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // Computed once and cached. Example: a start frame of 10, 40 frames in all and startFrame
            // 30 give 0.5.
            startProgress =
                    (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            // An open-ended keyframe runs to the end of the composition.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                // Example: start progress 0.5, frames 30 to 50 and 40 frames in all give 1.0.
                endProgress =
                        getStartProgress() + (endFrame - startFrame) / composition.getDurationFrames();
            }
        }
        return endProgress;
    }

    public boolean isStatic() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    @SuppressWarnings("unchecked")
    public float getStartValueFloat() {
        // The cast throws ClassCastException when T is not Float, and unboxing a null value throws
        // NullPointerException; endValue is not final, but once it is cached a later change to it
        // is not seen.
        if (startValueFloat == -3987645.8f) {
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

    @SuppressWarnings("unchecked")
    public float getEndValueFloat() {
        if (endValueFloat == -3987645.8f) {
            endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    @SuppressWarnings("unchecked")
    public int getStartValueInt() {
        // Same caching and cast rules as the float getters, for Integer values.
        if (startValueInt == 784923401) {
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    @SuppressWarnings("unchecked")
    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            endValueInt = (Integer) endValue;
        }

        return endValueInt;
    }

    @Override public String toString() {
        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
    }
}
