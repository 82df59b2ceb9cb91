/*
 * Builds the linear progress indicator's settings. The superclass reads the shared indicator
 * attributes, and this class then reads the animation type and direction, checks them with
 * validateSpec and derives isReversed. An invalid combination makes construction throw
 * IllegalArgumentException.
 */
package ui.progress.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class LinearProgressSpec extends IndicatorSpec {
    public int animationType;
    public boolean isReversed;

    public int indicatorDirection;

    public LinearProgressSpec(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.linearProgressIndicatorStyle);
    }

    public LinearProgressSpec(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, LinearProgressIndicator.DEF_STYLE_RES);
    }

    public LinearProgressSpec(Context context, AttributeSet attributeSet , int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        TypedArray attributes =  ThemeEnforcement.obtainStyledAttributes(context, attributeSet, R.styleable.LinearProgressIndicator, R.attr.linearProgressIndicatorStyle, LinearProgressIndicator.DEF_STYLE_RES);
        // Unset attributes default to animation type 1 and direction 0, so a plain layout skips
        // the contiguous-animation checks.
        this.animationType = attributes.getInt(R.styleable.LinearProgressIndicator_indeterminateAnimationType, 1);
        this.indicatorDirection = attributes.getInt(R.styleable.LinearProgressIndicator_indicatorDirectionLinear, 0);
        // Recycled once both values are read; the TypedArray must not be used after this.
        attributes.recycle();
        // Runs after animationType is set, because the check depends on it; cornerRadius and
        // indicatorColors come from the superclass.
        validateSpec();

        boolean reversed = true;
        // Only direction 1 reverses: a value of 1 gives true, while 0 or any other value gives
        // false.
        if (this.indicatorDirection != 1) {
            reversed = false;
        }
        this.isReversed = reversed;
    }

    // The contiguous animation (type 0) needs square corners and at least three colors.
    @Override
    public void validateSpec() {
        if (this.animationType == 0) {

            if (cornerRadius > 0) {
                throw new IllegalArgumentException("Rounded corners are not supported in contiguous indeterminate animation.");
            }else if (indicatorColors.length < 3) {
                throw new IllegalArgumentException("Contiguous indeterminate animation must be used with 3 or more indicator colors.");
            }
        }
    }
}
