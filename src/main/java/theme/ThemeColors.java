/*
 * Resolves colors from theme attributes through MaterialAttributes and combines them with
 * ColorUtils. resolveThemeColor falls back to a given color when the attribute is not found, while
 * the resolveOrThrow-based methods throw instead. blendViewColors chains both parts: it resolves
 * two attributes on a view, fades the upper color and composites it over the lower.
 */
package theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

/**
 * Small utility for theme attributes and color blending.
 */
public class ThemeColors {

    /**
     * Scales the existing alpha rather than replacing it. A color with alpha 128 keeps 128 when
     * alpha is 255; with alpha 128 it gets 128 * 128 / 255 = 64 after integer division.
     */
    public static int withAlphaScaled(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, Color.alpha(color) * alpha / 255);
    }

    public static int resolveThemeColor(Context context, int attr, int fallback) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        if (value != null) {
            return value.data;
        }
        return fallback;
    }

    public static int resolveNamedColor(Context context, int attr, String name) {
        return MaterialAttributes.resolveOrThrow(context, attr, name);
    }

    public static int resolveViewAttr(View view, int attr) {
        return MaterialAttributes.resolveOrThrow(view, attr);
    }

    public static int resolveViewColor(View view, int attr, int fallback) {
        return resolveThemeColor(view.getContext(), attr, fallback);
    }

    /**
     * compositeColors takes the foreground first, so above is drawn over below. An opaque above
     * yields above unchanged.
     */
    public static int blendColors(int below, int above) {
        return ColorUtils.compositeColors(above, below);
    }

    /**
     * factor scales the alpha of above before blending. For example, an opaque above with factor
     * 0.5 gets alpha round(127.5) = 128, so it covers about half of below.
     */
    public static int blendWithAlpha(int below, int above, float factor) {
        return blendColors(below, ColorUtils.setAlphaComponent(above, Math.round(Color.alpha(above) * factor)));
    }

    public static int blendViewColors(View view, int belowAttr, int aboveAttr, float factor) {
        return blendWithAlpha(resolveViewAttr(view, belowAttr), resolveViewAttr(view, aboveAttr), factor);
    }
}
