/*
 * An animation with no keyframes whose value always comes from its value callback. The callback
 * receives the fixed staticValue as both start and end value, and the stored progress for all
 * three progress arguments. The end progress is fixed at 1.
 */
package app.animation;

import androidx.annotation.Nullable;

import java.util.Collections;

import value.Keyframe;
import value.ValueCallback;
import value.ValueInterpolator;

public class StaticKeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {
    public final A staticValue;
    public final ValueInterpolator<A> interpolator = new ValueInterpolator<A>();

    public StaticKeyframeAnimation(@Nullable ValueCallback<A> valueCallback) {
        this(valueCallback, null);
    }

    public StaticKeyframeAnimation(ValueCallback<A> valueCallback, @Nullable A staticValue) {
        super(Collections.<Keyframe<K>>emptyList());
        // Sets the callback before staticValue is assigned. A one-argument constructor caller may
        // pass null, yet getValue needs the callback set.
        setValueCallback(valueCallback);
        this.staticValue = staticValue;
    }

    @Override
    public void setProgress(float progress) {
        // Only stores the progress, since there are no keyframes to look up; getValue passes it to
        // the callback.
        this.progress = progress;
    }

    @Override
    public float getEndProgress() {
        return 1f;
    }

    @Override
    public A getValue() {
        //noinspection ConstantConditions
        return valueCallback.getValueInternal(0, 0, staticValue, staticValue, getProgress(), getProgress(), getProgress());
    }

    @Override
    public A getValue(Keyframe<K> keyframe, float keyframeProgress) {
        return getValue();
    }

    /**
     * Notifies only when a callback exists, because without one there is no value to report.
     */
    @Override
    public void onValueChanged() {
        if (valueCallback != null) {
            super.onValueChanged();
        }
    }
}
