/*
 * Stand-in for the window toast of the XToast library (com.hjq.xtoast.XToast, served only from JitPack):
 * it shows a content view in an overlay window of the application for a set time. Only the members the app
 * calls are here.
 */
package com.hjq.xtoast;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class XToast<X extends XToast<?>> {

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View contentView;
    private int duration;

    public XToast(Application application) {
        windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
    }

    @SuppressWarnings("unchecked")
    public X setContentView(View view) {
        contentView = view;
        return (X) this;
    }

    /** Milliseconds before the window is removed; 0 keeps it until it is cancelled. */
    @SuppressWarnings("unchecked")
    public X setDuration(int duration) {
        this.duration = duration;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setYOffset(int y) {
        params.y = y;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X setGravity(int gravity) {
        params.gravity = gravity;
        return (X) this;
    }

    @SuppressWarnings("unchecked")
    public X show() {
        if (contentView == null || contentView.getParent() != null) return (X) this;
        try {
            windowManager.addView(contentView, params);
        } catch (RuntimeException e) {
            // No overlay permission: nothing is shown.
            return (X) this;
        }
        if (duration > 0) {
            handler.postDelayed(this::cancel, duration);
        }
        return (X) this;
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        if (contentView != null && contentView.isAttachedToWindow()) {
            windowManager.removeViewImmediate(contentView);
        }
    }
}
