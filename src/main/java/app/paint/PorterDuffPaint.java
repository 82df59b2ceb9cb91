/*
 * Paint subclass whose constructors can set a colour and a PorterDuffXfermode for a given blend
 * mode, and whose setTextLocales override does nothing.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

public class PorterDuffPaint extends Paint {
    /**
     * Calls are ignored, so this paint keeps whatever text locales Paint started with.
     */
    @Override
    public void setTextLocales(LocaleList locales) {
    }

    public PorterDuffPaint() {
    }

    public PorterDuffPaint(int color) {
        super(color);
    }

    public PorterDuffPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    public PorterDuffPaint(int color, PorterDuff.Mode mode) {
        super(color);
        setXfermode(new PorterDuffXfermode(mode));
    }
}
