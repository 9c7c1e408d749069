/*
 * Bundles the inputs of one keyframe interpolation step in a single mutable object. One instance
 * can be refilled on every frame without allocating. Anyone who keeps a reference sees the values
 * of the latest evaluate call.
 */
package animation.keyframe;

/**
 * The frame values a value is evaluated at: the keyframe's frames and values and the progress
 * through it and through the whole animation. evaluate keeps them and returns itself.
 */
public class Evaluator<T> {
    public float startFrame;
    public float endFrame;
    public T startValue;
    public T endValue;
    public float keyframeProgress;
    public float linearKeyframeProgress;
    public float overallProgress;

    /**
     * Nothing here checks ranges or frame order; every value is stored exactly as given.
     */
    public Evaluator<T> evaluate(float startFrame, float endFrame, T startValue, T endValue,
                                 float keyframeProgress, float linearKeyframeProgress, float overallProgress) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.startValue = startValue;
        this.endValue = endValue;
        this.keyframeProgress = keyframeProgress;
        this.linearKeyframeProgress = linearKeyframeProgress;
        this.overallProgress = overallProgress;
        return this;
    }
}
