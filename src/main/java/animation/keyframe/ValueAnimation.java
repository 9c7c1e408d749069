package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

/**
 * Wraps a fixed value of type T. computeValue passes the keyframe frames, values and progress
 * figures to its evaluator and hands the result to getValue, which by default returns the stored
 * value whatever it receives, so a subclass overrides getValue to make use of it.
 */
public class ValueAnimation<T> {
    public ValueAnimation() {
    }

    public T value = null;
    public ValueAnimation(T value) {
        this.value = value;
    }

    public final Evaluator<T> evaluator = new Evaluator<T>();

    public final void setAnimation(BaseKeyframeAnimation<?, ?> animation) {

    }

    public T getValue(Evaluator<T> evaluator) {
        return value;
    }

    public final T computeValue(float startFrame, float endFrame,
        T startValue, T endValue, float keyframeProgress, float linearCurrentKeyframeProgress,
        float overallProgress) {
        return getValue(
            evaluator.evaluate(startFrame, endFrame, startValue, endValue, keyframeProgress, linearCurrentKeyframeProgress, overallProgress));
    }
}
