package elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlayProvider {

    public final boolean a;
    public final int b;
    public final int c;
    public final float d;

    public ElevationOverlayProvider(Context context) {
        this.a =
                MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.b =
                MaterialColors.getColor(context, R.attr.elevationOverlayColor, Color.TRANSPARENT);
        this.c = MaterialColors.getColor(context, R.attr.colorSurface, Color.TRANSPARENT);
        // Density converts the pixel elevation to dp in a().
        this.d = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Indicates if the elevation overlay is enabled or not and can be used to determine if the
     * elevation overlay should be applied.
     */
    public boolean e() {
        return a;
    }

    /**
     * Blends the elevation overlay color onto the opaque form of {@code overlayColor} with the
     * alpha for {@code elevation}, then restores the original alpha of {@code overlayColor}.
     *
     * @return The new color.
     */
    public int b(int overlayColor, float elevation) {
        // Alpha is removed before blending and restored afterwards, so a translucent input keeps
        // its original alpha.
        final int overlayAlpha = Color.alpha(overlayColor);
        overlayColor = ColorUtils.setAlphaComponent(overlayColor, 255);
        final float overlayFactor = a(elevation);
        overlayColor = MaterialColors.layer(overlayColor, b, overlayFactor);
        return ColorUtils.setAlphaComponent(overlayColor, overlayAlpha);
    }

    /**
     * Applies the elevation overlay to {@code backgroundColor} when the overlay is enabled and
     * {@code backgroundColor} is the surface color.
     * Otherwise, return the unaltered {@code backgroundColor}
     *
     * @return The new color.
     */
    public int c(int backgroundColor, float elevation) {
        if (!a || !f(backgroundColor)) {
            return backgroundColor;
        }
        return b(backgroundColor, elevation);
    }

    /** Returns the {@code colorSurface} background with the desired overlay for the {@code elevation}. */
    public int d(float elevation) {
        return c(c, elevation);
    }

    /** Returns true if the opaque form of {@code backgroundColor} is the surface color. */
    public final boolean f(int backgroundColor) {
        // Only the argument's alpha is ignored, so if c itself is translucent, no color matches.
        return ColorUtils.setAlphaComponent(backgroundColor, 255) == c;
    }

    /** Returns the alpha the color layer should use for a given elevation value. */
    public float a(float elevation) {
        // Zero or negative density or elevation gives no overlay, and this also avoids dividing by
        // zero.
        if (d <= 0 || elevation <= 0) {
            return 0f;
        }
        final float dp = elevation / d;
        // Example: elevation 8 at density 2 is 4 dp; 4.5 × ln(5) + 2 ≈ 9.24, so alpha ≈ 0.092.
        final float alphaValue = (4.5f * (float) Math.log1p(dp) + 2f) / 100f;
        return Math.min(alphaValue, 1f);
    }
}
